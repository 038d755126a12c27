/*
 * Loads what the coin purchase screen needs from two sources at once: the server's charge info
 * through Volley, and Google Play in-app prices through IabHelper. requestGoodsAndPricesList shows
 * the loading dialog, checks Play services, then starts both requests, and neither waits for the
 * other. Each request that finishes calls onLoaded, so it can run twice in either order; callers
 * then read chargeInfo, skus and prices through the getters. onLoaded must be set before
 * requesting, because both callbacks call it without a check.
 */
package com.quaredex.tv.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.security.DesUtil;

import java.util.ArrayList;
import java.util.List;

import tv.quaredex.com.bean.ChargeInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.VolleySingleton;
import tv.quaredex.com.utils.googlepayutils.IabHelper;
import tv.quaredex.com.utils.googlepayutils.IabResult;
import tv.quaredex.com.utils.googlepayutils.Inventory;
import tv.quaredex.com.widget.ChargeLoadingDialog;

public class GooglePayManager {

	private static final String TAG = "GooglePayManager";

	private IabHelper mHelper;
    private static GooglePayManager googlePayManager;
    
    private List<String> pricesList;
    private Context mContext;
    private ChargeLoadingDialog chargeLoadingDialog;
    private List<String> skus = new ArrayList<>();
    private ChargeInfo chargeInfo = new ChargeInfo();
    private  Gson gson = new Gson();
    private ListView googlePayListview;
    private List<String> productNameList;
    private Runnable onLoaded;

    public GooglePayManager(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a fresh manager on every call and replaces the stored static one, so state from
     * earlier calls is not shared.
     */
    public static GooglePayManager getGooglePayManager(Context context) {
        googlePayManager = new GooglePayManager(context);
        return googlePayManager;
    }

    /**
     * Run when the exchange rates or the prices have arrived.
     */
    public void setOnLoaded(Runnable onLoaded) {
        this.onLoaded = onLoaded;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public List<String> getSkus() {
        return skus;
    }

    /**
     * Null until getPricesList has run; after that it is filled asynchronously with one entry per
     * SKU.
     */
    public List<String> getPrices() {
        return pricesList;
    }

    /**
     * Null until the first request, because showLoadingDialog creates the dialog lazily.
     */
    public ChargeLoadingDialog getLoadingDialog() {
        return chargeLoadingDialog;
    }

    public IabHelper requestGoodsAndPricesList(ListView google_pays) {
    	googlePayListview = google_pays;
    	// The dialog is shown first because the unavailable path and both billing callbacks
    	// dismiss it.
    	showLoadingDialog();
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // This local shadows the mHelper field. Null is returned when Play services are
        // unavailable; otherwise the method returns the helper whose setup is still running.
        IabHelper mHelper = null;
        if (status != ConnectionResult.SUCCESS) {
            Toast.makeText(mContext, "google services status error", Toast.LENGTH_SHORT).show();
            chargeLoadingDialog.dismiss();

        }else{
        	getGoodLists();
            mHelper = getPricesList();
        }

        return mHelper;
    }

    private void getGoodLists() {

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(mContext);
        // Appends Init.sig and a fixed platform code as query parameters.
        String url = URLConstant.EXCHANGERATE + "&sig=" + Init.sig + "&Platform=12";
        MyStringRequest stringRequest = new MyStringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                    // false selects the API key; a plain JSON reply passes through DesUtil.decode
                    // unchanged.
                    String data = DesUtil.decode(s,false);
                    // Replaces the empty ChargeInfo created with the manager by the parsed reply.
                    chargeInfo = gson.fromJson(data, ChargeInfo.class);
                    onLoaded.run();
            }
        }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error is only printed. chargeInfo keeps its previous value and
				// onLoaded is not called.
				System.out.println(error.toString());
			}
		});
        volleySingleton.addToRequestQueue(stringRequest);

    }

    public IabHelper getPricesList() {
        
        String base64EncodedPublicKey = mContext.getResources().getString(R.string.google_app_base64key);

        mHelper = new IabHelper(mContext, base64EncodedPublicKey);

        // A new list on each call, so prices from an earlier query are not kept.
        pricesList = new ArrayList<>();
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "Problem setting up In-app Billing: " + result);
                    Toast.makeText(mContext, "Problem setting up In-app Billing:", Toast.LENGTH_SHORT).show();
                    chargeLoadingDialog.dismiss();
                    return;
                }
                // Stops if the field was cleared while setup was running.
                if (mHelper == null) return;

                Log.d(TAG, "Setup successful. Querying inventory.");
                // Six fixed SKUs; the query loop's bound of 5 matches this count.
                skus.add("com.quaredex.tv_coin01");
                skus.add("com.quaredex.tv_coin02");
                skus.add("com.quaredex.tv_coin03");
                skus.add("com.quaredex.tv_coin04");
                skus.add("com.quaredex.tv_coin05");
                skus.add("com.quaredex.tv_coin06");
                try {
                    mHelper.queryInventoryAsync(true, skus, pricesList, new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							    // Adds one price per SKU in skus order, so pricesList index i
							    // matches skus index i; a SKU the store does not list gets an empty
							    // price. A failed query adds nothing, but the dialog is still
							    // dismissed.
							    for (int i = 0; i <= 5; i++) {
                                if(null!=inv && result.isSuccess())
                                    pricesList.add(inv.getSkuDetails(skus.get(i)) == null ? "" : inv.getSkuDetails(skus.get(i)).getPrice());
                            }
							if (result.isSuccess())
								Toast.makeText(mContext, "查询成功", Toast.LENGTH_SHORT).show();
							Log.d(TAG, "onQueryInventoryFinished: "+pricesList.toString());
                            chargeLoadingDialog.dismiss();
                            // onLoaded runs whether or not the query succeeded, so callers must
                            // cope with an empty price list.
                            onLoaded.run();
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // When queryInventoryAsync throws this exception, only the stack trace is
                    // printed.
                    e.printStackTrace();
                }
            }
        });
        return mHelper;
    }
    private void showLoadingDialog() {
        if (chargeLoadingDialog == null)
            chargeLoadingDialog = new ChargeLoadingDialog(mContext);
        chargeLoadingDialog.show();
    }

    /**
     * Sizes the list so every row shows at once. Each row is built through getView without a
     * recycled view and measured, the heights are summed, and one divider goes between each pair
     * of rows. For 3 rows of 100 px with 2 px dividers the height is 300 + 2 × 2 = 304 px. An
     * empty adapter gives 0, a null adapter leaves the list untouched, and list padding is not
     * included.
     */
    public  void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // UNSPECIFIED: each row reports its natural height without a width limit.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = ((listView.getDividerHeight()*Math.max(0, listAdapter.getCount()-1)))+totalHeight; // listView.getDividerHeight()获取子项间分隔符占用的高度  listAdapter.getCount()返回数据项的数目
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


}
