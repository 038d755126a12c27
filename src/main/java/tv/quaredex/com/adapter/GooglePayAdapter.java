/*
 * Builds the recharge list from the first data entry's exchange rates and starts an in-app billing
 * purchase when a row's button is pressed. Each row's listener checks that the finished purchase
 * matches that row's SKU and then reports the SKU and order id to the server. The server reply is
 * DES-decoded; on success a broadcast carries the credited amount, and on any failure the request
 * URL is saved under the "payID" preference.
 */
package tv.quaredex.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;

import java.util.List;

import tv.quaredex.com.bean.ChargeInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.JsonUtil;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.utils.googlepayutils.IabHelper;
import tv.quaredex.com.utils.googlepayutils.IabResult;
import tv.quaredex.com.utils.googlepayutils.Purchase;

/**
 * Google Pay Adapter
 */
public class GooglePayAdapter extends BaseAdapter {
    private  Context context;
    private ChargeInfo chargeInfo;
    private IabHelper mHelper;
    private List<String> skus;
    private List<String> pricesList;
    /**
     * skus and pricesList are matched to exchange-rate rows by index, so row i buys skus.get(i)
     * and shows pricesList.get(i) when present.
     */
    public GooglePayAdapter(ChargeInfo chargeInfo, Context context, IabHelper mHelper,List<String> skus,List<String> pricesList) {
        this.chargeInfo=chargeInfo;
        this.context=context;
        this.mHelper=mHelper;
        this.skus=skus;
        this.pricesList=pricesList;
    }

    /**
     * Only the first element of the charge data is used; its exchange-rate list sets the row
     * count.
     */
    @Override
    public int getCount() {
        return chargeInfo.getData().get(0).getExchangeRates().size();
    }

    @Override
    public Object getItem(int position) {
        return chargeInfo.getData().get(0).getExchangeRates().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new view every call and ignores the recycled view, so each row gets fresh widgets
     * and its own listeners.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View inflateView=View.inflate(context, R.layout.chargeitem_layout,null);
        TextView mIdealMoney=(TextView) inflateView.findViewById(R.id.idealMoney);
        TextView mAdditionMoney=(TextView) inflateView.findViewById(R.id.additionMoney);
        Button mCash=(Button) inflateView.findViewById(R.id.cash);
        // Rows beyond the SKU list length get a disabled button, since skus.get(i) would have no
        // entry for them.
        mCash.setEnabled(i<skus.size());
        //when purchase finished listener
        final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
                = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed result only logs and shows a toast; a successful purchase whose SKU
                // differs from this row's is ignored.
                if (result.isFailure()) {
                    Log.d("googlePay", "Error purchasing: " + result);
                    Toast.makeText(context,"Error purchasing",Toast.LENGTH_SHORT).show();
                    return;
                } else if (purchase.getSku().equals(skus.get(i))) {

                    String orderId = purchase.getOrderId();//orderId
                    updataToaserver(skus.get(i),orderId);
                }

            }
        };
        mCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context,"购买",Toast.LENGTH_SHORT).show();


                //开始支付
                try {
                    // The context is cast to Activity for the purchase flow, and 10001 is the
                    // request code passed along with it; if another billing operation is running,
                    // the exception is only printed and no purchase starts.
                    mHelper.launchPurchaseFlow((Activity) context, skus.get(i), 10001, mPurchaseFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }

            }
        });
        ChargeInfo.DataEntity.ExchangeRatesEntity exchangeRatesEntity=chargeInfo.getData().get(0).getExchangeRates().get(i);
        mIdealMoney.setText(String.valueOf(exchangeRatesEntity.getIdealMoneyWithAddition()));
        int additionMoney=exchangeRatesEntity.getAdditionMoney();
        // A zero bonus hides the bonus label with INVISIBLE, which keeps its space in the layout.
        if(additionMoney==0){
            mAdditionMoney.setVisibility(View.INVISIBLE);
        }else {
            mAdditionMoney.setText("+" + additionMoney);
        }
        // The store-supplied price string is preferred; without one the row falls back to "$" plus
        // the cash value from the server data, e.g. "$4.99".
        if(pricesList!=null&&i<pricesList.size()){
            mCash.setText(pricesList.get(i));
        }else {

            mCash.setText("$" + String.valueOf(exchangeRatesEntity.getCash()));
        }

        return inflateView;
    }

    /**
     * Sends the user id from preferences, the session sig, the SKU and the order id as query
     * parameters on the pay URL.
     */
    private void updataToaserver(final String skuId, final String orderId) {
        final StringBuffer url=new StringBuffer(URLConstant.GooglePay);
        url.append("&UserId=").append(MySpUtils.getInt(Init.init, "id"))
                .append("&sig=").append(Init.sig)
                .append("&ProductId=").append(skuId)
                .append("&TransactionId=").append(orderId);
        MyStringRequest myStringRequest=new MyStringRequest(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String decode = DesUtil.decode(s,false);
                String code=JsonUtil.getJsonString("code",decode);
                Double money=JsonUtil.getJsonDouble("data",decode);
                // On a non-"ok" code the full URL is saved under "payID"; on "ok" that key is
                // cleared to an empty string and the decoded data value is broadcast as "money".
                if(!"ok".equals(code)){

                    Toast.makeText(context,"上传失败",Toast.LENGTH_SHORT).show();
                    MySpUtils.put(context,"payID",url.toString());
                }else{
                    Toast.makeText(context,"上传成功",Toast.LENGTH_SHORT).show();
                    MySpUtils.put(context,"payID","");
                    Intent intent=new Intent();
                    intent.putExtra("money",money);
                    intent.setAction("com.golomee.live.coin");
                    context.sendBroadcast(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors also save the URL under "payID", matching the non-"ok" reply
                // path.
                MySpUtils.put(context,"payID",url.toString());
            }
        });
        // 3000 ms timeout, up to 3 retries, with a backoff multiplier of 1.0 so every retry uses
        // the same timeout.
        myStringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.0f));
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(myStringRequest);

    }
}
