package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the loading indicator library: a spinning progress bar that show() and hide() toggle.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides at once, unlike the library, which can delay hiding.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
