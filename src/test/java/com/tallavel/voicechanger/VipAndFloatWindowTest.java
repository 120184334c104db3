/*
 * Covers membership purchase, the membership state rules and the floating window switch. Before
 * each test the shared payment config is replaced by a fake, and after it the original is
 * restored. The fake stores the bought plan in plan and succeeds only when code is null, otherwise
 * failing with code, so each test steers the outcome by setting code before a click. The float
 * switch runs through overlay permission, then membership, then starting FloatWindowService, whose
 * window restore removes after every test.
 */
package com.tallavel.voicechanger;

import android.app.*;
import android.content.Intent;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.*;

import com.huawei.android.hms.agent.alipay.base.*;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.tallavel.voicechanger.window.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;

import static android.Manifest.permission.*;
import static com.huawei.android.hms.agent.pay.vip.VipUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipAndFloatWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication sa = shadowOf(app);
    private final AliPayCommonConfig service = AliPayCommonConfig.sharedCommonConfig;
    /**
     * Static so the anonymous fake config can read and write them; payment resets code to a
     * failing value before every test.
     */
    private static String plan, code;

    @Before
    public void payment() {
        code = "6001";
        AliPayCommonConfig.sharedCommonConfig = new AliPayCommonConfig() {
            @Override
            public void pay(String p, double price, Activity a, PayCallBack c) {
                plan = p;
                if (code == null) c.paySuccess(); else c.payFailure(code);
            }
        };
    }

    @After
    public void restore() {
        AliPayCommonConfig.sharedCommonConfig = service;
        // Removes any float window a test left showing, so the next test starts with none.
        MyWindowManager.removeAll(app);
    }

    /**
     * Formats the date n days from now as ISO date plus hour; %<tH reuses the same Calendar.
     * getVipTime and the state label are compared against this form.
     */
    private static String days(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return String.format("%tF %<tH", c);
    }

    private static void is(String s, View v) {
        assertEquals(s, ((TextView) v).getText().toString());
    }

    private static void is(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private void next(Class<?> c) {
        is(c, sa.getNextStartedActivity());
    }

    /**
     * Idles the main looper first, so a service start posted there has run before the queue is
     * read.
     */
    private void started() {
        ShadowLooper.idleMainLooper();
        is(FloatWindowService.class, sa.getNextStartedService());
    }

    private ActivityController<MainActivity> main() {
        // Grants recording and storage permissions before setup, so the main screen starts with
        // them already held.
        sa.grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void settingOpensPlansAndOnlyAPaidPlanMakesVip() {
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.my_doucment).performClick();
        Activity v = Robolectric.buildActivity(VipActivity.class, sa.getNextStartedActivity()).setup().get();
        is("一年会员 98.00元", v.findViewById(R.id.vip_plan_4));
        // code is still the failing value set in payment, so the plan 2 charge fails with the
        // cancel toast and leaves the user without membership.
        v.findViewById(R.id.vip_plan_2).performClick();
        assertEquals("2", plan);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        is("未开通会员", v.findViewById(R.id.vip_state));
        code = null;
        // With code null the fake succeeds: plan 3 stores a duration of 3 and an expiry 90 days
        // ahead.
        v.findViewById(R.id.vip_plan_3).performClick();
        assertEquals(3, getVipDuration());
        is("会员有效期至 " + days(90), v.findViewById(R.id.vip_state));
    }

    @Test
    public void vipStateRules() {
        // setUserVip(5) leaves the state at -1, while 1 sets the expiry 7 days ahead.
        setUserVip(5);
        assertEquals(-1, getVipState());
        setUserVip(1);
        assertEquals(days(7), getVipTime());
        setUserVip(2);
        // 37 days is 30 days past the 7-day expiry set just before.
        assertEquals(days(37), getVipTime());
        keepRequestId("r");
        // A kept request id makes the state 2 until the id is removed.
        assertEquals(2, getVipState());
        removeRequestId();
        // An expiry string in the past reads as state 0, and the VIP page shows its expired label.
        // An unparseable expiry string also gives 0.
        context.getSharedPreferences("vip", 0).edit().putString("expiryDate", "2018-06-13 10").commit();
        assertEquals(0, getVipState());
        is("会员已过期", Robolectric.setupActivity(VipActivity.class).findViewById(R.id.vip_state));
        context.getSharedPreferences("vip", 0).edit().putString("expiryDate", "soon").commit();
        assertEquals(0, getVipState());
        // With an empty expiry string and expiryTime 1, the state becomes 1 and the expiry 30 days
        // ahead; the state is asserted on the second call.
        context.getSharedPreferences("vip", 0).edit().putString("expiryDate", "").putLong("expiryTime", 1).commit();
        getVipState();
        assertEquals(1, getVipState());
        assertEquals(days(30), getVipTime());
        // compare_date returns -1 when the first time is earlier, and 0 when the first string
        // fails to parse.
        assertEquals(-1, compare_date("2018-06-13 10", "2018-06-13 11"));
        assertEquals(0, compare_date("x", "2018-06-13 11"));
        refreshFreeTimes();
        assertEquals(-1, getFreeTimes());
    }

    @Test
    public void purchasePopup() {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity s = c.get();
        // Nine pause and resume cycles still leave the "time" counter in the "sale" preferences at
        // 0.
        for (int i = 0; i < 9; i++) c.pause().resume();
        assertEquals(0, s.getSharedPreferences("sale", 0).getInt("time", 0));
        s.showChargePop();
        PopupWindow p = sa.getLatestPopupWindow();
        View pv = p.getContentView();
        // Showing the charge popup dims the window to 0.7 alpha, and closing it restores 1.
        assertEquals(0.7f, s.getWindow().getAttributes().alpha, 0);
        pv.findViewById(R.id.pop_iv_close).performClick();
        assertFalse(p.isShowing());
        assertEquals(1f, s.getWindow().getAttributes().alpha, 0);
        // Pairs of failure code and expected toast text; code "7" produces the generic failure
        // text with the code appended.
        String[] toasts = {"6001", "支付取消", "6002", "网络连接失败", "7", "支付失败7"};
        for (int i = 0; i < 6; i += 2) {
            code = toasts[i];
            s.showChargePop();
            // p and pv are taken from the first show, so each showChargePop must reuse that same
            // popup. Buying from it always charges plan "4".
            pv.findViewById(R.id.btn_buy).performClick();
            assertEquals("4", plan);
            assertEquals(toasts[i + 1], ShadowToast.getTextOfLatestToast());
        }
        // Both the background and this text view dismiss the popup and open the VIP page.
        for (int id : new int[]{R.id.iv_bg, R.id.pop_tv_bug}) {
            s.showChargePop();
            pv.findViewById(id).performClick();
            assertFalse(p.isShowing());
            next(VipActivity.class);
        }
    }

    @Test
    public void floatSwitchWithoutOverlayPermission() {
        MainActivity m = main().get();
        SwitchCompat sw = m.findViewById(R.id.switch_compat);
        // Without overlay permission the switch turns back off, and a dialog offers to open
        // settings.
        sw.performClick();
        assertFalse(sw.isChecked());
        Dialog d = ShadowDialog.getLatestDialog();
        is(m.getString(R.string.permissionsetting), d.findViewById(R.id.alertTitle));
        View go = d.findViewById(android.R.id.button2);
        is(m.getString(R.string.go_setting), go);
        // The go button starts overlay settings for a result, with this package's URI as data. An
        // intent with the overlay settings action also lands on the application queue.
        go.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals("package:" + m.getPackageName(), r.intent.getDataString());
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", sa.getNextStartedActivity().getAction());
        // Once overlays are allowed, delivering the result sends a non-member to
        // FloatWindowChatActivity; after becoming a member, the same result starts
        // FloatWindowService.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(m).receiveResult(r.intent, 0, null);
        next(FloatWindowChatActivity.class);
        keepVipDuration(1);
        setUserVip(1);
        shadowOf(m).receiveResult(r.intent, 0, null);
        started();
    }

    @Test
    public void floatSwitchGatesOnVipAndShowsWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> c = main();
        SwitchCompat sw = c.get().findViewById(R.id.switch_compat);
        // The first click as a non-member opens the chat screen. The second leaves the switch off
        // and opens the VIP page.
        sw.performClick();
        next(FloatWindowChatActivity.class);
        sw.performClick();
        assertFalse(sw.isChecked());
        next(VipActivity.class);
        keepVipDuration(1);
        setUserVip(1);
        sw.performClick();
        started();
        // Creating the service shows the window, which is the last view held by the shadow window
        // manager; clicking it opens VoiceBagActivity.
        Robolectric.buildService(FloatWindowService.class).create();
        assertTrue(MyWindowManager.isWindowShowing());
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService("window"))).getViews();
        views.get(views.size() - 1).performClick();
        next(VoiceBagActivity.class);
        // Turning the switch off removes the window and stops the service.
        sw.performClick();
        assertFalse(MyWindowManager.isWindowShowing());
        is(FloatWindowService.class, sa.getNextStoppedService());
        Robolectric.buildService(FloatWindowService.class).create();
        // After the service shows the window again, resuming MainActivity turns the switch back on
        // to match.
        c.pause().resume();
        assertTrue(sw.isChecked());
    }

    @Test
    public void floatWindowChatScreenOpensVip() {
        // The play-change icon opens the chat screen, whose open-VIP button leads to VipActivity.
        main().get().findViewById(R.id.icon_play_change).performClick();
        Activity f = Robolectric.buildActivity(FloatWindowChatActivity.class, sa.getNextStartedActivity()).setup().get();
        is(f.getString(R.string.float_chat_steps), f.findViewById(R.id.tv_steps));
        f.findViewById(R.id.btn_open_vip).performClick();
        next(VipActivity.class);
    }

    @Test
    public void noFloatWindowHelp() {
        Activity a = Robolectric.setupActivity(NoFloatWindowActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_questions);
        View row = rv.getChildAt(0);
        // The help list holds 4 questions; row 0 pairs the first question text with the first
        // entry of the answers array.
        assertEquals(4, rv.getAdapter().getItemCount());
        is("打开悬浮窗开关后看不到悬浮窗？", row.findViewById(R.id.tv_question));
        is(a.getResources().getStringArray(R.array.answers)[0], row.findViewById(R.id.tv_answer));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
