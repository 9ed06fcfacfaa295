/*
 * Checks PubliSiNo, a screen that asks a yes-or-no question over a WebView: yes reveals the page
 * and keeps the activity, while no, close and back each finish it. Every action is checked through
 * the lines the analytics stubs write to the log.
 */
package com.apps.connectdots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import connect.dots.kids.R;

@RunWith(RobolectricTestRunner.class)
public class PubliSiNoTest {
    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives the message of the newest line under the tag, or null when there is none.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void yesRevealsThePageAndProgressFollowsTheLoad() {
        PubliSiNo activity = Robolectric.buildActivity(PubliSiNo.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The loaded URL ends with an i parameter set to the package name.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&i=connect.dots.kids"));
        View page = activity.findViewById(R.id.webLay);
        // The page stays hidden until yes is pressed.
        assertEquals(View.GONE, page.getVisibility());

        activity.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webQuestion).getVisibility());
        // The Tracker line holds the tracking id and the event map, so the test only looks for the
        // text within it.
        assertTrue(lastLog("Tracker").contains("Click Yes"));
        assertEquals("Btn Yes", lastLog("FlurryAgent"));
        assertFalse(activity.isFinishing());

        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // Progress from the page's chrome client shows in the bar, which hides at 100.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    static void assertLeftWith(PubliSiNo activity, String action) {
        assertTrue(activity.isFinishing());
        assertTrue(lastLog("Tracker").contains(action));
    }

    @Test
    public void noCloseAndBackLeave() {
        PubliSiNo activity = Robolectric.buildActivity(PubliSiNo.class).setup().get();
        activity.findViewById(R.id.btn_no).performClick();
        assertLeftWith(activity, "Click No");

        activity = Robolectric.buildActivity(PubliSiNo.class).setup().get();
        activity.findViewById(R.id.btnClose).performClick();
        assertLeftWith(activity, "Click Close");

        activity = Robolectric.buildActivity(PubliSiNo.class).setup().get();
        // A single ACTION_DOWN of the back key is enough to leave.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertLeftWith(activity, "Click back button");
    }
}
