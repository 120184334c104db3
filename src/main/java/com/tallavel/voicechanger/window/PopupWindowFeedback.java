/*
 * A full-width popup with two buttons: rate calls AndroidShareUtils.goToMarket and closes, and
 * cancel only closes. Every way of closing, including a touch outside or the back key, runs the
 * dismiss listener, which forwards to clickDismiss, so the caller learns of each close in one
 * place.
 */
package com.tallavel.voicechanger.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tallavel.voicechanger.AndroidShareUtils;
import com.tallavel.voicechanger.R;

/**
 * Bottom popup asking for a rating in the app market.
 */
public class PopupWindowFeedback extends PopupWindow {

    private Context context;
    private popviewOnClickListener listener;

    public interface popviewOnClickListener {
        void clickDismiss();
    }

    /**
     * context must be an Activity, because showAtBottom casts it to reach the window.
     */
    public PopupWindowFeedback(final Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);
        view.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidShareUtils.goToMarket(context);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Installed once here. setOnClickListener only swaps the listener this forwards to, and a
        // null one is skipped.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.clickDismiss();
                }
            }
        });
    }

    public void setOnClickListener(popviewOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The anchor the caller passes is not attached to any window, so the popup is shown at the
     * bottom of the activity's own window.
     */
    public void showAtBottom(View anchor) {
        // Gravity.BOTTOM with offsets of 0 and 0 places the popup flush with the bottom of the
        // window.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
