/*
 * Lets the user hear a recorded .wav file through each effect of the grid and save the chosen one
 * as a new file plus a row in record.db. The file path and its length in seconds arrive as intent
 * extras. A grid tap stores the effect index in type and queues playback on the one-thread
 * executor. The keep button queues the export, whose database insert and move to
 * SaveSuccessActivity then run back on the UI thread. Every new job is preceded by
 * FMODUtils.audioPause so the playing loop ends and the queued job can start.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.tallavel.voicechanger.window.PopupCustomVoice;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;
import greendao.gen.UserDao;

import org.fmod.FMOD;

/**
 * Plays a recorded file with the effect picked in the grid and saves the result to record.db.
 * Playback and export run one at a time on a single worker.
 */
public class ChangeVoiceActivity extends NBaseActivity implements View.OnClickListener {

    private ImageView toolbar_back;
    private String recordFilePath;
    private int secondInt;
    private String outputpath;
    private ArrayList<ChangeVoiceIcon> mData;
    private BaseAdapter mAdapter;
    /**
     * Index of the selected effect in mData, passed to FMODUtils as the effect id; 0 plays the
     * sound unchanged.
     */
    private int type = 0;
    private int lastSelectIndex;
    /**
     * Effect label used in the saved file name; starts as the original-voice label to match index
     * 0.
     */
    private String selLeixing = "原声";
    /**
     * Parameters from the custom popup, kept for saveFile; they stay 0 until the popup's save
     * button is pressed.
     */
    private double speed;
    private double pitch;
    private double tremolo;
    private ExecutorService fixedThreadPool;

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_voice);
        // A single thread makes playback and export run strictly one after another, in submit
        // order.
        fixedThreadPool = Executors.newFixedThreadPool(1);
        FMOD.init(this);

        recordFilePath = getIntent().getStringExtra("recordFilePath");
        secondInt = getIntent().getIntExtra("audioTimeLength", 0);
        // Base path for exports; saveFile swaps its file name for a timestamp and the effect
        // label.
        outputpath = Utils.changeFileExtensionTo(Utils.addFileNameFrom(recordFilePath, "_output"), ".wav");

        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        ImageView iv_keep = (ImageView) findViewById(R.id.iv_keep);
        GridView grid_voice = (GridView) findViewById(R.id.change_voice_grid_view);
        toolbar_back.setOnClickListener(this);
        iv_keep.setOnClickListener(this);

        mData = ChangeVoiceIcon.effects(this);

        mAdapter = new MyAdapter<ChangeVoiceIcon>(mData, R.layout.item_grid_icon_main) {
            @Override
            public void bindView(ViewHolder holder, ChangeVoiceIcon obj) {
                holder.setImageResource(R.id.img_icon, obj.getiId());
                holder.setText(R.id.txt_icon, obj.getiName());
                if (holder.getItemPosition() == lastSelectIndex)
                    holder.setVisibility(R.id.img_selected, View.VISIBLE);
                else
                    holder.setVisibility(R.id.img_selected, View.INVISIBLE);
                // The VIP badge appears only on VIP effects while VipUtils.getVipState() is not 1.
                if (obj.isVip() && VipUtils.getVipState() != 1)
                    holder.setVisibility(R.id.iv_vip, View.VISIBLE);
                else
                    holder.setVisibility(R.id.iv_vip, View.INVISIBLE);
            }
        };
        grid_voice.setAdapter(mAdapter);

        grid_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ChangeVoiceIcon bean = mData.get(position);
                // A locked effect leaves the selection as it was: playback is stopped and the
                // membership screen opens instead.
                if (bean.isVip() && VipUtils.getVipState() != 1) {
                    FMODUtils.audioPause();
                    startActivity(new Intent(ChangeVoiceActivity.this, VipActivity.class));
                    return;
                }
                selLeixing = bean.getiName();
                lastSelectIndex = position;
                type = position;
                mAdapter.notifyDataSetChanged();
                // Stops the current playback so the single worker is free for the job queued
                // below.
                FMODUtils.audioPause();

                // The last grid entry is the custom effect; it plays only after the popup's save
                // button supplies speed, pitch and tremolo.
                if (position == mData.size() - 1) {
                    final PopupCustomVoice popupCustomVoice = new PopupCustomVoice(ChangeVoiceActivity.this);
                    popupCustomVoice.showAtLocation(parent, Gravity.CENTER, 0, 0);
                    popupCustomVoice.setPopCustomClickListener(new PopupCustomVoice.popCustomClickListener() {
                        @Override
                        public void clickSave() {
                            speed = popupCustomVoice.getSpeed();
                            pitch = popupCustomVoice.getPitch();
                            tremolo = popupCustomVoice.getTremolo();
                            FMODUtils.audioPause();
                            // Copied to final locals at click time so a later popup save cannot
                            // change a job already queued.
                            final float s = (float) speed;
                            final float p = (float) pitch;
                            final float t = (float) tremolo;
                            fixedThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    FMODUtils.playSoundWithParameter(recordFilePath, s, p, t);
                                }
                            });
                            popupCustomVoice.dismiss();
                        }
                    });
                } else {
                    fixedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            FMODUtils.changeVoiceWithFile(recordFilePath, position);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.iv_keep:
                saveFile();
                break;
        }
    }

    private void saveFile() {
        FMODUtils.audioPause();
        // The name is fourteen timestamp digits, two underscores, then the effect label.
        final String newName = Utils.getCurDate("yyyyMMddHHmmss") + "__" + selLeixing;
        final String savePath = Utils.changeFileNameTo(outputpath, newName);
        // type and the custom parameters are captured now because the user can keep tapping the
        // grid while the export waits in the queue.
        final int saveType = type;
        final float s = (float) speed;
        final float p = (float) pitch;
        final float t = (float) tremolo;
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The custom index uses the captured popup values; every other index goes through
                // the fixed effect table.
                if (saveType == mData.size() - 1) {
                    FMODUtils.audioCusWriteToFile(recordFilePath, savePath, secondInt, s, p, t);
                } else {
                    FMODUtils.audioWriteToFile(recordFilePath, saveType, savePath, secondInt);
                }
                // The database insert, the toast and the navigation run on the UI thread, and only
                // after the write call has returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(MyApplication.context, "record.db", null);
                        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
                        DaoSession daoSession = daoMaster.newSession();
                        UserDao userDao = daoSession.getUserDao();
                        // The row holds the display name, the file path, the length in seconds as
                        // text and the size text from Utils.getAutoFileOrFilesSize.
                        User user = new User(null, newName, savePath, Integer.toString(secondInt), Utils.getAutoFileOrFilesSize(savePath));
                        userDao.insert(user);
                        Toast.makeText(ChangeVoiceActivity.this, R.string.save_successful, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ChangeVoiceActivity.this, SaveSuccessActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioPause ends a running playback loop at its next chunk; shutdownNow then drops jobs
        // still waiting in the queue.
        FMODUtils.audioPause();
        FMOD.close();
        fixedThreadPool.shutdownNow();
    }
}
