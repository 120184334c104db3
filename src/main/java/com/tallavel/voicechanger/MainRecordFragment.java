/*
 * Records a voice take to a timestamped WAV file, plays it back through one effect chosen from a
 * grid, and saves an effected copy along with a database row. Tapping the hold area alternates
 * between performFingersDown and performFingersUp. performFingersDown builds a new recorder and
 * path and starts the one-second timer; performFingersUp stops it, sets the label to 录音完成 and
 * derives outputpath. Effect taps and saving do nothing until that label is set; they set type and
 * hand Runnables to a one-thread pool, which is recreated whenever it has been shut down. Hiding
 * the view, destroying it or opening VipActivity pauses playback, closes FMOD and shuts the pool.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.github.republicofgavin.pauseresumeaudiorecorder.PauseResumeAudioRecorder;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.tallavel.voicechanger.window.PopupCustomVoice;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;
import greendao.gen.UserDao;

import org.fmod.FMOD;

public class MainRecordFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced by setAudioPath at the start of every take, so each take writes through its own
     * recorder.
     */
    private PauseResumeAudioRecorder mediaRecorder;
    /**
     * Read on the UI thread by the timer runnable; startRecording sets it and stopRecording clears
     * it.
     */
    private Boolean isRecording = false;
    private TextView leftTimeTextView;
    /**
     * Seconds shown as a countdown while a save runs. performFingersUp sets it to the take length
     * plus one, and the save finishes once it reaches zero.
     */
    private int leftTime;
    private TextView timer_text;
    RelativeLayout main_frag_hold_touch;
    private TextView hold_text;
    private ImageView hold_record;
    private ImageView iv_keep;
    private TextView tv_stop;
    Timer timer;
    /**
     * Raised by one per timer tick while recording; stopRecording moves it into secondInt and
     * resets it.
     */
    private int recorderSecondsElapsed;
    private ArrayList<ChangeVoiceIcon> mData = null;
    private BaseAdapter mAdapter = null;
    /**
     * The last grid index means the custom effect, which saveFile writes with OutPutCusThread
     * instead of OutPutThread.
     */
    private int type = 0; // 转换的类型
    /**
     * Grid position whose selection mark bindView shows; it is 0 until a cell is picked.
     */
    private int lastSelectIndex;
    private String outputpath; // fmod 保存函数的路径
    /**
     * Shared runnable, reused for plain effects and after each take; saveFile replaces it.
     */
    private PlayerThread playThread;
    private boolean hasMic; // 是否有麦克提权限
    String recordFilePath;
    /**
     * Custom-effect settings copied from the popup on save and cast to float when handed to
     * FMODUtils, so playback and the written file use the same values.
     */
    double speed;
    double pitch;
    double tremolo;
    /**
     * Posted to the UI thread by each timer tick. It counts a second only while isRecording is
     * set, so a tick that lands after stopRecording changes nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                recorderSecondsElapsed++;
                timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
            }
        }
    };


    private boolean saveAudio = false;
    private RelativeLayout loading_background;
    private String selLeixing; // 设置数据库保存的值。
    private UserDao userDao;
    private int secondInt; // 录音的时长
    private AVLoadingIndicatorView mLVBlock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_record, container, false);
        // A clickable root consumes touches, so taps on its empty areas do not fall through to
        // views behind the fragment.
        view.setClickable(true);
        return view;
    }

    /**
     * With a single thread, playback and file-writing runnables run one after another in
     * submission order. Several paths call shutdownNow, so every submitter checks isShutdown
     * first.
     */
    ExecutorService fixedThreadPool;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FMOD is opened here and closed in onDestroyView, in onHiddenChanged and before
        // VipActivity is started.
        fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池
        FMOD.init(getActivity());

        ImageView toolbar_back = (ImageView) view.findViewById(R.id.toolbar_back);
        iv_keep = (ImageView) view.findViewById(R.id.iv_keep);
        leftTimeTextView = (TextView) view.findViewById(R.id.change_voice_left_time);
        hold_record = (ImageView) view.findViewById(R.id.hold_record);
        tv_stop = (TextView) view.findViewById(R.id.tv_stop);
        hold_text = (TextView) view.findViewById(R.id.hold_text);
        timer_text = (TextView) view.findViewById(R.id.timer_text);
        loading_background = (RelativeLayout) view.findViewById(R.id.loading_background);
        mLVBlock = (AVLoadingIndicatorView) view.findViewById(R.id.loading_indicator);
        GridView grid_voice = (GridView) view.findViewById(R.id.change_voice_grid_view);
        main_frag_hold_touch = (RelativeLayout) view.findViewById(R.id.main_frag_hold_touch);
        toolbar_back.setOnClickListener(this);
        iv_keep.setOnClickListener(this);
        // tap to start
        main_frag_hold_touch.setOnClickListener(this);

        // 设置录音的时间
        leftTimeTextView.setText(Utils.formatSeconds(leftTime));


        // 设置变声的按钮。
        mData = ChangeVoiceIcon.effects(getActivity());

        // 自定义适配器
        mAdapter = new MyAdapter<ChangeVoiceIcon>(mData, R.layout.item_grid_icon_main) {
            @Override
            public void bindView(ViewHolder holder, ChangeVoiceIcon obj) {
                // Shows the selection mark on lastSelectIndex, and a VIP badge on VIP effects
                // unless getVipState() returns 1.
                holder.setImageResource(R.id.img_icon, obj.getiId());
                holder.setText(R.id.txt_icon, obj.getiName());
                if (holder.getItemPosition() == lastSelectIndex)
                    holder.setVisibility(R.id.img_selected, View.VISIBLE);
                else
                    holder.setVisibility(R.id.img_selected, View.INVISIBLE);
                if (obj.isVip()) {
                    if (VipUtils.getVipState() == 1)
                        holder.setVisibility(R.id.iv_vip, View.INVISIBLE);
                    else
                        holder.setVisibility(R.id.iv_vip, View.VISIBLE);
                } else
                    holder.setVisibility(R.id.iv_vip, View.INVISIBLE);

            }
        };
        grid_voice.setAdapter(mAdapter);


        grid_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // 点击响应
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Until performFingersUp has set 录音完成, a tap only shows a toast.
                if (!"录音完成".equals(tv_stop.getText().toString())) {
                    Toast.makeText(getActivity(), "请先录制声音...", Toast.LENGTH_LONG).show();
                    return;
                }
                ChangeVoiceIcon bean = (ChangeVoiceIcon) parent.getAdapter().getItem(position);
                // The name is set before any VIP check, so even a tap that leads to VipActivity
                // changes the name a later save uses.
                selLeixing = mData.get(position).getiName();

                // The last cell is the custom effect. Non-VIP users are sent to VipActivity; VIP
                // users get a popup with speed, pitch and tremolo.
                if (position == mData.size() - 1) {
                    if (VipUtils.getVipState() != 1) {
                        // Recording, playback, FMOD and the pool are torn down before leaving, so
                        // later submitters must recreate the pool.
                        stopRecording();
                        FMODUtils.audioPause();
                        FMOD.close();
                        fixedThreadPool.shutdownNow();
                        startActivity(new Intent(getActivity(), VipActivity.class));
                    } else {

                        // Marks the tapped cell at once; notifyDataSetChanged then rebinds every
                        // cell, which clears the old mark.
                        view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                        lastSelectIndex = position;
                        mAdapter.notifyDataSetChanged();
                        type = position;
                        FMODUtils.audioPause();
                        if (fixedThreadPool.isShutdown()) {
                            fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池

                        }
                        // 弹出窗口
                        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popcustom, null);
                        final PopupCustomVoice popupCustomVoice = new PopupCustomVoice(getActivity());
                        popupCustomVoice.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        popupCustomVoice.setPopCustomClickListener(new PopupCustomVoice.popCustomClickListener() {
                            @Override
                            public void clickSave() {
                                // Stored in fields so that the later saveFile writes the sound
                                // that was just previewed.
                                speed = popupCustomVoice.getSpeed();
                                pitch = popupCustomVoice.getPitch();
                                tremolo = popupCustomVoice.getTremolo();
                                FMODUtils.audioPause();
                                if (fixedThreadPool.isShutdown()) {
                                    fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池

                                }
                                // A fresh PlayerCusThread reads the three fields when it runs on
                                // the pool thread.
                                fixedThreadPool.execute(new PlayerCusThread());
                                popupCustomVoice.dismiss();
                            }
                        });
                    }
                } else {
                    // A VIP effect plays only when getVipState() returns 1; otherwise the same
                    // teardown and redirect as the custom cell follow.
                    if (bean.isVip()) {
                        if (VipUtils.getVipState() == 1) {
                            mAdapter.notifyDataSetChanged();
                            view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                            lastSelectIndex = position;
                            mAdapter.notifyDataSetChanged();
                            type = position;
                            FMODUtils.audioPause();
                            if (fixedThreadPool.isShutdown()) {
                                fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池

                            }
                            fixedThreadPool.execute(new PlayerThread());
                        } else {
                            stopRecording();
                            FMODUtils.audioPause();
                            FMOD.close();
                            fixedThreadPool.shutdownNow();
                            startActivity(new Intent(getActivity(), VipActivity.class));
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                        view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
                        lastSelectIndex = position;
                        mAdapter.notifyDataSetChanged();

                        type = position;
                        FMODUtils.audioPause();
                        if (fixedThreadPool.isShutdown()) {
                            fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池

                        }
                        // PlayerThread reads type and recordFilePath when it runs, so the single
                        // shared instance can play whichever effect is current.
                        fixedThreadPool.execute(playThread);
                    }
                }


            }
        });
        // Taps are delivered on the UI thread after onViewCreated returns, so the listener and
        // performFingersUp see this instance already set.
        playThread = new PlayerThread();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running take is stopped, so a finished one keeps the length that a save writes.
        if (isRecording) stopRecording();
        FMODUtils.audioPause();
        FMOD.close();
        fixedThreadPool.shutdownNow();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // The cast requires the host activity to be MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                activity.hideFragment();
                break;

            case R.id.iv_keep:
                saveFile();
                break;
            case R.id.main_frag_hold_touch:
                // 点击完成 means a take is under way, so this tap ends it. Any other label, such as
                // the initial one or 重新录制, starts a new take.
                if ("点击完成".equals(hold_text.getText())) {
                    performFingersUp();
                } else {
                    performFingersDown();
                }

                break;
        }
    }


    private void setAudioPath() { // 设置录音的路径
        // Takes are stored in a ChangeVoice folder in external storage, which is created if it is
        // absent.
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/ChangeVoice");
        if (!f.exists()) {
            f.mkdirs();
        }
        mediaRecorder = new PauseResumeAudioRecorder();


        // The file is named after the current time to the second, with a .wav extension.
        recordFilePath = Environment.getExternalStorageDirectory() + "/ChangeVoice/" + Utils.getCurDate("yyyy-MM-dd HH:mm:ss") + ".wav";
        mediaRecorder.setAudioFile(recordFilePath);
        // If the three permissions are not all held, they are requested asynchronously, and hasMic
        // is updated only in the callback.
        if (PermissionsUtil.hasPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasMic = true;
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {

                    hasMic = true;
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Toast.makeText(getActivity(), getString(R.string.permission_mic), Toast.LENGTH_LONG).show();
                    hasMic = false;
                }
            }, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
        }

    }

    private void startRecording() {
        // The label and timer start even when hasMic is false, although the recorder is then not
        // started.
        tv_stop.setVisibility(View.VISIBLE);
        tv_stop.setText("录音中...");
        startTimer();
        isRecording = true;
        if (hasMic) {
            Log.i("----->", "start recording");

            mediaRecorder.startRecording();
        }

    }

    /**
     * Nulling the field makes repeated calls, and the stopTimer at the head of startTimer, do
     * nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void updateTimer() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }

    }

    private void startTimer() {
        // Cancelling first keeps a second start from leaving two timers ticking.
        stopTimer();
        timer = new Timer();
        // The first tick fires at once, and its runnable runs after startRecording sets
        // isRecording. The counter therefore reads 1 at the start, and a take stopped 4.5 s in
        // counts 5.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    private void stopRecording() {
        // secondInt keeps this take's length for the save and its database row; the reset lets the
        // next take count from zero.
        secondInt = recorderSecondsElapsed;
        recorderSecondsElapsed = 0;
        // The recorder was started only when hasMic was true, so it is stopped under the same
        // condition.
        if(hasMic){
            mediaRecorder.stopRecording();
        }

        stopTimer();
        isRecording = false;

    }

    private void performFingersUp() {
        if (PermissionsUtil.hasPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            stopRecording();
            // Ends the timed statistics event that performFingersDown started with the same id and
            // label.
            StatService.onEventEnd(getActivity(), "1BDCBC_BKALmepc", "录音_按住录音"); // 百度统计
            hold_text.setText("重新录制");
            tv_stop.setVisibility(View.VISIBLE);
            tv_stop.setText("录音完成");
            // The countdown starts one past the length: a 5 s take gives 6.
            leftTime = secondInt + 1;
            // The output path is the record path with an _output suffix and a .wav extension.
            outputpath = Utils.addFileNameFrom(recordFilePath, "_output");
            outputpath = Utils.changeFileExtensionTo(outputpath, ".wav");
            if (fixedThreadPool.isShutdown()) {
                fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池

            }
            // The finished take is played at once with the current type.
            fixedThreadPool.execute(playThread);
        } else {
            // Without permission this branch only requests it. Recording is not stopped and the
            // labels are not changed; once granted, a recording starts if none is running.
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {

                    hasMic = true;
                    // The label already reads 点击完成, so the recording it promises starts now.
                    if (!isRecording) performFingersDown();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    hasMic = false;
                    Toast.makeText(getActivity(), getString(R.string.permission_mic), Toast.LENGTH_LONG).show();
                }
            }, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, null);
        }


    }

    private void performFingersDown() {
        // Only two permissions are checked here. Without them nothing happens and the label stays
        // as it is.
        if (PermissionsUtil.hasPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            hasMic = true;
            StatService.onEventStart(getActivity(), "1BDCBC_BKALmepc", "录音_按住录音"); // 百度统计
            setAudioPath();
            startRecording();
            // The label is set last, so the next tap on the hold area goes to performFingersUp.
            hold_text.setText("点击完成");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume of a shown fragment starts a fresh take and sets the label to match.
        if (isVisible()) {
            performFingersDown();
            hold_text.setText("点击完成");
        }


    }

      @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown, a new pool is made without checking the old one, and a
            // take starts; hiding it tears everything down.
            fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池
            performFingersDown();
            hold_text.setText("点击完成");
        } else {
            stopRecording();
            FMODUtils.audioPause();
            FMOD.close();
            fixedThreadPool.shutdownNow();
        }

    }


    private void saveFile() {
        if (!"录音完成".equals(tv_stop.getText().toString())) {
            Toast.makeText(getActivity(), "请先录制声音...", Toast.LENGTH_LONG).show();
            return;
        }
        if (fixedThreadPool.isShutdown()) {
            fixedThreadPool = Executors.newFixedThreadPool(1); // 创建一个固定大小的线程池

        }
        // A fresh PlayerThread is used for later plays after the save.
        playThread = new PlayerThread(); // 重新加载

        FMODUtils.audioPause();

        loading_background.setVisibility(View.VISIBLE);
        // setOnClickListener marks the overlay clickable even with a null listener, so it absorbs
        // taps on the controls beneath it during the save.
        loading_background.setOnClickListener(null);
        mLVBlock.show();

        // With no effect tapped, the name falls back to 原声, which matches type 0.
        if (selLeixing == null) selLeixing = "原声";
        final String newName = Utils.getCurDate("yyyyMMddHHmmss") +
                "__" + selLeixing;
        // The timestamp-and-effect name replaces the file name in outputpath.
        outputpath = Utils.changeFileNameTo(outputpath, newName);
        FMODUtils.audioPause();
        saveAudio = true;


        // The custom index writes with the stored speed, pitch and tremolo; every other index
        // writes by type.
        if (type == mData.size() - 1) {
            fixedThreadPool.execute(new OutPutCusThread());
        } else {
            fixedThreadPool.execute(new OutPutThread());
        }
        Log.i("------>", Utils.getCurDate("yyyy-MM-dd HH:mm:ss"));
        // Created on the UI thread, so the countdown runnable and the database work run there.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The row is written when the countdown ends, not when the writer reports back.
                // With leftTime 6 this runs seven times, about 7 s after saving starts.
                if (leftTime == 0)    // 中间部分是将db存到本地。
                {
                    Log.i("******", Utils.getCurDate("yyyy-MM-dd HH:mm:ss"));
                    mLVBlock.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.save_successful, Toast.LENGTH_SHORT).show();
                    }


                    // Opens record.db, inserts one row, then closes the helper.
                    DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(MyApplication.context, "record.db", null);
                    DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
                    DaoSession daoSession = daoMaster.newSession();
                    Log.i("******baocun数据库", newName + "  " + outputpath + " ");
                    userDao = daoSession.getUserDao();
                    // The row holds a null id, the new name, the output path, the take length as
                    // text and the file size read from outputpath at this moment.
                    User user = new User(null, newName, outputpath, Integer.toString(secondInt), Utils.getAutoFileOrFilesSize(outputpath));
                    userDao.insert(user);
                    devOpenHelper.close();
                    // The row is kept even when the screen has gone in the meantime.
                    if (getActivity() != null) {
                        Intent mineIntent = new Intent(getActivity(), SaveSuccessActivity.class);
                        startActivity(mineIntent);
                        // After starting SaveSuccessActivity, the hosting activity is finished.
                        getActivity().finish();
                    }
                    return;

                }
                // Shows the value and then lowers it, so the label counts down from leftTime to 1.
                leftTimeTextView.setText(Utils.formatSeconds(leftTime));
                leftTime--;
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);

    }


    /**
     * Runs on the pool thread and reads type, outputpath and secondInt at run time, so it writes
     * whatever saveFile last set.
     */
    class OutPutThread implements Runnable {
        public OutPutThread() {
        }

        @Override
        public void run() {
            Log.i("******", type + "");
            FMODUtils.audioWriteToFile(recordFilePath, type, outputpath, secondInt);
            Log.i("进程执行", "输出保存");
        }
    }

    /**
     * Writes the custom effect with the speed, pitch and tremolo last stored from the popup, cast
     * from double to float.
     */
    class OutPutCusThread implements Runnable {
        public OutPutCusThread() {
        }

        @Override
        public void run() {
            Log.i("******", type + "");
            FMODUtils.audioCusWriteToFile(recordFilePath, outputpath, secondInt, (float) speed, (float) pitch, (float) tremolo);
            Log.i("进程执行", "输出保存");
        }
    }


    /**
     * Plays the recorded file through the effect whose grid index is in type.
     */
    class PlayerThread implements Runnable {
        public PlayerThread() {

        }

        @Override
        public void run() {
            Log.i("******", type + "");
            FMODUtils.changeVoiceWithFile(recordFilePath, type);
            Log.i("进程执行", "变声");
        }
    }

    /**
     * Plays the recorded file with the custom speed, pitch and tremolo taken from the popup.
     */
    class PlayerCusThread implements Runnable {
        public PlayerCusThread() {

        }

        @Override
        public void run() {
            Log.i("******", recordFilePath + " " + (float) speed + (float) pitch + (float) tremolo);
            FMODUtils.playSoundWithParameter(recordFilePath, (float) speed, (float) pitch, (float) tremolo);
            Log.i("进程执行", "变声");
        }
    }
}
