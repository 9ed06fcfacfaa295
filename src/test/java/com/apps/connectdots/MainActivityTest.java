package com.apps.connectdots;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import connect.dots.kids.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    static final int DOT_COLOR = Color.parseColor("#c83737");

    /** Starts MainActivity as Android does and lets the splash pass. */
    public static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTask(activity);
        return activity;
    }

    /** SoundManager loads on a worker thread, which then posts the end of the splash. */
    static void awaitTask(MainActivity activity) throws InterruptedException {
        View home = activity.findViewById(R.id.home_button);
        for (int i = 0; i < 200 && home.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour of a dot, read inside its circle above its caption. */
    static int dotColor(View drawView, Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x, y - (int) (0.8f * 27 * drawView.getWidth() / 1250f));
    }

    static List<Point> dots(MainActivity activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.draw_view), "mDots");
    }

    @Test
    public void startShowsSavedTaskAfterSplash() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("task_index_3", 2).commit();
        MainActivity activity = start();

        View drawView = activity.findViewById(R.id.draw_view);
        float ratio = drawView.getWidth() / 1250f;
        Bitmap bitmap = draw(drawView);
        for (int[] dot : new TaskFactory(activity).createTasks().get(2).getDots()) {
            assertEquals(DOT_COLOR, dotColor(drawView, bitmap, (int) (dot[0] * ratio), (int) (dot[1] * ratio)));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prev_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_button).getVisibility());
    }
}
