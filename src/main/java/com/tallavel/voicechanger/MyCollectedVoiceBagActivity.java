/*
 * Lists the voice clips stored in the local database under the category passed in the launching
 * intent and marked collected, and plays the one tapped. onCreate stores the intent's "type" extra
 * in a static field before it builds CollectedVoiceBagAdapter, whose constructor queries by that
 * field, so the field must be set first. A tap on a row passes the clip's URL back through
 * OnItemClickListener to the one MediaPlayer the activity owns. playWhenPrepared from the base
 * class has already wired that player to start once a clip is buffered, and the player is released
 * in onDestroy.
 */
package com.tallavel.voicechanger;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavel.voicechanger.bean.VoiceItemBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyCollectedVoiceBagActivity extends NBaseActivity implements View.OnClickListener {
    private LinearLayout bannerViewContainer;
    ImageView toolbar_back;
    String title;
    /**
     * Static so that the adapter's constructor can read it without a reference to the activity; it
     * holds the value from the most recent onCreate of any instance of this class.
     */
    static String type; //音效类别
    /**
     * Created in onCreate, shared by every row tap, and released only in onDestroy.
     */
    private MediaPlayer mPlayer = null;

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_collect);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        RecyclerView rv_collect_bag = (RecyclerView) findViewById(R.id.rv_collect_bag);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        //播放语音
        mPlayer = new MediaPlayer();
        // The listeners are attached once here, so each later prepareAsync starts playback with a
        // long toast, and a load error shows a short toast carrying its error code.
        playWhenPrepared(mPlayer, Toast.LENGTH_LONG);
        rv_collect_bag.setLayoutManager(new LinearLayoutManager(this));
        CollectedVoiceBagAdapter adapter = new CollectedVoiceBagAdapter();
        adapter.setOnItemClickListener(new CollectedVoiceBagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String url) {
                // A tap while a clip plays acts as stop; reset returns the player to its idle
                // state so that the next tap can load a new source.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.reset();
                } else {
                    try {
                        // setDataSource is only valid on an idle player, so the player is reset
                        // first, which also clears the state left by an earlier error or a
                        // finished clip.
                        mPlayer.reset();
                        mPlayer.setDataSource(url);
                        // The clip buffers off the UI thread and starts once it is ready.
                        mPlayer.prepareAsync();
                        Log.i("播放路径", url);
                    } catch (IOException ioError) {
                        // Only a failing setDataSource lands here; errors during asynchronous
                        // preparation go to the error listener instead.
                        Toast.makeText(MyCollectedVoiceBagActivity.this, "暂时无法播放，请稍后再试:" + ioError, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rv_collect_bag.setAdapter(adapter);
        toolbar_back.setOnClickListener(this);
        tv_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container_change_voice);
        }
        return bannerViewContainer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止播放录音，释放资源
        if(mPlayer!=null){
            // After release this player must not be used again. stop() is only valid on a player
            // that has a clip loaded.
            if (mPlayer.isPlaying()) mPlayer.stop();
            mPlayer.release();
        }
    }

    public static class CollectedVoiceBagAdapter extends RecyclerView.Adapter<CollectedVoiceBagAdapter.ViewHolder> {
        List<VoiceItemBean> mDatas;
        OnItemClickListener onItemClickListener;

        public CollectedVoiceBagAdapter() {
            // 类别为空时没有匹配的记录
            if (MyCollectedVoiceBagActivity.type == null) {
                mDatas = new ArrayList<>();
            } else {
                // Rows load once, when the adapter is built: only those whose type matches, with
                // isTitle 0 and isCollect 1. Later changes in the database do not show until a new
                // adapter is made.
                mDatas = DataSupport.where("type = ? and isTitle = 0 and isCollect = 1", MyCollectedVoiceBagActivity.type).find(VoiceItemBean.class);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_collect_voice, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final VoiceItemBean bean = mDatas.get(position);
            holder.item_tv_des.setText(bean.getName());
            // bean is final so the click listener captures this row's own item; a tap with no
            // listener set does nothing.
            holder.item_tv_des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = bean.getUrl();
                    if (onItemClickListener!=null)
                       onItemClickListener.onItemClick(url);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView item_tv_des;

            public ViewHolder(View itemView) {
                super(itemView);
                item_tv_des = (TextView) itemView.findViewById(R.id.item_tv_des);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(String url);
        }
    }
}
