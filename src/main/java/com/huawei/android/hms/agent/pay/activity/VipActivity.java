/*
 * Shows the membership state and four purchasable plans, and starts a payment when a plan is
 * tapped. onCreate fills each plan row from the parallel name and price arrays and makes the
 * activity their click listener. onClick maps the tapped row to a plan code, and pay charges that
 * plan's price through the shared payment config. A successful payment records the plan with
 * VipUtils and redraws the state line through showState, the same method used at startup.
 */
package com.huawei.android.hms.agent.pay.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hms.agent.alipay.base.AliPayCommonConfig;
import com.huawei.android.hms.agent.alipay.base.PayCallBack;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicechanger.NBaseActivity;
import com.tallavel.voicechanger.R;

/**
 * Membership screen: the current state and the four plans. The plan code passed to pay() is the
 * one VipUtils.getTime reads: 1 week, 2 month, 3 three months, 4 year.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    private TextView vip_state;
    private String[] prices;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        vip_state = (TextView) findViewById(R.id.vip_state);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both arrays are read by the same index as ids below, so each needs at least four entries
        // in plan order; prices is kept as a field for pay.
        String[] names = getResources().getStringArray(R.array.vip_plan_names);
        prices = getResources().getStringArray(R.array.vip_plan_prices);
        int[] ids = {R.id.vip_plan_1, R.id.vip_plan_2, R.id.vip_plan_3, R.id.vip_plan_4};
        for (int i = 0; i < ids.length; i++) {
            TextView plan = (TextView) findViewById(ids[i]);
            plan.setText(getString(R.string.vip_plan_text, names[i], prices[i]));
            plan.setOnClickListener(this);
        }
        showState();
    }

    private void showState() {
        // State 1 shows the valid text with VipUtils.getVipTime filled in; 0 and 2 have their own
        // texts, and every other value falls back to the no-membership text.
        switch (VipUtils.getVipState()) {
            case 1:
                vip_state.setText(getString(R.string.vip_state_valid, VipUtils.getVipTime()));
                break;
            case 0:
                vip_state.setText(R.string.vip_state_expired);
                break;
            case 2:
                vip_state.setText(R.string.vip_state_pending);
                break;
            default:
                vip_state.setText(R.string.vip_state_none);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_plan_1:
                pay(1);
                break;
            case R.id.vip_plan_2:
                pay(2);
                break;
            case R.id.vip_plan_3:
                pay(3);
                break;
            case R.id.vip_plan_4:
                pay(4);
                break;
        }
    }

    private void pay(final int code) {
        // Plan codes 1 to 4 index prices at code minus one, so code 3 charges prices[2]; the entry
        // must parse as a number, or parseDouble throws before any payment starts.
        double price = Double.parseDouble(prices[code - 1]);
        AliPayCommonConfig.sharedCommonConfig.pay(String.valueOf(code), price, this, new PayCallBack() {
            @Override
            public void paySuccess() {
                // Runs only on a success report; the state line is redrawn afterwards so the new
                // membership shows without leaving the screen.
                VipUtils.keepVipDuration(code);
                VipUtils.setUserVip(code);
                Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                showState();
            }

            @Override
            public void payFailure(String errorCode) {
                NBaseActivity.showPayFailure(VipActivity.this, errorCode);
            }
        });
    }
}
