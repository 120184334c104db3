package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.lafonapps.common.ad.adapter.BannerViewAdapter;
import com.lafonapps.common.ad.adapter.InterstitialAdapter;
import com.lafonapps.common.ad.adapter.NativeAdViewAdapter;

/**
 * Stand-in for the maker's ad-showing base screen (not served by any registry). It shows no ads.
 */
public class BaseActivity extends AppCompatActivity {

    protected ViewGroup getBannerViewContainer() {
        return null;
    }

    public void onAdOpened(BannerViewAdapter bannerViewAdapter) {
    }

    public void onAdOpened(InterstitialAdapter interstitialAdapter) {
    }

    public void onAdOpened(NativeAdViewAdapter nativeAdViewAdapter) {
    }
}
