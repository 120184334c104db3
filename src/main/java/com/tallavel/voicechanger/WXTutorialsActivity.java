/*
 * Fills one tutorial screen with a title and a steps text, both chosen from string resources by
 * the int "type" extra. The back button closes the screen.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Step-by-step tutorial. The int "type" extra picks the target: 4 WeChat, 2 CF, 3 Kuaishou.
 */
public class WXTutorialsActivity extends NBaseActivity {

    private ImageView toolbar_back;

    /**
     * Hands the back button to the base class when it asks for a view.
     */
    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_tutorials);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_steps = (TextView) findViewById(R.id.tv_steps);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any value other than 2 or 3, including a missing extra that defaults to 4, falls to the
        // default branch, so an unknown type still gets a full screen.
        int type = getIntent().getIntExtra("type", 4);
        switch (type) {
            case 2:
                tv_title.setText(R.string.tutorial_cf_title);
                tv_steps.setText(R.string.tutorial_cf_steps);
                break;
            case 3:
                tv_title.setText(R.string.tutorial_ks_title);
                tv_steps.setText(R.string.tutorial_ks_steps);
                break;
            default:
                tv_title.setText(R.string.tutorial_wx_title);
                tv_steps.setText(R.string.tutorial_wx_steps);
                break;
        }
    }
}
