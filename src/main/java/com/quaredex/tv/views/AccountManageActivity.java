/*
 * Account-management screen that shows the current user's ID and offers three actions: going back,
 * opening ThirdLoginActivity to switch accounts, or opening ChangePwActivity. A Facebook
 * CallbackManager is obtained in onCreate, and every activity result is forwarded to it, so
 * onCreate must have run before any result arrives.
 */
package com.quaredex.tv.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.bean.User;
import com.quaredex.tv.ui.SwitchAccount;

import tv.quaredex.com.ui.login.ThirdLoginActivity;

/**
 * 账号管理类
 *
 */
public class AccountManageActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_ic_back;
	private Button btn_switch_account, btn_change_pw;
	/**
	 * Set in onCreate and read in onActivityResult, so it is null until onCreate has run.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager_layout);

		ll_ic_back = (LinearLayout) findViewById(R.id.ll_ic_back);
		ll_ic_back.setOnClickListener(this);
		// The ID text is read from the shared User instance once, when the screen is created.
		Init.setContent(R.id.tv_accountid, "ID:" + User.getInstance().userid,
				getWindow().getDecorView());

		btn_switch_account = (Button) findViewById(R.id.btn_switch_account);
		btn_switch_account.setOnClickListener(this);
		callbackManager = SwitchAccount.setFacebook(AccountManageActivity.this);
		btn_change_pw = (Button) findViewById(R.id.btn_change_pw);
		btn_change_pw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.e("AccountManageActivity", v.toString());
		switch (v.getId()) {
		case R.id.ll_ic_back:
			Log.e("AccountManageActivity", "ic_back");
			finish();
			break;
		case R.id.btn_switch_account:// 切换登录账号
			Log.e("AccountManageActivity", "btn_switch_account");
			// Opens the login screen without finishing this one, so Back from there returns here.
			startActivity(new Intent(this, ThirdLoginActivity.class));
			break;
		case R.id.btn_change_pw:
			startActivity(new Intent(this, ChangePwActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes each result on to the callback manager from SwitchAccount, after the base class
		// has handled it.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
