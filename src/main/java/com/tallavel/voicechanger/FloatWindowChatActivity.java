/*
 * A help screen for the floating window: the back button closes it and the membership button opens
 * VipActivity. Both views share one click handler that switches on the view id, so a new clickable
 * view needs a listener and a case.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.hms.agent.pay.activity.VipActivity;

/**
 * How to use the floating window in a chat app, with a way to the membership screen it needs.
 */
public class FloatWindowChatActivity extends NBaseActivity implements View.OnClickListener {

    private ImageView toolbar_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window_chat);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        findViewById(R.id.btn_open_vip).setOnClickListener(this);
    }

    /**
     * Hands the back button to the base class whenever it asks for a view.
     */
    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.btn_open_vip:
                startActivity(new Intent(this, VipActivity.class));
                break;
        }
    }
}
