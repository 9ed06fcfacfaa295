/*
 * Drives MainActivity under Robolectric with native graphics, so drawn pixels, looper time and
 * SoundPool plays can all be checked. Helpers start the activity and wait out the splash, read
 * private view fields by reflection, send touches and keys, and advance the paused main looper so
 * delayed work runs on demand. Each start reads the shared preferences afresh, so a test commits a
 * setting before calling start, and that setting holds for every later start in the same test.
 */
package com.apps.connectdots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import connect.dots.kids.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Pixel colour of a dot that is neither connected nor hinted.
     */
    static final int DOT_COLOR = Color.parseColor("#c83737");
    /**
     * Colour of drawn lines, also shown by a dot once it is connected or hinted.
     */
    static final int LINE_COLOR = Color.parseColor("#ffb200");

    /** Starts MainActivity as Android does and lets the splash pass. */
    public static MainActivity start() throws InterruptedException {
        // setup takes the activity through create, start and resume and makes it visible, so views
        // have sizes before the wait.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTask(activity);
        return activity;
    }

    /** SoundManager loads on a worker thread, which then posts the end of the splash. */
    static void awaitTask(MainActivity activity) throws InterruptedException {
        View home = activity.findViewById(R.id.home_button);
        // At most 500 rounds, about 5 seconds of real sleep; it returns without failing if the
        // home button never appears.
        for (int i = 0; i < 500 && home.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            // The real sleep gives the worker thread time to post; idling then runs whatever the
            // main looper has due within 1500 ms of its clock.
            idle(1500);
        }
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour of a dot, read inside its circle above its caption. */
    static int dotColor(View drawView, Bitmap bitmap, int x, int y) {
        // The offset is 0.8 × 27 board units, scaled by width/1250 like the dots: on an 800-pixel
        // view, 21.6 × 800 / 1250 = 13.8, so the pixel 13 rows above the dot's point is read.
        return bitmap.getPixel(x, y - (int) (0.8f * 27 * drawView.getWidth() / 1250f));
    }

    static List<Point> dots(MainActivity activity) {
        // The points are in view pixels, the coordinates that touch and dotColor expect.
        return ReflectionHelpers.getField(activity.findViewById(R.id.draw_view), "mDots");
    }

    static void touch(MainActivity activity, int action, Point point) {
        // Down and event time are both 0; dispatching to the draw view itself keeps the touch from
        // any other view.
        activity.findViewById(R.id.draw_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x, point.y, 0));
    }

    /** Touches the first count dots in order. */
    static void connect(MainActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            touch(activity, MotionEvent.ACTION_DOWN, dots(activity).get(i));
        }
    }

    static void idle(long millis) {
        // Robolectric's main looper is paused, so posted and delayed work runs only here, as its
        // clock passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The sounds played from here on; SoundManager keeps one SoundPool for the whole process. */
    static ShadowSoundPool sounds(MainActivity activity) {
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(activity), "mSoundPool");
        // Clearing first means wasResourcePlayed reports only plays after this call.
        shadowOf(pool).clearPlayed();
        return shadowOf(pool);
    }

    static boolean praised(MainActivity activity, ShadowSoundPool sounds) {
        boolean played = false;
        for (int i = 1; i <= 28; i++) {
            played |= sounds.wasResourcePlayed(activity.getResources().getIdentifier("correct" + i, "raw", "connect.dots.kids"));
        }
        return played;
    }

    static SharedPreferences.Editor preferences() {
        // Tests commit rather than apply, so the value is stored before the next start reads it.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    static String drawableName(MainActivity activity, Drawable drawable) {
        // The entry name is the resource's file name without extension, such as sky_bg_800x480.
        return activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /** The alpha of the view's animation at the given time after its start. */
    static float transformedAlpha(View view, long millis) {
        Animation animation = view.getAnimation();
        Transformation transformation = new Transformation();
        // With the start fixed at 0, millis is the time since start, whatever the looper clock
        // says; the view's own animation object is changed.
        animation.setStartTime(0);
        animation.getTransformation(millis, transformation);
        return transformation.getAlpha();
    }

    @Test
    public void startShowsSavedTaskAfterSplash() throws Exception {
        // Index 2 picks the third task of TaskFactory's list.
        preferences().putInt("task_index_3", 2).commit();
        MainActivity activity = start();

        View drawView = activity.findViewById(R.id.draw_view);
        // Task dots are in 1250-wide board units: on an 800-pixel view the ratio is 0.64, so a dot
        // at 625,400 is checked at pixel 400,256.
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

    @Test
    public void splashBackgroundAndBoardFollowScreenSize() throws Exception {
        String[][] screens = {
                // qualifiers, drawable suffix, board size
                { "w800dp-h480dp-land-mdpi", "_800x480", "800x480" },
                { "w854dp-h480dp-land-mdpi", "_854x480", "800x480" },
                { "w480dp-h320dp-land-mdpi", "_480x320", "512x307" },
                { "w1280dp-h752dp-land-mdpi", "_1280x752", "1280x752" },
                { "w1900dp-h800dp-land-mdpi", "_1280x752", "1333x800" } };
        // Backgrounds and board are sized separately: 854x480 has its own backgrounds but the
        // 800x480 board, and 1900x800 reuses the 1280x752 backgrounds around a 1333x800 board.
        for (String[] screen : screens) {
            // Qualifiers are set before each build, so the new activity loads its resources under
            // them.
            RuntimeEnvironment.setQualifiers(screen[0]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View splash = activity.findViewById(R.id.splash_screen);
            assertEquals(View.VISIBLE, splash.getVisibility());
            assertEquals("kids_bg" + screen[1], drawableName(activity, splash.getBackground()));
            awaitTask(activity);
            assertEquals("sky_bg" + screen[1], drawableName(activity, ((ImageView) activity.findViewById(R.id.bg)).getDrawable()));
            View drawView = activity.findViewById(R.id.draw_view);
            assertEquals(screen[2], drawView.getWidth() + "x" + drawView.getHeight());
        }
    }

    @Test
    public void connectingDotsDrawsLinesAndPlaysTheirSounds() throws Exception {
        MainActivity activity = start();
        View drawView = activity.findViewById(R.id.draw_view);
        ShadowSoundPool sounds = sounds(activity);
        List<Point> dots = dots(activity);

        // A dot out of order does nothing.
        touch(activity, MotionEvent.ACTION_DOWN, dots.get(1));
        // Touching the second dot first leaves it in DOT_COLOR and plays no n2.
        assertEquals(DOT_COLOR, dotColor(drawView, draw(drawView), dots.get(1).x, dots.get(1).y));
        assertFalse(sounds.wasResourcePlayed(R.raw.n2));

        touch(activity, MotionEvent.ACTION_DOWN, dots.get(0));
        assertTrue(sounds.wasResourcePlayed(R.raw.n1));
        assertFalse(sounds.wasResourcePlayed(R.raw.n2));
        // A drag within reach of the next dot connects it.
        touch(activity, MotionEvent.ACTION_MOVE, new Point(dots.get(1).x + 5, dots.get(1).y));
        assertTrue(sounds.wasResourcePlayed(R.raw.n2));
        Bitmap bitmap = draw(drawView);
        // Reaching the second dot turns it and the midpoint of the first segment to LINE_COLOR.
        assertEquals(LINE_COLOR, dotColor(drawView, bitmap, dots.get(1).x, dots.get(1).y));
        Point middle = new Point((dots.get(0).x + dots.get(1).x) / 2, (dots.get(0).y + dots.get(1).y) / 2);
        assertEquals(LINE_COLOR, bitmap.getPixel(middle.x, middle.y));

        // The loose segment follows the finger until it is lifted.
        Point finger = new Point(dots.get(1).x + (dots.get(2).x - dots.get(1).x) / 2, dots.get(1).y + (dots.get(2).y - dots.get(1).y) / 2);
        touch(activity, MotionEvent.ACTION_MOVE, finger);
        assertEquals(LINE_COLOR, draw(drawView).getPixel(finger.x, finger.y));
        touch(activity, MotionEvent.ACTION_UP, finger);
        // Once the finger lifts, the loose segment to the halfway point is gone.
        assertFalse(LINE_COLOR == draw(drawView).getPixel(finger.x, finger.y));

        // With sound_enabled false, a fresh start connects two dots in silence; sounds is fetched
        // again to clear earlier plays.
        preferences().putBoolean("sound_enabled", false).commit();
        activity = start();
        sounds = sounds(activity);
        connect(activity, 2);
        assertFalse(sounds.wasResourcePlayed(R.raw.n1));
        assertFalse(sounds.wasResourcePlayed(R.raw.n2));
    }

    @Test
    public void completingTaskShowsAndNamesPicture() throws Exception {
        MainActivity activity = start();
        ShadowSoundPool sounds = sounds(activity);
        connect(activity, dots(activity).size());
        View image = activity.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // 3000 ms after their start the board has faded to alpha 0 and the picture to 1.
        assertEquals(0f, transformedAlpha(activity.findViewById(R.id.draw_view), 3000), 0.01f);
        assertEquals(1f, transformedAlpha(image, 3000), 0.01f);
        // Praise is delayed: nothing right after completion, one of the correct sounds once 500 ms
        // pass.
        assertFalse(praised(activity, sounds));
        idle(500);
        assertTrue(praised(activity, sounds));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_button).getVisibility());
        // The picture's name falls due between 2600 and 2700 ms after completion.
        idle(2100);
        assertFalse(sounds.wasResourcePlayed(R.raw.house));
        idle(100);
        assertTrue(sounds.wasResourcePlayed(R.raw.house));

        sounds.clearPlayed();
        image.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.house));

        // The name is dropped when the task changed meanwhile.
        activity.findViewById(R.id.next_button).performClick();
        connect(activity, dots(activity).size());
        idle(500);
        // star is completed, then 500 ms later prev returns to house; after 2200 more, 2700 ms in
        // all, star's name has still not played.
        activity.findViewById(R.id.prev_button).performClick();
        idle(2200);
        assertFalse(sounds.wasResourcePlayed(R.raw.star));

        preferences().putBoolean("sound_on_appearing_enabled", false).commit();
        preferences().putBoolean("voice_for_image_enabled", false).commit();
        activity = start();
        sounds = sounds(activity);
        connect(activity, dots(activity).size());
        // With both settings off, 3000 ms after completion neither praise nor name has played.
        idle(3000);
        assertFalse(praised(activity, sounds));
        assertFalse(sounds.wasResourcePlayed(R.raw.house));
    }

    @Test
    public void hintShowsNextDotAfterThreeSecondsWithoutProgress() throws Exception {
        MainActivity activity = start();
        View drawView = activity.findViewById(R.id.draw_view);
        List<Point> dots = dots(activity);
        // The hint timer restarts with each new connection: first dot at 0, second at 2000. At
        // 3500, 3000 ms after the first dot, there is no hint yet; at 5000, 3000 ms after the
        // second, the third dot shows LINE_COLOR.
        connect(activity, 1);
        idle(2000);
        connect(activity, 2);
        idle(1500);
        assertEquals(DOT_COLOR, dotColor(drawView, draw(drawView), dots.get(2).x, dots.get(2).y));
        idle(1500);
        assertEquals(LINE_COLOR, dotColor(drawView, draw(drawView), dots.get(2).x, dots.get(2).y));
    }

    static String imageName(MainActivity activity) {
        return drawableName(activity, ((ImageView) activity.findViewById(R.id.image)).getDrawable());
    }

    static void pressKey(Activity activity, int keyCode) {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void navigationWrapsTogglesAndLeaves() throws Exception {
        MainActivity activity = start();
        View home = activity.findViewById(R.id.home_button);
        // The list starts on house and wraps: prev from it gives the last, tree.
        activity.findViewById(R.id.prev_button).performClick();
        assertEquals("tree", imageName(activity));
        activity.findViewById(R.id.next_button).performClick();
        assertEquals("house", imageName(activity));
        // onNewTask moves on to star, as next does.
        activity.onNewTask();
        assertEquals("star", imageName(activity));

        touch(activity, MotionEvent.ACTION_DOWN, new Point(0, 0));
        assertEquals(View.GONE, home.getVisibility());
        // The menu key prepares the empty options menu once; the panel then stays prepared.
        pressKey(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, home.getVisibility());
        touch(activity, MotionEvent.ACTION_DOWN, new Point(0, 0));
        pressKey(activity, KeyEvent.KEYCODE_SEARCH);
        assertEquals(View.GONE, home.getVisibility());
        // The first back brings the home button back instead of leaving; only a back while it
        // shows finishes the activity.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertFalse(activity.isFinishing());
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void taskIndexIsSavedOnPauseAndRestored() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitTask(controller.get());
        controller.get().findViewById(R.id.next_button).performClick();
        // Pausing saves the index, so a later start in this test opens on star.
        controller.pause().stop().destroy();
        assertEquals("star", imageName(start()));

        // A saved index of 3 opens on house, as a fresh start does.
        preferences().putInt("task_index_3", 3).commit();
        assertEquals("house", imageName(start()));
    }

    @Test
    public void captionSettingsApplyOnResume() throws Exception {
        // The splash is not awaited: only the caption strategy is read, after each pause and
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View drawView = controller.get().findViewById(R.id.draw_view);
        // Rows: caption, sequence, first three captions, sound key of the first dot; numbers with
        // 2,2 start at 2 and step by 2, and both letter cases use sound key a.
        String[][] settings = { { "numbers", "2,2", "2 4 6", "n2" }, { "upper_case", "", "A B C", "a" },
                { "lower_case", "", "a b c", "a" } };
        for (String[] setting : settings) {
            preferences().putString("caption", setting[0]).putString("sequence", setting[1]).commit();
            controller.pause().resume();
            CaptionStrategy captions = ReflectionHelpers.getField(drawView, "mCaptionStrategy");
            assertEquals(setting[2], captions.getCaption(0) + " " + captions.getCaption(1) + " " + captions.getCaption(2));
            assertEquals(setting[3], captions.getSoundName(0));
        }
    }

    @Test
    @Config(qualifiers = "+es")
    public void spanishTaskList() throws Exception {
        // The +es qualifier adds Spanish to the configuration, and the first picture becomes casa.
        assertEquals("casa", imageName(start()));
    }

    @Test
    public void interstitialShowsOnceOnLeaving() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.home_button).performClick();
        assertTrue(activity.isFinishing());
        // One show line is logged by the stub on leaving through home; leaving a second start by
        // back adds none.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        activity = start();
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
