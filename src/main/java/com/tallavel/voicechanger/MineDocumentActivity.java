/*
 * Reads every saved recording row through a greenDAO session on record.db, reverses the loaded
 * order and shows the rows through MyAdapter, with tv_empty shown while the list is empty. The
 * list, the adapter and the click handler share mData, so a list position is also an index into
 * it. One MediaPlayer lives as long as the screen: each tap resets and refills it, and onDestroy
 * releases it.
 */
package com.tallavel.voicechanger;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;
import greendao.gen.UserDao;

/**
 * Lists the saved recordings from record.db, newest first, and plays a tapped one.
 */
public class MineDocumentActivity extends NBaseActivity {

    private ImageView toolbar_back;
    private ArrayList<User> mData;
    private MediaPlayer mPlayer;

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_document);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        ListView lv_document = (ListView) findViewById(R.id.lv_document);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Relies on MyApplication.onCreate having stored the application context.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(MyApplication.context, "record.db", null);
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        UserDao userDao = daoSession.getUserDao();
        mData = new ArrayList<>(userDao.loadAll());
        Collections.reverse(mData);

        mPlayer = new MediaPlayer();
        lv_document.setEmptyView(findViewById(R.id.tv_empty));
        lv_document.setAdapter(new MyAdapter<User>(mData, R.layout.item_mine_document) {
            @Override
            public void bindView(ViewHolder holder, User obj) {
                holder.setText(R.id.tv_name, obj.getName());
                // Duration is stored as whole seconds in text, so "75" shows as "01:15".
                holder.setText(R.id.tv_duration, Utils.formatSeconds(Integer.parseInt(obj.getDuration())));
                holder.setText(R.id.tv_size, obj.getSize());
            }
        });
        lv_document.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // reset returns the player to the idle state, the only state where
                    // setDataSource is accepted, so a tap during playback stops the first clip and
                    // starts the new one.
                    mPlayer.reset();
                    mPlayer.setDataSource(mData.get(position).getPath());
                    // prepare blocks until the file is ready. A path that cannot be opened throws
                    // IOException here or in setDataSource, and the catch turns that into a toast.
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (IOException e) {
                    Toast.makeText(MineDocumentActivity.this, "无法播放", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }
}
