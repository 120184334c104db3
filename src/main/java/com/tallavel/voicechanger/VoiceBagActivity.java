/*
 * Lists voice clips grouped under collapsible titles through VoiceBagAdapter, and plays or shares
 * a clip when the adapter calls back. One MediaPlayer, created in onCreate, is reused for every
 * clip. Each play request resets it, loads the new URL and prepares it asynchronously, and
 * onDestroy releases it. Shares go to AndroidShareUtils.shareLink, and the header views either
 * finish the screen or open MyCollectBagActivity.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class VoiceBagActivity extends NBaseActivity implements View.OnClickListener,
        VoiceBagAdapter.OnShareVoiceListener, VoiceBagAdapter.OnplayVoiceListener {

    private VoiceBagAdapter adapter;
    private LinearLayout bannerViewContainer;
    ImageView toolbar_back;
    /**
     * Shared by onPlayVoice and onDestroy; it is set in onCreate and released in onDestroy.
     */
    private MediaPlayer mPlayer = null;

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container_change_voice);
        }
        return bannerViewContainer;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_bag);

        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        TextView tv_my_collect = (TextView) findViewById(R.id.tv_my_collect);
        RecyclerView rv_voice = (RecyclerView) findViewById(R.id.rv_voice);

        toolbar_back.setOnClickListener(this);
        tv_my_collect.setOnClickListener(this);

        rv_voice.setLayoutManager(new LinearLayoutManager(this));
        // The activity registers itself for both adapter callbacks before attaching the adapter,
        // so taps on the first bound rows already reach onShare and onPlayVoice.
        adapter = new VoiceBagAdapter();
        adapter.setOnShareVoiceListener(this);
        adapter.setOnplayVoiceListener(this);
        rv_voice.setAdapter(adapter);
        // Created before any row can be tapped; playWhenPrepared receives it while it still has no
        // data source.
        mPlayer = new MediaPlayer();
        playWhenPrepared(mPlayer, Toast.LENGTH_SHORT);
    }


    @Override
    public void onShare(String url) {
        // 分享函数
        AndroidShareUtils.shareLink(this, url);
    }

    @Override
    public void onPlayVoice(String url) {


        Toast toast = Toast.makeText(this, "资源加载中...", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // A clip that is still sounding is halted before the player is reused for the new URL.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.reset();
        }
        try {
            // reset runs on every path because setDataSource is accepted only in the idle state,
            // which reset reaches from any state, including after a clip finished or failed.
            mPlayer.reset();
            mPlayer.setDataSource(url);
            // The clip buffers off the UI thread and starts once it is ready.
            mPlayer.prepareAsync();


            Log.i("播放路径", url);
        } catch (IOException ioError) {
            // Only IOException is caught here, and the toast appends the exception text to the
            // message.
            Toast.makeText(this, "暂时无法播放，请稍后再试:" + ioError, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.tv_my_collect:
                startActivity(new Intent(this, MyCollectBagActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // stop() is only valid on a player that has a clip loaded.
            if (mPlayer.isPlaying()) mPlayer.stop();
            // After release the player cannot be used again, so this must remain the last call
            // made on it.
            mPlayer.release();

        }
    }
}
