/*
 * A tutorial menu whose handlers each open WXTutorialsActivity with a different integer "type"
 * extra, 4, 2 or 3, plus a handler that closes the screen. ll_lib serves both as the anchor for
 * the base class's popup and as the banner container.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class OperationTutorialsActivity extends NBaseActivity {
    private LinearLayout ll_lib;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_tutorials);
        ll_lib = (LinearLayout) findViewById(R.id.ll_lib);
    }

    @Override
    View getPopView() {
        return ll_lib;
    }

    /**
     * Public with a single View parameter, the signature that click handlers bound from a layout
     * need.
     */
    public void clickWX(View v) {
        Intent intent = new Intent(this, WXTutorialsActivity.class);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    public void clickCF(View v) {
        Intent intent = new Intent(this, WXTutorialsActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    public void clickKS(View v) {
        Intent intent = new Intent(this, WXTutorialsActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    /**
     * Overloads finish with a View parameter so it can serve as a click handler; it simply closes
     * the activity.
     */
    public void finish(View v) {
        finish();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (ll_lib==null){
            ll_lib = (LinearLayout) findViewById(R.id.ll_lib);
        }
        return ll_lib;
    }
}
