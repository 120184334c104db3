/*
 * Base activity for the screens here, which now and then offers a paid upgrade in a popup. Each
 * onResume, while the "buy" flag in the "sale" preferences is unset and the current hour is before
 * a fixed cutoff, a resume counter in the same preferences advances. Every eighth counted resume
 * posts a message that shows the popup one second later, centred over the view the subclass
 * returns from getPopView. Buying from the popup runs pay, whose success sets the "buy" flag and
 * so ends the counting. Subclasses also get playWhenPrepared to wire a MediaPlayer's prepared and
 * error listeners.
 */
package com.tallavel.voicechanger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hms.agent.alipay.base.AliPayCommonConfig;
import com.huawei.android.hms.agent.alipay.base.PayCallBack;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.lafonapps.common.base.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class NBaseActivity extends BaseActivity {

    private PopupWindow chargePop;

    /**
     * Message 0 is sent only by onResume. The isFinishing check stops the popup from being shown
     * on an activity that begins closing during the one-second delay.
     */
    private Handler showPopWindowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        showChargePop();
                        Log.i("test", "showChargePop");
                    }
                    break;
            }
        }
    };

    /**
     * The popup is shown over this view's window, so it must return a view that is attached by the
     * time the delayed message arrives.
     */
    abstract View getPopView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("sale", Context.MODE_PRIVATE);
        boolean buy = sp.getBoolean("buy", false);
        if (!buy) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            String todaytDate = sdf.format(date);
            // Only a strictly earlier time counts; an equal time or a parse failure yields 0 and
            // leaves the counter untouched.
            if (compare_date(todaytDate,"2018-06-13 24") == -1) {
                int time = sp.getInt("time", 0);
                SharedPreferences.Editor edit = sp.edit();
                // Example: a stored 7 becomes 8, so 0 is written back and the popup is scheduled;
                // a stored 3 becomes 4 and is written back with no popup.
                if (++time >= 8) {
                    edit.putInt("time", 0).commit();
                    showPopWindowHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    edit.putInt("time", time).commit();
                }
            }
        }
    }
    /**
     * Returns 1, -1 or 0 as the first time is after, before or equal to the second. It also
     * returns 0, after printing the stack trace, when either string fails to parse.
     */
    public int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
    public void showChargePop() {
        // The popup and its listeners are built once per activity and reused by later calls.
        if (chargePop == null) {
            View chargeView = LayoutInflater.from(this).inflate(R.layout.pop_charge, null);
            chargePop = new PopupWindow(chargeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView pop_iv_close = (ImageView) chargeView.findViewById(R.id.pop_iv_close);
            ImageView iv_bg = (ImageView) chargeView.findViewById(R.id.iv_bg);
            TextView pop_tv_bug = (TextView) chargeView.findViewById(R.id.pop_tv_bug);
            Button btn_buy = (Button) chargeView.findViewById(R.id.btn_buy);
            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first runs the dismiss listener, which restores the window's
                    // opacity, before payment starts.
                    chargePop.dismiss();
                    pay();
                }
            });
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NBaseActivity.this, VipActivity.class));
                    chargePop.dismiss();
                }
            });
            pop_tv_bug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NBaseActivity.this, VipActivity.class));
                    chargePop.dismiss();
                }
            });
            pop_iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chargePop.dismiss();
                }
            });
            // Every way of closing the popup passes through here, undoing the dimming applied just
            // before it is shown.
            chargePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.alpha = 1.0f;
                    window.setAttributes(wl);
                }
            });
            // A fully transparent background, so only the inflated layout is visible.
            chargePop.setBackgroundDrawable(new ColorDrawable(0));
        }
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is up.
        wl.alpha = 0.7f;
        window.setAttributes(wl);
        chargePop.showAtLocation(getPopView(), Gravity.CENTER, 0, 0);
    }

    private void pay() {
        AliPayCommonConfig.sharedCommonConfig.pay("4", 5.0, this, new PayCallBack() {
            @Override
            public void paySuccess() {
                // Marks the user as VIP through VipUtils, then sets the "buy" flag so that
                // onResume stops counting and never schedules the popup again.
                VipUtils.keepVipDuration(4);
                VipUtils.setUserVip(4);
                Toast.makeText(NBaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                SharedPreferences sp = getSharedPreferences("sale", Context.MODE_PRIVATE);
                sp.edit().putBoolean("buy", true).commit();
            }

            @Override
            public void payFailure(String errorCode) {
                showPayFailure(NBaseActivity.this, errorCode);
            }
        });
    }

    public static void showPayFailure(Context context, String errorCode) {
        // Error code 6001 is reported as a cancellation and 6002 as a network failure; any other
        // code is appended to a generic failure message.
        if ("6001".equals(errorCode)) {
            Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
        } else if ("6002".equals(errorCode)) {
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "支付失败" + errorCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A voice pack clip buffers off the UI thread and starts, with a toast of the given length,
     * once it is ready. A load that fails then is told as a failing setDataSource is.
     */
    void playWhenPrepared(MediaPlayer player, final int toastLength) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                Toast toast = Toast.makeText(NBaseActivity.this, "语音包播放中...", toastLength);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(NBaseActivity.this, "暂时无法播放，请稍后再试:" + what, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the player does not go on to call
                // a completion listener. It stays in its error state until reset is called.
                return true;
            }
        });
    }
}
