/*
 * Exercises the voice bag list, an expandable list of categories and clips, with its collect,
 * share and playback actions. Clips play through ShadowMediaPlayer, and collect state is read back
 * from LitePal rows. setUp enters through MainActivity and expands category 0, so every test
 * starts with rows 0, 4, 5 and 6 as categories and rows 1 to 3 as the first category's clips. Clip
 * row n plays ds(n). Every view lookup goes through row, which idles the main looper so adapter
 * changes are laid out first.
 */
package com.tallavel.voicechanger;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.tallavel.voicechanger.bean.VoiceItemBean;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static com.tallavel.voicechanger.R.drawable.*;
import static com.tallavel.voicechanger.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceBagTest {
    VoiceBagActivity a;
    RecyclerView rv;

    @Before
    public void setUp() {
        // Every source reports 1000 ms duration and no preparation delay unless a test replaces
        // the provider.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.icon_feedback).performClick();
        a = open(VoiceBagActivity.class);
        rv = a.findViewById(rv_voice);
        tap(0, item_fl_bg);
    }

    View row(RecyclerView r, int i, int id) {
        ShadowLooper.idleMainLooper();
        // RecyclerView gives a null holder for positions not laid out, so only visible rows can be
        // looked up here.
        return r.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    void tap(int i, int id) {
        row(rv, i, id).performClick();
    }

    int icon(int i, int id) {
        return shadowOf(((ImageView) row(rv, i, id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View v) {
        return "" + ((TextView) v).getText();
    }

    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    static DataSource ds(int n) {
        return DataSource.toDataSource("http://localhost:8080/voice/gaoxiao_" + n + ".mp3");
    }

    static MediaPlayer player(Object o) {
        // Reads the private player field by reflection, so the test holds the very instance the
        // screen reuses.
        return ReflectionHelpers.getField(o, "mPlayer");
    }

    static VoiceItemBean first(String w) {
        return DataSupport.where(w).findFirst(VoiceItemBean.class);
    }

    @Test
    public void categoryOpensAndCloses() {
        RuntimeEnvironment.getApplication().onCreate();
        // After the application is created, a fresh adapter counts the 4 categories. The setUp
        // expansion points row 0's arrow up; collapsing the category restores 4 rows and the down
        // arrow.
        assertEquals(4, new VoiceBagAdapter().getItemCount());
        assertEquals("哈哈大笑", text(row(rv, 1, item_tv_des)));
        assertEquals(shangjiantou, icon(0, item_arrow));
        tap(0, item_fl_bg);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(xiajiantou, icon(0, item_arrow));
    }

    @Test
    public void lastCategoryOpensAndCloses() {
        tap(6, item_fl_bg);
        assertEquals("背后有人", text(row(rv, 7, item_tv_des)));
        tap(6, item_fl_bg);
        // 7 rows are the 4 categories plus category 0's 3 clips, still open, so closing the last
        // category removed only its own clips.
        assertEquals(7, rv.getAdapter().getItemCount());
    }

    @Test
    public void clipsPlayInOnePlayer() {
        // Loading ds(3) now fails, and every source takes 5000 ms to prepare.
        ShadowMediaPlayer.addException(ds(3), new IOException());
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(1000, 5000));
        long t = SystemClock.uptimeMillis();
        tap(1, item_iv_play);
        MediaPlayer p = player(a);
        assertEquals(ds(1), shadowOf(p).getDataSource());
        // An unchanged uptime shows the tap returned without waiting out the preparation delay;
        // playback starts only after the looper idles 5 s.
        assertEquals(t, SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(p.isPlaying());
        // Tapping a clip's description also plays it, through the same player p with a new source.
        tap(2, item_tv_des);
        assertEquals(ds(2), shadowOf(p).getDataSource());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(p.isPlaying());
        tap(3, item_iv_play);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("暂时无法播放，请稍后再试"));
    }

    @Test
    public void shareSendsClipUrl() {
        tap(2, item_iv_share);
        // The share tap starts a chooser whose EXTRA_INTENT is the send intent carrying the clip's
        // URL as text.
        Intent s = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("http://localhost:8080/voice/gaoxiao_2.mp3", s.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void collectMovesTheCount() {
        tap(1, item_iv_collect);
        assertEquals(icon_yishoucang, icon(1, item_iv_collect));
        tap(2, item_iv_collect);
        // The category's title row holds the collect count: two collects give 2. Uncollecting row
        // 1 drops the count to 1 and clears that clip's flag.
        assertEquals(2, first("isTitle = 1").getCollectCount());
        tap(1, item_iv_collect);
        assertEquals(icon_shoucang, icon(1, item_iv_collect));
        assertFalse(first("name = '哈哈大笑'").isCollect());
        assertEquals(1, first("isTitle = 1").getCollectCount());
    }

    @Test
    public void myCollectsListAndPlay() {
        tap(4, item_fl_bg);
        tap(1, item_iv_collect);
        tap(5, item_iv_collect);
        a.findViewById(tv_my_collect).performClick();
        ListView lv = open(MyCollectBagActivity.class).findViewById(lv_collect_bag);
        assertEquals("已收藏 1 条", text(lv.getChildAt(1).findViewById(tv_collect_count)));
        shadowOf(lv).performItemClick(1);
        ActivityController<MyCollectedVoiceBagActivity> cc = Robolectric.buildActivity(MyCollectedVoiceBagActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MyCollectedVoiceBagActivity c = cc.get();
        ShadowMediaPlayer sp = shadowOf(player(c));
        // ASSERT makes any call in an invalid player state fail the test, so the taps below must
        // follow legal state order.
        sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        assertEquals("游戏", text(c.findViewById(tv_title)));
        RecyclerView r = c.findViewById(rv_collect_bag);
        View t = row(r, 0, item_tv_des);
        assertEquals(1, r.getAdapter().getItemCount());
        assertEquals("快来救我", text(t));
        // The first tap plays the only collected clip; a second tap on it stops playback.
        t.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player(c).isPlaying());
        t.performClick();
        assertFalse(player(c).isPlaying());
        cc.destroy();
        // Destroying the screen must release its player, which leaves the player in END.
        assertEquals(ShadowMediaPlayer.State.END, sp.getState());
    }
}
