/*
 * Builds the settings screen, wiring four menu rows to one shared click handler and the back arrow
 * to finish(). Depending on the tapped row, the handler opens VipActivity, a survey page through
 * WenjuanActivity, a bottom popup from PopupWindowFeedback or FeedbackInputActivity. It also
 * supplies NBaseActivity with a banner container that is found lazily.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.netpower.rb_common.Feedback.FeedbackInputActivity;
import com.netpower.rb_common.WenJuan.WenjuanActivity;
import com.tallavel.voicechanger.window.PopupWindowFeedback;

public class SettingActivity extends NBaseActivity implements View.OnClickListener {

    LinearLayout tuijian_layout;
    @Override
    View getPopView() {
        return tuijian_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Only this row is kept in a field because getPopView must return it later; the other rows
        // are needed just long enough to attach the listener.
        tuijian_layout=(LinearLayout) findViewById(R.id.tuijian_layout);

        tuijian_layout.setOnClickListener(this);

        LinearLayout gei_layout = (LinearLayout) findViewById(R.id.gei_layout);
        gei_layout.setOnClickListener(this);

        LinearLayout yijian_layout = (LinearLayout) findViewById(R.id.yijian_layout);
        yijian_layout.setOnClickListener(this);

        LinearLayout my_doucment = (LinearLayout) findViewById(R.id.my_doucment);
        my_doucment.setOnClickListener(this);
        ImageView ll_fanhui= (ImageView) findViewById(R.id.ll_fanhui);
        // The back arrow gets its own listener instead of going through onClick, so the switch
        // below never sees its id.
        ll_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_doucment:
                Intent intentMy = new Intent(SettingActivity.this, VipActivity.class);
                startActivity(intentMy);
                break;
            case R.id.tuijian_layout:
                WenjuanActivity.present(SettingActivity.this, "https://www.wenjuan.in/s/JbuAne7/");
                break;
            case R.id.gei_layout:
                // Inflated with a null parent, so no container supplies layout params for its
                // root; the view is then handed to showAtBottom.
                View contentView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.layout_popupwindow, null);
                PopupWindowFeedback popupWindowFeedback = new PopupWindowFeedback(SettingActivity.this);
                popupWindowFeedback.showAtBottom(contentView);
                // The dismiss callback is empty, so closing the popup triggers nothing on this
                // screen.
                popupWindowFeedback.setOnClickListener(new PopupWindowFeedback.popviewOnClickListener() {
                    @Override
                    public void clickDismiss() {
                    }
                });
                break;
            case R.id.yijian_layout:
                startActivity(new Intent(this, FeedbackInputActivity.class));
                break;
        }
    }
    private LinearLayout nativeViewContainer;
    /**
     * Finds the container once and caches it in nativeViewContainer, so later calls from the base
     * class skip findViewById and get the same view.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (nativeViewContainer == null) {
            nativeViewContainer = (LinearLayout) findViewById(R.id.native_view_container);
        }
        return nativeViewContainer;
    }


}
