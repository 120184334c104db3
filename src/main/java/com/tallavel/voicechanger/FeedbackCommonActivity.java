/*
 * Routes the three buttons of the feedback screen through one onClick: back closes it, the
 * positive answer calls AndroidShareUtils.goToMarket and the negative one hands a fixed survey
 * address to WenjuanActivity.present. Neither answer closes this screen.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.netpower.rb_common.WenJuan.WenjuanActivity;

/**
 * Asks whether the user likes the app: yes opens the market page, no opens the survey.
 */
public class FeedbackCommonActivity extends NBaseActivity implements View.OnClickListener {

    private ImageView toolbar_back;

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_common);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        Button common_yes = (Button) findViewById(R.id.common_yes);
        Button common_no = (Button) findViewById(R.id.common_no);
        toolbar_back.setOnClickListener(this);
        common_yes.setOnClickListener(this);
        common_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.common_yes:
                // goToMarket shows a toast instead of crashing when no app handles market links.
                AndroidShareUtils.goToMarket(this);
                break;
            case R.id.common_no:
                WenjuanActivity.present(this, "https://www.wenjuan.in/s/JbuAne7/");
                break;
        }
    }
}
