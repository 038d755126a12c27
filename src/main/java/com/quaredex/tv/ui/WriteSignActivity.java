/*
 * Edits the user's signature, which is limited to 140 weighted characters, and saves it to the
 * server. The field is filled from the stored "sign" preference. A watcher cuts back any edit that
 * pushes the weighted length past the limit and keeps a remaining-count label current. The save
 * button sends the text with the user id and nickname. On an "ok" reply the text is stored
 * locally, returned to the caller as a result extra and announced by broadcast, and the screen
 * closes.
 */
package com.quaredex.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import tv.quaredex.com.bean.PersonalCenter;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

public class WriteSignActivity extends Activity implements View.OnClickListener {
	private EditText sign;
	private TextView count;
	private static final int MAX_COUNT = 140;
	private Gson gson = new Gson();
	private String signText;
	private LinearLayout back;
	private LinearLayout save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wirte_sign_activity);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		sign.addTextChangedListener(mTextWatcher);
		// This puts the cursor at the end of the text loaded by initData, which must run first.
		// The label is set once here, since the watcher only fires on later edits.
		sign.setSelection(sign.length());
		setLeftCount();
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;

		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = sign.getSelectionStart();
			editEnd = sign.getSelectionEnd();
			// The watcher is detached while it changes the text itself, so delete and setText do
			// not call it again recursively.
			sign.removeTextChangedListener(mTextWatcher);
			// Each pass removes one character before the cursor until the weight fits. Example: at
			// 139.5 (counted as 140) with the cursor at the end, typing one non-ASCII character
			// gives 140.5, which rounds to 141, so that character is removed again.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			sign.setText(s);
			// This restores the cursor to the position left after trimming.
			sign.setSelection(editStart);
			sign.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};
	/**
	 * 计算文本长度，ASCII字符按半个字符计算
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int charCode = (int) c.charAt(i);
			// Codes 1 to 126 weigh half; code 0, code 127 and every non-ASCII character weigh one.
			if (charCode > 0 && charCode < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up. Example: "abc" weighs 1.5 and counts as 2, while two ASCII
		// letters plus one CJK character weigh 2.0 and also count as 2.
		return Math.round(len);
	}

	private void setLeftCount() {
		count.setText(String
				.valueOf((MAX_COUNT - getInputCount())));
	}
	private long getInputCount(){
		return calculateLength(sign.getText().toString());
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.ll_ic_back);
		save = (LinearLayout) findViewById(R.id.ll_save);
		sign = (EditText) findViewById(R.id.et_sign);
		count = (TextView) findViewById(R.id.tv_count);
		sign.requestFocus();
		// The keyboard is shown once after 100 ms from the Timer's background thread; cancel()
		// then ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) sign
						.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(sign, 0);
				timer.cancel();
			}
		}, 100);
	}

	private void initData() {
		sign.setText(MySpUtils.getString(this, "sign"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ic_back:
			finish();
			break;
		case R.id.ll_save:
			saveSign();
			break;
		default:
			break;
		}
	}

	private void saveSign() {
		// signText keeps the text as it was at submit time, and the response handler writes that
		// snapshot, not the field's later content.
		signText = sign.getText().toString();
		// The text is not trimmed here, so a signature of spaces is still sent; only an empty
		// field is skipped.
		if (!signText.equals("")) {
			StringBuffer url = new StringBuffer(URLConstant.UPDATEUSERINFO);
			try {
				String encode = URLEncoder.encode(signText, "UTF-8");
				// Both values are URL-encoded as UTF-8, and the stored nickname is sent along with
				// the sign.
				String nickName = URLEncoder.encode(MySpUtils.getString(this, "nickName"),"UTF-8");
				url.append("&encode=0")
				.append("&sig=")
				.append(Init.sig)
				.append("&UserId=")
				.append(MySpUtils.getInt(this, "id") + "")
				.append("&Sign=")
				.append(encode)
				.append("&nickName=").append(nickName);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			MyStringRequest myStringRequest = new MyStringRequest(
					url.toString(), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							PersonalCenter personalCenter = gson.fromJson(
									response, PersonalCenter.class);
							String code = personalCenter.getCode();
							if ("ok".equals(code)) {
								sign.setText(signText);
								MySpUtils.put(WriteSignActivity.this, "sign",
										signText);
								// The extra is added to the intent this activity was started with
								// and handed back through setResult, for a caller that used
								// startActivityForResult.
								Intent intent = WriteSignActivity.this.getIntent();
								intent.putExtra("sign", signText);
								WriteSignActivity.this.setResult(RESULT_OK, intent);
								sendBroadcastForChangeSing();
								finish();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(WriteSignActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					});
			VolleySingleton.getVolleySingleton(this).addToRequestQueue(
					myStringRequest);

		}
	}

	private void sendBroadcastForChangeSing() {
		Intent intent = new Intent();
		intent.setAction("com.golomee.live.update");
		this.sendBroadcast(intent);
	}

}
