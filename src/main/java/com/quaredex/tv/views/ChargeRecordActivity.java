/*
 * Charge-history screen. It builds a request URL from the CHARGEHISTORY constant, the user ID
 * saved under "id" in MySpUtils and Init.sig, then queues it through VolleySingleton. When the
 * response parses to a ChargeHistoryInfo whose code is "200", its data list is shown through
 * ChargHistoryAdapter. Any other response, or an error, leaves the list view without an adapter.
 */
package com.quaredex.tv.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;

import java.util.ArrayList;
import java.util.List;

import tv.quaredex.com.adapter.ChargHistoryAdapter;
import tv.quaredex.com.bean.ChargeHistoryInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

/**
 * 充值记录
 */
public class ChargeRecordActivity extends BaseActivity {
	private LinearLayout ll_ic_back;
	private ArrayList<ChargeRecordCell> list = new ArrayList<ChargeRecordCell>();
	private ListView charge_record_listview;
	private Gson gson;
	/**
	 * Holds the data of the last successful response; the adapter is built around this list.
	 */
	private List<ChargeHistoryInfo.DataEntity> chargeHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_record_layout);
		ll_ic_back = (LinearLayout) findViewById(R.id.ll_ic_back);
		charge_record_listview = (ListView) findViewById(R.id.charge_record_listview);
		ll_ic_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                finish();
			}
		});
		

		init();
	}

	private void init() {
		StringBuffer url = new StringBuffer(URLConstant.CHARGEHISTORY);
		// Each parameter is appended with a leading "&", so the base URL is expected to already
		// carry a query part. encode is always sent as "0".
		url.append("&UserId=").append(MySpUtils.getInt(this, "id"))
				.append("&sig=").append(Init.sig).append("&encode=")
				.append("0");
		MyStringRequest request = new MyStringRequest(url.toString(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						// Gson is created on the first response and reused after that.
						if (gson == null) {
							gson = new Gson();
						}
						ChargeHistoryInfo chargeHistoryInfo = gson.fromJson(s,
								ChargeHistoryInfo.class);
						// Needs a non-null parse and a code of exactly "200". Gson returns null
						// for empty input, and that case is skipped like any other code.
						if (chargeHistoryInfo != null
								&& "200".equals(chargeHistoryInfo.getCode())) {
							chargeHistory = chargeHistoryInfo.getData();
							 charge_record_listview
							 .setAdapter(new ChargHistoryAdapter(chargeHistory,ChargeRecordActivity.this));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
		VolleySingleton.getVolleySingleton(this).addToRequestQueue(request);
	}

}
