/*
 * Runs the home screen: its buttons open other screens, a switch turns a floating window service
 * on or off, and touching the hold area shows a recording fragment. The switch listener checks
 * runtime permissions, then openWindow checks overlay permission, a one-time "firstTouch"
 * preference and VIP state before it starts or stops FloatWindowService. When a check fails,
 * openWindow turns the switch back off and sets flag, so the callback that follows returns early
 * for non-VIP users. Overlay permission is requested in system settings with request code 100,
 * which onActivityResult handles. The recording helpers share a Timer, isRecording and a seconds
 * counter, and drive the PauseResumeAudioRecorder that setAudioPath creates.
 */
package com.tallavel.voicechanger;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.github.republicofgavin.pauseresumeaudiorecorder.PauseResumeAudioRecorder;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicechanger.window.FloatWindowService;
import com.tallavel.voicechanger.window.MyWindowManager;
import com.tallavel.voicechanger.window.utils.VersionUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    private ImageView iv_help,main_fuzzy_back,pinglun_btn,icon_file_change,icon_my_file,icon_play_change,icon_feedback,hold_record,hold_wave;
    private RelativeLayout main_relativelayout,main_recording_rl,main_hold_touch;
    SwitchCompat switch_compat;
    private TextView hold_text;
    private boolean hasStorage=false;
    private boolean hasMic=false;
    private LinearLayout bannerViewContainer;
    private PauseResumeAudioRecorder mediaRecorder;
    Timer timer;
    TextView timer_text;
    /**
     * Written by startRecording, pauseRecording and stopRecording, and read on the UI thread by
     * the timer's posted runnable, which counts only while it is true.
     */
    private Boolean isRecording = false;
    private Bitmap bitmap;
    String recordFilePath;
    FragmentTransaction ft;
    MainRecordFragment mainRecordFragment;
    /**
     * Seconds counted since the last stop; pausing keeps the value, stopRecording copies it to
     * secondInt and resets it to 0.
     */
    private int recorderSecondsElapsed;
    private int secondInt;
    /**
     * Set just before the code turns the switch off itself, so that the listener can tell that
     * unchecked event apart from a user toggle; the listener clears it on the next unchecked
     * event.
     */
    private boolean flag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only binds views here; permissions are requested later, when a feature that needs them
        // is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();

    }

    /**
     * Creates the ChangeVoice folder on external storage if needed, builds a new recorder aimed at
     * a .wav file named after the current time, and sets hasMic from the three permissions.
     */
    private void setAudioPath() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ChangeVoice");
        if (!file.exists()) {
            file.mkdirs();
        }

        mediaRecorder = new PauseResumeAudioRecorder();


        // The file name comes from Utils.getCurDate with the pattern yyyy-MM-dd HH:mm:ss, so each
        // call gets a new file name unless two calls fall in the same second.
        recordFilePath=Environment.getExternalStorageDirectory()+"/ChangeVoice/"+Utils.getCurDate("yyyy-MM-dd HH:mm:ss")+".wav";
        mediaRecorder.setAudioFile(recordFilePath);

        // hasMic becomes true only if all three permissions are held; otherwise it is set later,
        // in the request callbacks, so it stays false until the user answers.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO
                ,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasMic = true;
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    hasMic = true;
                }
                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    Toast.makeText(MainActivity.this,getString(R.string.permission_mic), Toast.LENGTH_LONG).show();
                    hasMic = false;
                }
            }, new String[]
                    {Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);

        }

    }

    /**
     * Looks up the views, attaches the click and touch listeners, and sets the switch to match the
     * floating window before its listener is attached, so that first setChecked does not run the
     * toggle logic.
     */
    private void bindViews(){
        iv_help=(ImageView)findViewById(R.id.iv_help);
        main_relativelayout=(RelativeLayout)findViewById(R.id.main_relativelayout);
        switch_compat=(SwitchCompat)findViewById(R.id.switch_compat);
        icon_file_change=(ImageView)findViewById(R.id.icon_file_change);
        //播放变声
        icon_play_change=(ImageView)findViewById(R.id.icon_play_change);
        icon_my_file=(ImageView)findViewById(R.id.icon_my_file);
        icon_feedback=(ImageView)findViewById(R.id.icon_feedback);

        main_hold_touch=(RelativeLayout)findViewById(R.id.main_hold_touch);
        hold_record=(ImageView)findViewById(R.id.hold_record);
        hold_text=(TextView)findViewById(R.id.hold_text);
        hold_wave=(ImageView)findViewById(R.id.hold_wave);

        main_recording_rl=(RelativeLayout)findViewById(R.id.main_recording_rl);
        main_fuzzy_back=(ImageView)findViewById(R.id.main_fuzzy_back);

        pinglun_btn=(ImageView)findViewById(R.id.pinglun_btn);
        timer_text=(TextView) findViewById(R.id.timer_text);
        icon_file_change.setOnClickListener(this);
        icon_play_change.setOnClickListener(this);
        icon_my_file.setOnClickListener(this);
        icon_feedback.setOnClickListener(this);
        pinglun_btn.setOnClickListener(this);
        main_hold_touch.setOnTouchListener(this);
        iv_help.setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);

        if (MyWindowManager.isWindowShowing()){
            switch_compat.setChecked(true);
        }else {
            switch_compat.setChecked(false);
        }

        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An unchecked event with flag set comes from openWindow turning the switch back
                // off; for non-VIP users it stops here, so openWindow is not run again. VIP users
                // continue through the normal path.
                if (!isChecked&&flag){
                    flag = false;
                    if (VipUtils.getVipState() != 1) {
                        return;
                    }
                }
                // Both branches end in openWindow, which reads the switch state to decide whether
                // to show or remove the window; if permission is refused, nothing changes.
                if (!PermissionsUtil.hasPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO
                        ,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            openWindow();
                        }
                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            Toast.makeText(MainActivity.this,getString(R.string.permission_android), Toast.LENGTH_LONG).show();

                        }
                    }, new String[]
                            {Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
                }else {
                    openWindow();
                }
            }
        });
    }

    /**
     * Shows or hides the floating window to match the switch, after checking
     * the overlay permission and the VIP state.
     */
    private void openWindow() {
        // Read before the checks, so the last step only acts when the window state differs from
        // the switch.
        boolean isWinShowing=MyWindowManager.isWindowShowing();
        // Without overlay permission the switch is reset and the settings prompt is shown; when
        // the user returns from settings, onActivityResult continues the flow.
        if (VersionUtils.isM()) {
            boolean b = Settings.canDrawOverlays(MainActivity.this);
            if (!b) {
                flag = true;
                switch_compat.setChecked(false);
                showTips();
                return;
            }
        }

        // On the first pass the flag is cleared at once, so a non-VIP user is sent to
        // FloatWindowChatActivity only once; on later passes a non-VIP user gets VipActivity. A
        // VIP user passes both checks.
        SharedPreferences sp = MainActivity.this.getSharedPreferences("configure", MODE_PRIVATE);
        boolean firstTouch = sp.getBoolean("firstTouch", true);
        if (firstTouch) {
            sp.edit().putBoolean("firstTouch", false).commit();
            if (VipUtils.getVipState() != 1) {
                flag = true;
                switch_compat.setChecked(false);
                startActivity(new Intent(MainActivity.this, FloatWindowChatActivity.class));
                return;
            }
        }else if (VipUtils.getVipState() != 1) {
            flag = true;
            switch_compat.setChecked(false);
            startActivity(new Intent(MainActivity.this, VipActivity.class));
            return;
        }


        // Example: switch checked and no window showing starts the service; switch unchecked while
        // a window shows removes it; a matching state does nothing.
        if (switch_compat.isChecked()){
            if (!isWinShowing){
                openTouchView();
            }
        }else {
            if (isWinShowing) {
                closeTouchView();
            }
        }
    }

    /**
     * Removes the floating views through MyWindowManager, then stops the service that shows them.
     */
    public void closeTouchView(){
        MyWindowManager.removeAll(MainActivity.this);
        Intent intent = new Intent(MainActivity.this,FloatWindowService.class);
        stopService(intent);
    }

    /**
     * The service start is posted to MyApplication.handler instead of being made directly here.
     */
    private void openTouchView(){
        MyApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, FloatWindowService.class);
                startService(intent);
            }
        });
    }
    /**
     * Not cancelable, so the user must press a button; only the go_setting button leads on to the
     * overlay settings screen.
     */
    private void showTips() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.permissionsetting))
                .setMessage(getString(R.string.permission_android))
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestAlertWindowPermission();
                    }
                }).setCancelable(false).show();
    }


    /**
     * Opens the system overlay permission page for this package; the request code 100 must match
     * the check in onActivityResult.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 100);
    }

    /**
     * Each button opens its own activity; the two file buttons first make sure their storage
     * permissions are held and show a toast if they are refused.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //设置
            case R.id.setting_btn:
                intent=new Intent(MainActivity.this,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.pinglun_btn:
                startActivity(new Intent(this,FeedbackCommonActivity.class));
                break;
            case R.id.iv_help:
                startActivity(new Intent(this,OperationTutorialsActivity.class));
                break;
            case R.id.icon_play_change:
                startActivity(new Intent(this,FloatWindowChatActivity.class));
                break;
            case R.id.icon_feedback:
                startActivity(new Intent(this,VoiceBagActivity.class));
                break;
            //选择文件变声
            case R.id.icon_file_change:
                // Choosing a file for voice change asks for microphone and both storage
                // permissions, as the switch does.
                if (!PermissionsUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO
                        ,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            Intent chooseIntent=new Intent(MainActivity.this,ChooseAudioActivity.class);
                            startActivity(chooseIntent);
                        }
                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            Toast.makeText(MainActivity.this,getString(R.string.permission_noread), Toast.LENGTH_LONG).show();
                        }
                    }, new String[]
                            {Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
                }
                else {
                    Intent chooseIntent=new Intent(MainActivity.this,ChooseAudioActivity.class);
                    startActivity(chooseIntent);
                }
                break;
            case R.id.icon_my_file:
                // Browsing saved files needs only read access to storage.
                if (!PermissionsUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            startActivity(new Intent(MainActivity.this,MineDocumentActivity.class));
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            Toast.makeText(MainActivity.this,getString(R.string.permission_noread), Toast.LENGTH_LONG).show();
                        }
                    }, new String[]
                            {Manifest.permission.READ_EXTERNAL_STORAGE}, false, null);
                }else {
                    startActivity(new Intent(this,MineDocumentActivity.class));

                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the switch in step with the window, which may have been closed elsewhere; the listener
     * is attached by now, so a changed state runs the same handler as a user toggle.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MyWindowManager.isWindowShowing()){
            switch_compat.setChecked(true);
        }else {
            switch_compat.setChecked(false);
        }
    }

    /**
     * Finds the banner container once and caches it for later calls.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the overlay request. If permission is still missing, it only logs. If it is
        // granted, a non-VIP user has firstTouch cleared and is sent to FloatWindowChatActivity,
        // and a VIP user gets the service started.
        if (requestCode == 100) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                Log.i("TAG","false");
            } else {
                if (VipUtils.getVipState() != 1) {
                    SharedPreferences sp = MainActivity.this.getSharedPreferences("configure", MODE_PRIVATE);
                    boolean firstTouch = sp.getBoolean("firstTouch", true);
                    if (firstTouch) {
                        sp.edit().putBoolean("firstTouch", false).commit();
                    }
                        startActivity(new Intent(MainActivity.this,FloatWindowChatActivity.class));

                }else
                openTouchView();
            }
        }
    }

    /**
     * Returns true for every event, so the hold area takes the whole gesture; only ACTION_DOWN
     * acts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.main_hold_touch) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The fragment is added to fl_container once and then only shown or hidden, so
                    // its instance and state are kept between touches.
                    ft = getSupportFragmentManager().beginTransaction();
                    if (mainRecordFragment == null) {
                        mainRecordFragment = new MainRecordFragment();
                        ft.add(R.id.fl_container, mainRecordFragment);
                    }
                    else {
                        ft.show(mainRecordFragment);
                    }
                    ft.commit();
                    break;
                default:
                    break;
            }
        }
        return true;
    }
    /**
     * Any earlier timer is cancelled first, so two timers never tick at once. Ticks start with no
     * delay and repeat every 1000 ms on the Timer's own thread.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);

    }

    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    /**
     * Moves the tick to the UI thread, where the counter and the TextView are changed. While
     * paused, ticks still come but change nothing.
     */
    private void updateTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;

                    timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                }
            }
        });
    }
    /**
     * The timer and the flag run even without hasMic, so the counter can advance when no audio is
     * being captured.
     */
    private void startRecording(){
        startTimer();
        isRecording = true;

        if (hasMic) {
            Log.i("----->","start recording");
            mediaRecorder.startRecording();
        }
    }
    /**
     * Only clears isRecording and pauses the recorder; the timer keeps running, so the count picks
     * up again when isRecording is set back to true.
     */
    private void pauseRecording(){
        isRecording = false;
        if (hasMic) {
            Log.i("----->","stop recording");
            mediaRecorder.pauseRecording();
        }

    }
    /**
     * Keeps the final count in secondInt before it is reset. For example, 12 counted seconds leave
     * secondInt at 12 and recorderSecondsElapsed at 0.
     */
    private void stopRecording(){


        secondInt=recorderSecondsElapsed;
        recorderSecondsElapsed=0;
        if (hasMic){
            mediaRecorder.stopRecording();

        }
        stopTimer();
        isRecording = false;
    }
    /**
     * Assumes the fragment was already created by a touch on the hold area; onKeyDown checks for
     * null before calling it.
     */
    public void hideFragment(){
        ft = getSupportFragmentManager().beginTransaction();
        ft.hide(mainRecordFragment);
        ft.commit();
    }

/**
 * Back hides a visible record fragment and consumes the key; any other case falls through to the
 * default handling.
 */
@Override

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK&&mainRecordFragment!=null&&mainRecordFragment.isVisible()){
            hideFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
