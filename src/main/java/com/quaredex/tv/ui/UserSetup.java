/*
 * Settings screen with rows for checking for an update, sending feedback and opening the about
 * page, plus back and logout buttons. The update row fetches a version list through the shared
 * Volley queue and opens the store listing when the first entry's appVersion exceeds 11. Logout
 * asks for confirmation first. It then signs out of Facebook, requests a fresh user from the
 * server, replaces all stored preferences with the new id and nickname, and opens the third-party
 * login screen.
 */
package com.quaredex.tv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.update.SwitchGooglePlay;
import com.quaredex.tv.views.WidgetUtil;

import tv.quaredex.com.bean.UpdateInfo;
import tv.quaredex.com.bean.UserInitInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.ui.login.ThirdLoginActivity;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.MyUtils;
import tv.quaredex.com.utils.VolleySingleton;

public class UserSetup extends BaseActivity{

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setup);
		
		WidgetUtil.putDataInItem(-1,R.string.key_update, "", R.drawable.arrow, findViewById(R.id.layout1),this);
		WidgetUtil.putDataInItem(-1,R.string.key_feedback, "", R.drawable.arrow, findViewById(R.id.layout2),this);
		WidgetUtil.putDataInItem(-1,R.string.key_aboutus, "", R.drawable.arrow, findViewById(R.id.layout3),this);
		
		findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				UserSetup.this.startActivity(new Intent(view.getContext(), Aboutus.class));
				
			}
		});
		findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The toast appears at once; the result arrives later through the Volley response
				// callback.
				MyUtils.getShortToastByString(UserSetup.this,getString(R.string.updatechecking));
				String url = "http://cloud.tvapp.example/static/v1/list/versionList.json";
				MyStringRequest versionRequest = new MyStringRequest(url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						UpdateInfo updateInfo = gson.fromJson(response, UpdateInfo.class);
						// Only the first list entry is checked. Example: appVersion "12" parses to
						// 12 > 11, so the store page opens, while "11" gives the no-update toast.
						// A code other than "ok", or an empty or null list, shows nothing at all.
						if ("ok".equals(updateInfo.code)) {
							if (updateInfo.data != null && updateInfo.data.size()>=1) {
								if (Integer.parseInt(updateInfo.data.get(0).appVersion) > 11) {
									SwitchGooglePlay.showMarket(UserSetup.this);
								}else {
									MyUtils.getShortToastByString(UserSetup.this,getString(R.string.no_update));
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyUtils.getShortToastByString(UserSetup.this,getString(R.string.network_error));
					}
				});
				VolleySingleton.getVolleySingleton(UserSetup.this).addToRequestQueue(versionRequest);
				
			}
		});
		findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(),UserFeedBack.class));
			}
		});
		findViewById(R.id.ll_ic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_logout_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The negative button has an empty handler, so the dialog just closes and nothing
				// is reset.
				new AlertDialog.Builder(UserSetup.this).setMessage(R.string.dialog_makesure_log_out).setPositiveButton(R.string.makesure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						getNewId();
					}
				}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).show();
			}
		});
	}

	private void getNewId(){
		// The Facebook session is ended before the server call, so it stays logged out even when
		// the request below fails.
		LoginManager.getInstance().logOut();
		String url = URLConstant.INITUSER;
		// URLConstant.INITUSER is extended with "&", so it must already carry a query string.
		url += "&sig=" + Init.sig + "&encode=0";
		MyStringRequest myRequest = new MyStringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (gson == null) {
					gson = new Gson();
				}
				UserInitInfo userInitInfo = gson.fromJson(response, UserInitInfo.class);
				if ("ok".equals(userInitInfo.getCode())) {
					// All preferences are wiped first, then only the new id and nickName are
					// written back. Every other stored value, such as the "sign" key
					// WriteSignActivity reads and writes, is gone.
					MySpUtils.clearAll(getApplicationContext());
					MySpUtils.put(UserSetup.this, "id", userInitInfo.getData().getUserId());
					MySpUtils.put(UserSetup.this, "nickName", userInitInfo.getData().getUserName());
					Intent intent = new Intent();
					// WriteSignActivity broadcasts this same action after saving a signature, so
					// both user-data changes are announced the same way.
					intent.setAction("com.golomee.live.update");
					UserSetup.this.sendBroadcast(intent);
					// UserSetup is not finished here, so it stays in the back stack beneath the
					// login screen.
					UserSetup.this.startActivity(new Intent(UserSetup.this,ThirdLoginActivity.class));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyUtils.getShortToastByString(UserSetup.this,getString(R.string.network_error));
			}
		});
		VolleySingleton.getVolleySingleton(this).addToRequestQueue(myRequest);
	}
	
}
