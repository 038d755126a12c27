/*
 * Recharge screen. It shows the stored coin balance, fills the Google Play coin list once
 * GooglePayManager has loaded both rates and prices, and starts a BluePay SMS payment from a
 * button. The balance is kept in MySpUtils under "money". It is refreshed from a broadcast after a
 * verified purchase and again when BluePay's dismiss listener runs. Purchase results reach the
 * IabHelper through onActivityResult.
 */
package com.quaredex.tv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.R;
import com.quaredex.tv.sdk.bluepay.BluePayUtil;
import com.quaredex.tv.views.ChargeRecordActivity;

import tv.quaredex.com.adapter.GooglePayAdapter;
import tv.quaredex.com.bean.ChargeInfo;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.googlepayutils.IabHelper;

/**
 * 充值: coins held, the Google Play coin list, the charge record and BluePay.
 */
public class UserCharge extends BaseActivity implements View.OnClickListener {
    private TextView tv_coin;
    private ListView lv_charge;
    private GooglePayManager googlePayManager;
    private IabHelper mHelper;
    private BluePayUtil bluePayUtil;

    /**
     * GooglePayAdapter sends the new balance after a verified purchase.
     */
    private BroadcastReceiver coinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0. The double is narrowed to float for storage and shown as an
            // int, so 12.7 displays as 12.
            float money = (float) intent.getDoubleExtra("money", 0);
            MySpUtils.putFloat(UserCharge.this, "money", money);
            tv_coin.setText((int) money + "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_charge);
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        lv_charge = (ListView) findViewById(R.id.lv_charge);
        findViewById(R.id.ll_ic_back).setOnClickListener(this);
        findViewById(R.id.tv_charge_record).setOnClickListener(this);
        findViewById(R.id.tv_bluepay).setOnClickListener(this);
        // Shows the last saved balance at once, before any network reply arrives.
        tv_coin.setText((int) MySpUtils.getFloat(this, "money") + "");
        // Registered here and unregistered in onDestroy, so balance updates reach only a live
        // screen.
        registerReceiver(coinReceiver, new IntentFilter("com.golomee.live.coin"));

        googlePayManager = GooglePayManager.getGooglePayManager(this);
        googlePayManager.setOnLoaded(new Runnable() {
            @Override
            public void run() {
                // The rates and the prices come by separate requests; the list needs both.
                ChargeInfo chargeInfo = googlePayManager.getChargeInfo();
                // If either the rate data or the price list is missing, the list is left without
                // an adapter.
                if (chargeInfo.getData() != null && googlePayManager.getPrices().size() > 0) {
                    lv_charge.setAdapter(new GooglePayAdapter(chargeInfo, UserCharge.this, mHelper, googlePayManager.getSkus(), googlePayManager.getPrices()));
                    googlePayManager.setListViewHeightBasedOnChildren(lv_charge);
                }
            }
        });
        // Starts loading the rates and prices. The returned IabHelper is kept so onActivityResult
        // can pass purchase results to it.
        mHelper = googlePayManager.requestGoodsAndPricesList(lv_charge);

        bluePayUtil = new BluePayUtil(this);
        // When BluePay ends, the loading dialog is dismissed and the balance is re-read from
        // storage. The screen therefore shows whatever is saved under "money" at that moment.
        bluePayUtil.setLisLintener(new BluePayUtil.OnDismissLoadingDialogLintener() {
            @Override
            public void disMissLoadingDialog() {
                googlePayManager.getLoadingDialog().dismiss();
                tv_coin.setText((int) MySpUtils.getFloat(UserCharge.this, "money") + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ic_back:
                finish();
                break;
            case R.id.tv_charge_record:
                startActivity(new Intent(this, ChargeRecordActivity.class));
                break;
            case R.id.tv_bluepay:
                // A failed charge register closes it through cancelProgressDialog.
                ad = googlePayManager.getLoadingDialog();
                // The dialog is shown before paySMS so it covers the payment; the dismiss listener
                // set in onCreate closes it.
                ad.show();
                bluePayUtil.paySMS(5, "coin");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when Play services are missing.
        if (mHelper != null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy to match the registration in onCreate; leaving it
        // registered would leak the receiver.
        unregisterReceiver(coinReceiver);
        super.onDestroy();
    }
}
