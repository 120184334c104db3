/*
 * Drives the settings screen, the shared feedback screen and the tutorial screens under
 * Robolectric. Each screen is entered by clicking its button on MainActivity and building the
 * screen from the intent that click queued. Every check pops the application's queue of started
 * activities through next, so each click that starts a screen must be matched by one next call, in
 * order, or later assertions read the wrong intent. The rate and survey checks are shared by both
 * screens that offer them.
 */
package com.tallavel.voicechanger;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.netpower.rb_common.Feedback.FeedbackInputActivity;
import com.netpower.rb_common.WenJuan.WenjuanActivity;
import com.tallavel.voicechanger.window.PopupWindowFeedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.tallavel.voicechanger.R.id.*;
import static com.tallavel.voicechanger.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndTutorialsTest {

    /**
     * Pops the oldest intent the application has started and not yet consumed; Robolectric returns
     * null when the queue is empty.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent next(Class<?> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Clicks the button on a fresh MainActivity and asserts it started an activity of class c. It
     * then builds that activity from the same intent, so any extras sent by MainActivity reach it.
     */
    static <T extends Activity> T from(int id, Class<T> c) {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(id).performClick();
        return Robolectric.buildActivity(c, next(c)).setup().get();
    }

    static void assertMarket() {
        assertEquals("market://details?id=com.tallavel.voicechanger", next().getDataString());
    }

    static void assertSurvey() {
        assertEquals("https://www.wenjuan.in/s/JbuAne7/", next(WenjuanActivity.class).getStringExtra("url"));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static PopupWindowFeedback popup() {
        return (PopupWindowFeedback) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void settingsRowsOpenPages() {
        SettingActivity s = from(setting_btn, SettingActivity.class);
        click(s, gei_layout);
        // The rate button inside the feedback popup must send the user to the store details page
        // checked by assertMarket.
        popup().getContentView().findViewById(btn_rate).performClick();
        assertMarket();
        click(s, tuijian_layout);
        assertSurvey();
        click(s, gei_layout);
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] d = {false};
        popup().setOnClickListener(() -> d[0] = true);
        popup().getContentView().findViewById(btn_cancel).performClick();
        // Cancel must both run the listener set on the popup and dismiss the popup.
        assertTrue(d[0] && !popup().isShowing());
        click(s, yijian_layout);
        next(FeedbackInputActivity.class);
        click(s, my_doucment);
        next(VipActivity.class);
        click(s, ll_fanhui);
        assertTrue(s.isFinishing());
    }

    @Test
    public void commonFeedbackRatesOrSurveys() {
        FeedbackCommonActivity f = from(pinglun_btn, FeedbackCommonActivity.class);
        click(f, common_yes);
        assertMarket();
        click(f, common_no);
        assertSurvey();
    }

    @Test
    public void tutorialsShowSteps() {
        OperationTutorialsActivity o = from(iv_help, OperationTutorialsActivity.class);
        // The parent of ll_lib is the root: child 0 is the header and children 1 to 3 are the
        // tutorial rows.
        ViewGroup r = (ViewGroup) o.findViewById(ll_lib).getParent();
        // Rows 1 to 3 must send these type extras and show these title and steps strings in pairs.
        // For k = 1, row 2 expects type 2 with texts[2] and texts[3].
        int[] types = {4, 2, 3};
        int[] texts = {tutorial_wx_title, tutorial_wx_steps, tutorial_cf_title, tutorial_cf_steps, tutorial_ks_title, tutorial_ks_steps};
        for (int k = 0; k < 3; k++) {
            r.getChildAt(k + 1).performClick();
            Intent i = next(WXTutorialsActivity.class);
            assertEquals(types[k], i.getIntExtra("type", 0));
            Activity w = Robolectric.buildActivity(WXTutorialsActivity.class, i).setup().get();
            assertEquals(o.getString(texts[2 * k]), "" + ((TextView) w.findViewById(tv_title)).getText());
            assertEquals(o.getString(texts[2 * k + 1]), "" + ((TextView) w.findViewById(tv_steps)).getText());
        }
        ((ViewGroup) r.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(o.isFinishing());
    }
}
