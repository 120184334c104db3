/*
 * Backs the voice list with one flat list in which title rows and clip rows are interleaved, with
 * a group's clips placed directly after its title while it is open. The constructor loads only
 * title rows through LitePal. Tapping a title inserts or removes its clips, which are fetched once
 * per type and then kept in mTempMap. Clip rows report share and play taps to the two listener
 * interfaces, and toggle a collected flag stored in the database along with a count on the group's
 * title rows.
 */
package com.tallavel.voicechanger;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavel.voicechanger.bean.VoiceItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class VoiceBagAdapter extends RecyclerView.Adapter<VoiceBagAdapter.ViewHolder> {

    public static final int TITLE_TYPE = 1;
    public static final int CONTENT_TYPE = 2;

    /**
     * Rows currently shown; every change to it is followed by notifyDataSetChanged.
     */
    private List<VoiceItemBean> mDatas = new ArrayList<>();
    /**
     * Clip lists keyed by type; collapsing removes exactly these objects from mDatas, so each
     * expand must reinsert the same instances.
     */
    private Map<String, List<VoiceItemBean>> mTempMap = new HashMap<>();


    OnShareVoiceListener onShareVoiceListener;

    OnplayVoiceListener onplayVoiceListener;

    public interface OnShareVoiceListener {
        void onShare(String url);
    }

    public interface OnplayVoiceListener {
        void onPlayVoice(String url);

    }


    public VoiceBagAdapter() {
        // The isTitle = 1 filter selects only headers, so no clips are listed at first.
        List<VoiceItemBean> voiceTitleList = DataSupport.where("isTitle = 1").find(VoiceItemBean.class);
        mDatas.addAll(voiceTitleList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TITLE_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_bag_title, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_bag, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each title tap takes one of two paths, chosen by the next row. Example: with [A, B]
        // shown, tapping A at 0 finds title B next, so A's three clips are inserted to give [A,
        // a1, a2, a3, B]. Tapping A again finds clip a1 next, so the cached clips are removed and
        // [A, B] is restored.
        if (getItemViewType(position) == TITLE_TYPE) {
            VoiceItemBean voiceItemBean = mDatas.get(position);
            holder.item_arrow.setImageResource(voiceItemBean.isOpen() ? R.drawable.shangjiantou : R.drawable.xiajiantou);
            holder.item_tv_title.setText(voiceItemBean.getTitleName());
            holder.item_fl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A title in the last position has no next row to check, so it always expands.
                    if (position != mDatas.size() - 1) {
                        boolean isExpanded = mDatas.get(position+1).isTitle();
                        if (!isExpanded) {
                            List<VoiceItemBean> voiceItemBeans = mTempMap.get(mDatas.get(position).getType());
                            mDatas.removeAll(voiceItemBeans);

                            mDatas.get(position).setOpen(false);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    List<VoiceItemBean> tempList = mTempMap.get(mDatas.get(position).getType());
                    // A database query runs only when the cache entry is absent or empty. The
                    // result is stored under its first clip's type, which equals the title's type
                    // because of the query filter.
                    if (tempList == null||tempList.size() == 0) {
                        tempList = DataSupport.where("isTitle = 0 and type = " + mDatas.get(position).getType()).find(VoiceItemBean.class);
                        mTempMap.put(tempList.get(0).getType(), tempList);
                    }
                    // Clips go in right after the title and push later titles down; setOpen
                    // changes the arrow drawn on the next bind.
                    mDatas.addAll(position + 1, tempList);
                    mDatas.get(position).setOpen(true);
                    notifyDataSetChanged();
                }
            });
        } else {
            boolean collect = mDatas.get(position).isCollect();
            if (collect) {
                holder.item_iv_collect.setImageResource(R.drawable.icon_yishoucang);
            } else {
                holder.item_iv_collect.setImageResource(R.drawable.icon_shoucang);
            }
            holder.item_tv_des.setText(mDatas.get(position).getName());

            holder.item_iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mDatas.get(position).getUrl();
                    if (onShareVoiceListener != null) {
                        //  回调，当点击了的分享卡片
                        onShareVoiceListener.onShare(url);
                    }

                }
            });
            holder.item_iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    VoiceItemBean itemBean = mDatas.get(position);
                    boolean collect = itemBean.isCollect();
                    // The in-memory flag is flipped so the icon changes on rebind, and the same
                    // value is written to every stored row with this clip's name.
                    itemBean.setCollect(!collect);
                    //  更新语音数据库里面的图标状态
                    ContentValues values = new ContentValues();
                    values.put("isCollect", !collect);
                    DataSupport.updateAll(VoiceItemBean.class, values, "name = ?", itemBean.getName());

                    //  更新标题中的语音收藏数量
                    VoiceItemBean first = DataSupport.where("type = " + itemBean.getType()).findFirst(VoiceItemBean.class);
                    ContentValues values2 = new ContentValues();
                    int collectCount;
                    if (!collect) {
                        collectCount = first.getCollectCount() + 1;

                    } else {
                        collectCount = first.getCollectCount() - 1;
                    }
                    values2.put("collectCount", collectCount);
                    DataSupport.updateAll(VoiceItemBean.class,values2,"titleName = ? and isTitle = ?",itemBean.getTitleName(),"1");
                    notifyDataSetChanged();
                }

            });
            // Tapping the play icon and tapping the clip name both send the URL to the same play
            // listener.
            holder.item_iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mDatas.get(position).getUrl();
                    if (onplayVoiceListener != null) {
                        onplayVoiceListener.onPlayVoice(url);
                    }
                }
            });
            holder.item_tv_des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mDatas.get(position).getUrl();
                    if(onplayVoiceListener!=null){
                        onplayVoiceListener.onPlayVoice(url);
                    }
                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Title rows map to TITLE_TYPE and all others to CONTENT_TYPE, which onCreateViewHolder
        // uses to pick the layout.
        return mDatas.get(position).isTitle() ? TITLE_TYPE : CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_arrow;
        TextView item_tv_title;
        FrameLayout item_fl_bg;
        TextView item_tv_des;
        ImageView item_iv_share;
        ImageView item_iv_collect;
        ImageView item_iv_play;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root's class decides which ids are looked up: a FrameLayout root gets the title
            // views and any other root gets the clip views. The two layouts therefore need
            // different root classes, or the fields onBindViewHolder uses stay null.
            if (itemView instanceof FrameLayout) {
                item_tv_title = (TextView) itemView.findViewById(R.id.item_tv_title);
                item_arrow = (ImageView) itemView.findViewById(R.id.item_arrow);
                item_fl_bg = (FrameLayout) itemView.findViewById(R.id.item_fl_bg);
            } else {
                item_tv_des = (TextView) itemView.findViewById(R.id.item_tv_des);
                item_iv_share = (ImageView) itemView.findViewById(R.id.item_iv_share);
                item_iv_collect = (ImageView) itemView.findViewById(R.id.item_iv_collect);
                item_iv_play = (ImageView) itemView.findViewById(R.id.item_iv_play);
            }

        }


    }

    /**
     * Both listeners are optional, and the click handlers check for null before calling them.
     */
    public void setOnShareVoiceListener(OnShareVoiceListener onShareVoiceListener) {
        this.onShareVoiceListener = onShareVoiceListener;
    }

    public void setOnplayVoiceListener(OnplayVoiceListener onplayVoiceListener) {
        this.onplayVoiceListener = onplayVoiceListener;
    }

}
