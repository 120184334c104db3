/*
 * Records microphone audio into a WAV file with pause and resume, shows the elapsed seconds, and
 * hands the file to ChangeVoiceActivity on save. A single button cycles through start, pause and
 * resume, driven by two flags: isRecording says whether audio is being captured now, and
 * hasStarted says whether a take exists to resume. A Timer ticks every second off the UI thread
 * and posts to the UI thread to count and show seconds while isRecording is true. Redo, save and
 * leaving the screen each stop the recorder and cancel the timer.
 */
package com.tallavel.voicechanger;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.github.republicofgavin.pauseresumeaudiorecorder.PauseResumeAudioRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioActivity extends NBaseActivity implements View.OnClickListener {
    private LinearLayout refresh_layout; //重录按钮
    private LinearLayout pause_layout;//暂停录制按钮
    private LinearLayout save_layout; //保存变声文件按钮

    private ImageView icon_pause_contine; //暂停、继续按钮icon

    TextView timer_text; //用于更新显示的录音时间

    Timer timer; //定时器，用于更新录音时间

    String recordFilePath; //录音文件存放的路径

    /**
     * Length in seconds of the last stopped take, copied from recorderSecondsElapsed on stop and
     * checked on save.
     */
    private int secondInt = 0;//最终的演示时间是多少
    private PauseResumeAudioRecorder mediaRecorder; //录音工具MediaRecorder

    private Boolean isRecording = false;

    private Boolean hasStarted = false;  // 录音是否已经开始;

    private LinearLayout bannerViewContainer;

    @Override
    View getPopView() {
        return icon_pause_contine;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_audio);
        this.mediaRecorder = new PauseResumeAudioRecorder();
        setAudioPath();    // 设置录音文件存放路径
        bindViews();
    }

    /**
     * 加载布局控件
     */
    private void bindViews() {

        refresh_layout = (LinearLayout) findViewById(R.id.record_refresh);
        pause_layout = (LinearLayout) findViewById(R.id.record_pause_or_continue);
        save_layout = (LinearLayout) findViewById(R.id.record_save);
        refresh_layout.setOnClickListener(this);
        pause_layout.setOnClickListener(this);
        save_layout.setOnClickListener(this);
        timer_text = (TextView) findViewById(R.id.timer_text);
        icon_pause_contine = (ImageView) findViewById(R.id.icon_pause_continue);
        ImageView toolbar_Back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 开启定时器
     */
    private void startTimer() {

        stopTimer();
        timer = new Timer();
        // The first tick runs at once, so each start or resume counts a second right away. A
        // 2.5-second take gets ticks at 0, 1000 and 2000 ms and shows 3.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    /**
     * 关闭定时器
     **/

    private void stopTimer() {

        // Does nothing when no timer is running, so startTimer can call it every time and never
        // leave two timers counting.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**************************定时器任务********************************/
    private int recorderSecondsElapsed = 0;

    private void updateTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, where pause also runs, so a tick already queued when
                // pause clears isRecording is not counted.
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                }

            }
        });

    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // The count moves into secondInt and is zeroed, so the display refresh that redo and save
        // do next shows zero.
        secondInt = recorderSecondsElapsed;
        recorderSecondsElapsed = 0;
        mediaRecorder.stopRecording();
        stopTimer();
        isRecording = false;
        // A stopped take cannot be resumed, so the next tap starts a new one.
        hasStarted = false;

    }

    /**
     * 开始录音
     */
    private void startRecording() {
        startTimer();
        isRecording = true;
        mediaRecorder.startRecording();
    }

    /**
     * 继续录音
     */
    private void resumeRecording() {
        startTimer();
        isRecording = true;
        mediaRecorder.resumeRecording();


    }

    /**
     * 暂停录音
     */
    private void pauseRecording() {

        isRecording = false;
        mediaRecorder.pauseRecording();
        stopTimer();
    }

    /************************按钮事件*********************************/

    /**
     * 设置录音文件存储路径
     */
    private void setAudioPath() {

        // Creates the ChangeVoice folder on external storage if needed. The file name is the time
        // of onCreate to the second, so every take during one visit to this screen uses the same
        // path.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ChangeVoice");
        if (!file.exists()) {
            file.mkdirs();
        }
        recordFilePath = Environment.getExternalStorageDirectory() + "/ChangeVoice/" + Utils.getCurDate("yyyy-MM-dd HH:mm:ss") + ".wav";
        // The recorder is given this path once, in onCreate, before any start.
        mediaRecorder.setAudioFile(recordFilePath);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.record_refresh:   //重录
                stopRecording();
                timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                // Deletes the discarded take's file; the path does not change, so the next take is
                // written there again.
                Utils.deleteFileAtPath(recordFilePath);
                icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                break;

            case R.id.record_pause_or_continue:
                // The same three-way toggle runs either here or, when the permission must first be
                // requested, in permissionGranted once the user grants it.
                if (PermissionsUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // A running take pauses, a paused take resumes, and otherwise a new take
                    // starts and hasStarted records that it exists.
                    if (isRecording) {
                        pauseRecording();
                        icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                    } else if (hasStarted) {
                        resumeRecording();
                        icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                    } else {
                        startRecording();
                        icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                        hasStarted = true;
                    }
                } else {
                    PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            if (isRecording) {
                                pauseRecording();
                                icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                            } else if (hasStarted) {
                                resumeRecording();
                                icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                            } else {
                                startRecording();
                                icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                                hasStarted = true;
                            }
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Toast.makeText(RecordAudioActivity.this, "无录音权限，无法录制", Toast.LENGTH_LONG).show();
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }
                break;

            case R.id.record_save:   //保存变声文件
                icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                stopRecording();
                timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                /**避免录音时间异常为0*/

                if(secondInt<=1){
                    // Example: a save about half a second after starting has had only the
                    // immediate tick, so secondInt is 1 and the take is refused; its file is left
                    // at its path.
                    Toast.makeText(this, R.string.recording_too_short, Toast.LENGTH_LONG).show();
                    break;
                }

                Intent intent = new Intent(this,ChangeVoiceActivity.class); //开启变声设置页面
                // The next screen gets the file path and its length in seconds. secondInt is
                // cleared afterwards, so a second save with no new take is refused as too short.
                intent.putExtra("recordFilePath",recordFilePath);
                intent.putExtra("audioTimeLength",secondInt);
                startActivity(intent);
                secondInt=0;
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder only from its recording or paused state.
        if (this.mediaRecorder.getCurrentState() == PauseResumeAudioRecorder.RECORDING_STATE || this.mediaRecorder.getCurrentState() == PauseResumeAudioRecorder.PAUSED_STATE)
            mediaRecorder.stopRecording();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Leaving the screen ends the recording rather than pausing it, and its timer with it.
        if(isRecording) {
            mediaRecorder.stopRecording();
            isRecording = false;
            stopTimer();
        }
    }

    @Override
    public LinearLayout getBannerViewContainer() {
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container_record_audio);
        }
        return bannerViewContainer;
    }
}
