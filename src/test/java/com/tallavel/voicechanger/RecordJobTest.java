/*
 * Robolectric tests that record through MainActivity's record fragment, play and render effects
 * with FMODUtils, and save a take into record.db. A fake AudioRecord source supplies paced,
 * changing bytes. Every AudioTrack write is gathered into played, so heard can compare playback
 * with a WAV file's data. tone writes a 16-bit stereo WAV at 22050 Hz with a 44-byte header, and
 * fx renders it through one effect type for the sound checks.
 */
package com.tallavel.voicechanger;

import android.view.*;
import android.widget.*;

import com.github.dfqin.grantor.PermissionActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;

import greendao.gen.DaoMaster;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {
    ByteArrayOutputStream played = new ByteArrayOutputStream();
    org.robolectric.android.controller.ActivityController<MainActivity> c;
    MainActivity a;
    MainRecordFragment f;
    GridView g;
    String in = RuntimeEnvironment.getApplication().getCacheDir() + "/in.wav";
    short[] src;

    @Before
    public void setUp() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n;

            // Each read sleeps 11338 ns per requested byte, so a read of 88200 bytes takes about
            // one second. It fills the buffer with one byte value that rises by one per read, so
            // recorded data is never all zero and changes between reads.
            public int readInByteArray(byte[] b, int o, int l, boolean x) {
                LockSupport.parkNanos(l * 11338L);
                Arrays.fill(b, o, o + l, (byte) n++);
                return l;
            }
        });
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    @Test
    public void recordsPlaysThroughAnEffectAndSaves() throws Exception {
        ShadowAudioTrack.addAudioDataListener((t, d, fmt) -> played.write(d, 0, d.length));
        shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        touch();
        f = a.mainRecordFragment;
        g = f.getView().findViewById(R.id.change_voice_grid_view);
        Thread.sleep(1000);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(f.isHidden());
        touch();
        // Choosing effect 1 and saving straight after the second touch are expected to be turned
        // away: two toasts so far, nothing played a second later, and two files in the recording
        // folder.
        tap(1);
        click(R.id.iv_keep);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先录制声音...", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        assertEquals(0, played.size());
        assertEquals(2, new File(f.recordFilePath).getParentFile().list().length);
        ShadowLooper.idleMainLooper();
        click(R.id.main_frag_hold_touch);
        assertEquals("录音完成", text(R.id.tv_stop));
        String rec = f.recordFilePath;
        heard(rec);
        tap(4);
        // Renders the take with effect 4 into in, so heard can check that tapping 4 played the
        // same bytes.
        FMODUtils.audioWriteToFile(rec, 4, in, 0);
        heard(in);
        tap(9);
        assertTrue(next().endsWith(".VipActivity"));
        c.pause().resume();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        click(R.id.main_frag_hold_touch);
        rec = f.recordFilePath;
        String t = text(R.id.timer_text);
        // Waits on an empty task, used as a barrier for work already queued on the fragment's
        // pool.
        f.fixedThreadPool.submit(() -> { }).get();
        played.reset();
        VipUtils.keepVipDuration(1);
        VipUtils.setUserVip(1);
        tap(14);
        View p = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) p.findViewById(R.id.sb_speed)).setProgress(100);
        ((SeekBar) p.findViewById(R.id.sb_tremolo)).setProgress(100);
        p.findViewById(R.id.btn_save).performClick();
        FMODUtils.audioCusWriteToFile(rec, in, 0, 2, 1, 1);
        byte[] exp = heard(in);
        click(R.id.iv_keep);
        f.fixedThreadPool.submit(() -> { }).get();
        // Advances the main looper by 9000 ms so the timed steps after saving run.
        ShadowLooper.idleMainLooper(9000);
        assertEquals("00:01", text(R.id.change_voice_left_time));
        User u = saved();
        assertTrue(u.getName().matches("\\d{14}__自定义"));
        assertEquals(new File(rec).getParent() + "/" + u.getName() + ".wav", u.getPath());
        assertArrayEquals(exp, Files.readAllBytes(Paths.get(u.getPath())));
        // The on-screen timer and the stored duration must agree, with a single-digit seconds
        // value.
        assertEquals(t, "00:0" + u.getDuration());
        assertTrue(u.getSize().matches("\\d+\\.\\dKB"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next().endsWith(".SaveSuccessActivity"));
    }

    @Test
    public void aTapGrantedOnAFreshScreenRecordsAndASaveOutlivesTheScreen() throws Exception {
        touch();
        f = a.mainRecordFragment;
        assertEquals("点击完成", text(R.id.hold_text));
        click(R.id.main_frag_hold_touch);
        PermissionActivity p = VoiceJobsTest.open(a, PermissionActivity.class);
        ShadowActivity.PermissionsRequest r = shadowOf(p).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        // A zero-filled results array means every permission is granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        p.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        String t = text(R.id.timer_text);
        click(R.id.main_frag_hold_touch);
        assertEquals("录音完成", text(R.id.tv_stop));
        f.fixedThreadPool.submit(() -> { }).get();
        click(R.id.iv_keep);
        f.fixedThreadPool.submit(() -> { }).get();
        // The activity is destroyed before the timed save steps run, and those steps must still
        // store the row.
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(9000);
        assertEquals(t, "00:0" + saved().getDuration());
    }

    @Test
    public void leavingMidTakeStopsTheRecorderAndItsTimer() throws Exception {
        shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        touch();
        f = a.mainRecordFragment;
        Thread.sleep(300);
        c.pause().stop().destroy();
        // After leaving mid-take, the data length at byte 40 must equal the file size minus the
        // 44-byte header, so the recorder wrote its final sizes. The timer must also be cleared.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(f.recordFilePath))).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(b.limit() - 44, b.getInt(40));
        assertNull(f.timer);
    }

    User saved() {
        List<User> us = new DaoMaster(new DaoMaster.DevOpenHelper(a, "record.db", null).getWritableDb()).newSession().getUserDao().loadAll();
        assertEquals(1, us.size());
        return us.get(0);
    }

    String next() {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    void touch() {
        a.findViewById(R.id.main_hold_touch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    void tap(int i) {
        // Builds the grid's view for position i and clicks it, which runs the grid's item click
        // listener.
        g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
    }

    void click(int id) {
        f.getView().findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    byte[] heard(String path) throws Exception {
        f.fixedThreadPool.submit(() -> { }).get();
        // Skips the 44-byte header and compares the data with the same number of bytes from the
        // start of what was played. Any extra played bytes are ignored.
        byte[] w = Files.readAllBytes(Paths.get(path)), p = played.toByteArray();
        played.reset();
        assertArrayEquals(Arrays.copyOfRange(w, 44, w.length), Arrays.copyOf(p, w.length - 44));
        return w;
    }

    void tone(int on) throws Exception {
        // 88244 bytes is 44 of header plus 88200 of data. The data is 44100 shorts, or 22050
        // stereo frames, which is one second at 22050 Hz. 88236 is the RIFF size, the file length
        // minus 8.
        ByteBuffer b = ByteBuffer.allocate(88244).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(88236).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2)
                .putInt(22050).putInt(88200).putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(88200);
        for (int i = 0; i < 44100; i++) {
            // i / 2 is integer division, so both channels of a frame get the same sample. At 0.125
            // rad per frame the period is about 50 frames, near 439 Hz. Shorts from index on are
            // silent.
            b.putShort((short) (i < on ? 9000 * Math.sin(i / 2 * 0.125) : 0));
        }
        Files.write(Paths.get(in), b.array());
        src = read(in);
    }

    static short[] read(String p) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(p))).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2, b.getShort(22));
        assertEquals(22050, b.getInt(24));
        short[] s = new short[b.getInt(40) / 2];
        assertEquals(b.limit() - 44, s.length * 2);
        b.position(44);
        b.asShortBuffer().get(s);
        return s;
    }

    short[] fx(int type) throws Exception {
        FMODUtils.audioWriteToFile(in, type, in + type, 1);
        return read(in + type);
    }

    static int crossings(short[] s) {
        int n = 0;
        for (int i = 1; i < s.length; i++) {
            // Counts sign changes; over the same length, fewer crossings means a lower pitch.
            if (s[i] < 0 != s[i - 1] < 0) n++;
        }
        return n;
    }

    @Test
    public void effectsChangeTheSoundAsNamed() throws Exception {
        tone(44100);
        for (int t = 1; t < 14; t++) {
            assertFalse(Arrays.equals(src, fx(t)));
        }
        assertArrayEquals(src, fx(0));
        FMODUtils.audioCusWriteToFile(in, in + "c", 1, 1, 1, 0);
        assertArrayEquals(src, read(in + "c"));
        short[] loli = fx(1), uncle = fx(2), crack = fx(13);
        assertEquals(src.length, loli.length);
        assertEquals(src.length, uncle.length);
        // Type 2 must lower the pitch and type 1 must raise it, both without changing length. Type
        // 4 must shorten the sound and type 11 must lengthen it.
        assertTrue(crossings(uncle) < crossings(src) && crossings(src) < crossings(loli));
        assertTrue(fx(4).length < src.length && fx(11).length > src.length);
        Arrays.sort(crack);
        assertEquals(16384, crack[crack.length * 3 / 4]);
        tone(4410);
        // With only the first 4410 shorts (0.1 s) sounding, type 6 must repeat them 22050 shorts
        // (0.5 s) later at half amplitude, within 1.
        short[] echo = fx(6);
        for (int i = 0; i < 4410; i++) {
            assertEquals(src[i] / 2, echo[22050 + i], 1);
        }
    }

    @Test
    public void pathAndSizeHelpersNameTheSavedFile() throws Exception {
        // The dot in the folder a.b is ignored because it comes before the last slash. 1536 bytes
        // gives 1.5KB.
        String o = Utils.changeFileExtensionTo(Utils.addFileNameFrom("/a.b/1 2:3.wav", "_output"), ".wav");
        assertEquals("/a.b/1 2:3_output.wav", o);
        assertEquals("/a.b/n.wav", Utils.changeFileNameTo(o, "n"));
        Files.write(Paths.get(in), new byte[1536]);
        assertEquals("1.5KB", Utils.getAutoFileOrFilesSize(in));
    }
}
