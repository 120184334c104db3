/*
 * Shows the screen reached after a save and routes each of its four tappable views to a next step:
 * AndroidShareUtils.goToMarket, a survey page opened through WenjuanActivity, MainActivity or
 * MineDocumentActivity. The activity is its own click listener and switches on the tapped view's
 * id.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netpower.rb_common.WenJuan.WenjuanActivity;

public class SaveSuccessActivity extends NBaseActivity implements View.OnClickListener {

    private Button common_yes,common_no;
    private TextView golook;
    private TextView tv_toHome;
    /**
     * Hands NBaseActivity the golook view, which is null until initView has run.
     */
    @Override
    View getPopView() {
        return golook;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savesuccess);
        initView();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout and returns
     * null before it exists.
     */
    private void initView() {
        golook = (TextView) findViewById(R.id.golook);
        tv_toHome=(TextView) findViewById(R.id.tv_toHome);
        common_yes = (Button)findViewById(R.id.common_yes);
        common_no = (Button)findViewById(R.id.common_no);

        golook.setOnClickListener(this);
        common_yes.setOnClickListener(this);
        common_no.setOnClickListener(this);
        tv_toHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two navigation cases call finish() after starting the next screen so this one leaves
        // the back stack, while the first two keep it open to return to.
        switch (v.getId()) {
            case R.id.common_yes:
                AndroidShareUtils.goToMarket(this);
                break;
            case R.id.common_no:
                WenjuanActivity.present(this, "https://www.wenjuan.in/s/JbuAne7/");
                break;
            case R.id.tv_toHome:
                Intent intentHome = new Intent(SaveSuccessActivity.this,MainActivity.class);
                startActivity(intentHome);
                finish();
                break;
            case R.id.golook:
                Intent mineIntent = new Intent(SaveSuccessActivity.this, MineDocumentActivity.class);
                startActivity(mineIntent);
                finish();
                break;
        }
    }
}
