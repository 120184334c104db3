/*
 * Shows a list of questions in a RecyclerView fed by QuestionsAdapter, with a back button that
 * closes the screen. ll_lib is the banner container handed to the base class, and it is made
 * visible whenever a banner, interstitial or native ad reports that it opened.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lafonapps.common.ad.adapter.BannerViewAdapter;
import com.lafonapps.common.ad.adapter.InterstitialAdapter;
import com.lafonapps.common.ad.adapter.NativeAdViewAdapter;

public class NoFloatWindowActivity extends NBaseActivity implements View.OnClickListener {

    private LinearLayout ll_lib;
    ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_float_window);
        initUI();
    }

    @Override
    View getPopView() {
        // Null until initUI runs in onCreate; the base popup is only shown after onResume plus a
        // delay, and by then the field is set.
        return iv_back;
    }

    private void initUI() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        RecyclerView rv_questions = (RecyclerView) findViewById(R.id.rv_questions);
        QuestionsAdapter qa = new QuestionsAdapter();
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(qa);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishes on any click; the back button is the only view registered with this listener.
        finish();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (ll_lib==null){
            ll_lib = (LinearLayout) findViewById(R.id.ll_lib);
        }
        return ll_lib;
    }

    @Override
    public void onAdOpened(BannerViewAdapter bannerViewAdapter) {
        super.onAdOpened(bannerViewAdapter);
        // The field is set only by getBannerViewContainer, so that method must have run before any
        // of these callbacks.
        ll_lib.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened(InterstitialAdapter interstitialAdapter) {
        super.onAdOpened(interstitialAdapter);
        ll_lib.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened(NativeAdViewAdapter nativeAdViewAdapter) {
        super.onAdOpened(nativeAdViewAdapter);
        ll_lib.setVisibility(View.VISIBLE);
    }
}
