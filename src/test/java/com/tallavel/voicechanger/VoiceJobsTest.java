/*
 * Runs the audio jobs end to end: recording, picking a WAV file, applying a voice effect, saving,
 * and listing the results. Test audio comes from wav, which writes silent WAV files to external
 * storage, and from a ShadowAudioRecord source that fills buffers with a chosen byte. Audio work
 * finishes off the main thread, so tests sleep and idle the main looper in bounded loops before
 * checking results. deny walks the permission-denied path, then grants and clicks again, so the
 * next started activity after it is the one the guarded action opens.
 */
package com.tallavel.voicechanger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;
import com.github.dfqin.grantor.PermissionActivity;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.netpower.rb_common.WenJuan.WenjuanActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import javax.sound.sampled.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    /**
     * Reads this activity's own queue of started intents, asserts the next one targets class c and
     * returns it.
     */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T build(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T open(Activity a, Class<T> c) {
        return build(c, next(a, c));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View v, int id) {
        return "" + ((TextView) v.findViewById(id)).getText();
    }

    /**
     * Clicks a guarded control and answers the PermissionActivity request with -1, the platform's
     * denied value. It dismisses the help dialog when the request asked for one and checks the
     * denial toast. Then it drops queued intents, grants what was asked and clicks again, so the
     * test carries on as if permission were held.
     */
    static void deny(Activity a, int id, String toast) {
        click(a, id);
        PermissionActivity p = open(a, PermissionActivity.class);
        ShadowActivity.PermissionsRequest r = shadowOf(p).getLastRequestedPermission();
        String[] asked = r.requestedPermissions;
        p.onRequestPermissionsResult(r.requestCode, asked, new int[]{-1});
        if (p.getIntent().getBooleanExtra("showTip", false)) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("帮助", text(d.getWindow().getDecorView(), R.id.alertTitle));
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a.getApplication()).grantPermissions(asked);
        click(a, id);
    }

    static void wav(String name, int s) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        // s seconds of 44.1 kHz signed 16-bit mono little-endian silence at 2 bytes per frame; s =
        // 2 writes 176400 zero bytes as 88200 frames.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[s * 88200]),
                new AudioFormat(44100, 16, 1, true, false), s * 44100), AudioFileFormat.Type.WAVE, f);
    }

    static Activity change() throws Exception {
        wav("1.wav", 1);
        // Builds the chooser with no intent and picks row 0 to reach the change screen with that
        // file.
        Activity a = build(ChooseAudioActivity.class, null);
        ((ListView) a.findViewById(R.id.lv_audio)).performItemClick(null, 0, 0);
        return open(a, ChangeVoiceActivity.class);
    }

    static void tap(Activity c, int i) {
        ((GridView) c.findViewById(R.id.change_voice_grid_view)).performItemClick(null, i, 0);
    }

    static Activity save(Activity c) throws Exception {
        click(c, R.id.iv_keep);
        // Polls up to 200 times, 50 ms apart, for the screen to finish after saving, idling the
        // looper so results posted from the worker are handled.
        for (int k = 0; k < 200 && !c.isFinishing(); k++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return open(c, SaveSuccessActivity.class);
    }

    @Test
    public void records() throws Exception {
        Activity a = build(RecordAudioActivity.class, null);
        int[] v = {1};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] d, int o, int n, boolean b) {
                // Parks in proportion to the bytes requested, so each read takes time in
                // proportion to its length.
                LockSupport.parkNanos(n * 11338L);
                Arrays.fill(d, o, o + n, (byte) v[0]);
                return n;
            }
        });
        // 1 before the pause, 2 in it, 3 after
        deny(a, R.id.record_pause_or_continue, "无录音权限，无法录制");
        View play = a.findViewById(R.id.record_pause_or_continue);
        for (int k = 0; k < 3; k++) {
            if (k > 0) {
                // During the click v keeps the earlier segment's value; afterwards it is 2 for k =
                // 1 and 3 for k = 2.
                v[0] = 2 * k - 1;
                play.performClick();
                v[0] = k + 1;
            }
            assertEquals(k == 1 ? R.mipmap.ic_record_play : R.mipmap.ic_record_pause,
                    shadowOf(((ImageView) a.findViewById(R.id.icon_pause_continue)).getDrawable()).getCreatedFromResId());
            Thread.sleep(k == 0 ? 1500 : 800);
            ShadowLooper.idleMainLooper();
            // k / 2 + 2 gives 2, 2, 3: the timer holds still through the pause and gains a second
            // after resuming.
            assertEquals("00:0" + (k / 2 + 2), text(play.getRootView(), R.id.timer_text));
        }
        click(a, R.id.record_save);
        Intent i = next(a, ChangeVoiceActivity.class);
        // 3 matches the final timer reading.
        assertEquals(3, i.getIntExtra("audioTimeLength", 0));
        File f = new File(i.getStringExtra("recordFilePath"));
        byte[] d = Files.readAllBytes(f.toPath());
        // (length − 44) / 2 equals length / 2 − 22, so the file is a 44-byte header followed by
        // 2-byte frames and nothing else.
        assertEquals(d.length / 2 - 22, AudioSystem.getAudioInputStream(f).getFrameLength());
        // Collapsing runs of repeated bytes after the header must leave only 1 then 3, so nothing
        // read during the pause was written.
        assertEquals("\1\3", new String(d, 44, d.length - 44).replaceAll("(.)\\1+", "$1"));
        ShadowLooper.idleMainLooper();
        play.performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        click(a, R.id.record_save);
        // A second recording of about 300 ms is refused as too short and opens nothing; refresh
        // then deletes the file saved earlier.
        assertEquals(a.getString(R.string.recording_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.record_refresh);
        assertFalse(f.exists());
    }

    @Test
    public void choosesFile() throws Exception {
        Activity m = build(MainActivity.class, null);
        deny(m, R.id.icon_file_change, m.getString(R.string.permission_noread));
        Intent i = next(m, ChooseAudioActivity.class);
        // With no audio written yet, the chooser shows its empty view.
        assertTrue(build(ChooseAudioActivity.class, i).findViewById(R.id.tv_empty).isShown());
        wav("2.wav", 2);
        // A file in a subdirectory is listed as well. Each name's leading digit is its length in
        // seconds: 3.wav shows 00:03 and sends audioTimeLength 3.
        wav("d/3.wav", 3);
        Activity c = build(ChooseAudioActivity.class, i);
        ListView lv = c.findViewById(R.id.lv_audio);
        for (int k = 0; k < 2; k++) {
            File f = (File) lv.getItemAtPosition(k);
            char s = f.getName().charAt(0);
            assertEquals("00:0" + s, text(lv.getChildAt(k), R.id.tv_duration));
            lv.performItemClick(null, k, 0);
            i = next(c, ChangeVoiceActivity.class);
            assertEquals(f.getPath(), i.getStringExtra("recordFilePath"));
            assertEquals(s - '0', i.getIntExtra("audioTimeLength", 0));
        }
    }

    @Test
    public void changesVoice() throws Exception {
        Activity c = change();
        // Effect 14 sends a non-member to the VIP page. After setUserVip(1), effect 11 plays,
        // confirmed once any audio data reaches an AudioTrack within 100 checks of 50 ms.
        tap(c, 14);
        next(c, VipActivity.class);
        VipUtils.setUserVip(1);
        int[] out = {0};
        ShadowAudioTrack.addAudioDataListener((t, d, f) -> out[0]++);
        tap(c, 11);
        for (int k = 0; out[0] == 0; k++) {
            assertTrue(k < 100);
            Thread.sleep(50);
        }
        save(c);
        // Row 0 of the document list holds the file that was just saved.
        User u = (User) ((ListView) build(MineDocumentActivity.class, null).findViewById(R.id.lv_document))
                .getItemAtPosition(0);
        // 慢吞吞: speed 0.6
        assertEquals(147044, new File(u.getPath()).length());
    }

    @Test
    public void myRecordings() throws Exception {
        Activity m = build(MainActivity.class, null);
        deny(m, R.id.icon_my_file, m.getString(R.string.permission_noread));
        next(m, MineDocumentActivity.class);
        ShadowMediaPlayer[] p = {null};
        // Keeps the most recently created player shadow, so playback started from the document
        // list can be checked.
        ShadowMediaPlayer.setCreateListener((x, sh) -> p[0] = sh);
        Activity s = null;
        for (int k = 0; k < 2; k++) {
            Activity c = change();
            tap(c, k);
            // Two saves from fresh 1-second files, one with effect 0 and one with effect 1.
            s = save(c);
        }
        click(s, R.id.golook);
        ListView lv = open(s, MineDocumentActivity.class).findViewById(R.id.lv_document);
        assertTrue(s.isFinishing());
        for (int k = 0; k < 2; k++) {
            View row = lv.getChildAt(k);
            assertTrue(text(row, R.id.tv_name).endsWith(k == 0 ? "萝莉" : "原声"));
            // Both saved files list as 00:01 long and 86.2KB in size.
            assertEquals("00:01", text(row, R.id.tv_duration));
            assertEquals("86.2KB", text(row, R.id.tv_size));
        }
        User u = (User) lv.getItemAtPosition(0);
        // Registers media info for the saved path, so the shadow player can load it and reach
        // STARTED on click.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u.getPath()), new ShadowMediaPlayer.MediaInfo());
        lv.performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, p[0].getState());
    }

    @Test
    public void saveSuccess() {
        Activity s = build(SaveSuccessActivity.class, null);
        // Yes opens the store details page, no opens the survey, and going home starts
        // MainActivity and finishes this screen.
        click(s, R.id.common_yes);
        assertEquals("market://details?id=com.tallavel.voicechanger", shadowOf(s).getNextStartedActivity().getDataString());
        click(s, R.id.common_no);
        next(s, WenjuanActivity.class);
        click(s, R.id.tv_toHome);
        next(s, MainActivity.class);
        assertTrue(s.isFinishing());
    }
}
