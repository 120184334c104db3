/*
 * Loads the category title rows from LitePal once in onCreate and shows each row's titleName and
 * stored collectCount through MyAdapter. Tapping a row opens MyCollectedVoiceBagActivity with that
 * category's type and title name as extras. Because the rows are read only in onCreate, counts
 * changed on another screen appear only when this one is created again.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tallavel.voicechanger.bean.VoiceItemBean;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;

/**
 * Voice pack categories with their collected counts; a tap lists that category's collected clips.
 */
public class MyCollectBagActivity extends NBaseActivity {

    private ImageView toolbar_back;
    private ArrayList<VoiceItemBean> mData;

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_bag);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        ListView lv_collect_bag = (ListView) findViewById(R.id.lv_collect_bag);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Selects rows by the isTitle column, matching the boolean as the stored value "1".
        // Renaming that field in VoiceItemBean changes the column this query names.
        mData = new ArrayList<>(DataSupport.where("isTitle = ?", "1").find(VoiceItemBean.class));
        lv_collect_bag.setAdapter(new MyAdapter<VoiceItemBean>(mData, R.layout.item_my_collect_bag) {
            @Override
            public void bindView(ViewHolder holder, VoiceItemBean obj) {
                holder.setText(R.id.tv_title_name, obj.getTitleName());
                // The count comes from the title row itself, not from counting the category's
                // clips.
                holder.setText(R.id.tv_collect_count, "已收藏 " + obj.getCollectCount() + " 条");
            }
        });
        lv_collect_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mData backs the adapter, so the list position indexes it directly.
                VoiceItemBean bean = mData.get(position);
                Intent intent = new Intent(MyCollectBagActivity.this, MyCollectedVoiceBagActivity.class);
                intent.putExtra("type", bean.getType());
                intent.putExtra("title", bean.getTitleName());
                startActivity(intent);
            }
        });
    }
}
