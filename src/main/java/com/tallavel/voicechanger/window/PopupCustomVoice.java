/*
 * A popup with three bars whose values the caller reads through the getters. The save button only
 * notifies the listener, if one is set. It neither dismisses the popup nor stores the values, so
 * reading them and dismissing are left to the listener.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.tallavel.voicechanger.R;

/**
 * Custom voice settings. Each bar runs 0..100 and starts at the unchanged value: speed and pitch
 * in the middle (1.0), tremolo at the start (0).
 */
public class PopupCustomVoice extends PopupWindow {

    private SeekBar sb_speed, sb_pitch, sb_tremolo;
    private popCustomClickListener listener;

    public interface popCustomClickListener {
        void clickSave();
    }

    public PopupCustomVoice(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popcustom, null);
        sb_speed = (SeekBar) view.findViewById(R.id.sb_speed);
        sb_pitch = (SeekBar) view.findViewById(R.id.sb_pitch);
        sb_tremolo = (SeekBar) view.findViewById(R.id.sb_tremolo);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickSave();
                }
            }
        });
        setContentView(view);
        // 85% of the screen width: 1080 px gives 918 px.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable, so the popup takes key input and a touch outside or the back key dismisses
        // it. The background drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setPopCustomClickListener(popCustomClickListener listener) {
        this.listener = listener;
    }

    /**
     * 0.5 at the start, 1.0 in the middle, 2.0 at the end.
     */
    public double getSpeed() {
        return toRate(sb_speed.getProgress());
    }

    /**
     * Uses the same mapping as speed.
     */
    public double getPitch() {
        return toRate(sb_pitch.getProgress());
    }

    /**
     * 0 at the start to 1 at the end.
     */
    public double getTremolo() {
        return sb_tremolo.getProgress() / 100.0;
    }

    /**
     * Two straight lines meet at 50: from 0 to 50 each step adds 0.01, and from 50 to 100 each
     * step adds 0.02, so 25 gives 0.75 and 75 gives 1.5.
     */
    private double toRate(int progress) {
        if (progress <= 50) {
            return 0.5 + progress / 100.0;
        }
        return 1.0 + (progress - 50) / 50.0;
    }
}
