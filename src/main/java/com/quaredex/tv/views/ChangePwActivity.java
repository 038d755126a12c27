/*
 * Password-change screen. User's password reset count decides the mode: at "0" the
 * current-password row and label are hidden and the old password is read from the value stored
 * under "password" in SPUtil, otherwise it comes from the first field. On Finish the inputs are
 * checked in order: current password when shown, then new, then confirmation, then whether they
 * match. The first failing check shows a toast and stops. When all pass, the changePassword
 * request is sent with the user ID and the old and new passwords. A reply with code "ok" raises
 * the reset count and closes the screen.
 */
package com.quaredex.tv.views;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.DefaultParamsHttpCompt;
import com.quaredex.tv.R;
import com.quaredex.tv.bean.User;
import com.quaredex.tv.json.JsonUtil;
import com.quaredex.tv.sharedp.SPUtil;

public class ChangePwActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_old_password, ll_ic_back;
	private TextView tv_current_password;
	private EditText tv_present_pw, tv_new_pw, tv_confirm_new_pw;
	private Button btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepw_layout);
		ll_old_password = (LinearLayout) findViewById(R.id.ll_old_password);
		tv_current_password = (TextView) findViewById(R.id.tv_current_password);

		// 根据是否是初次修改密码来隐藏
		if (User.getInstance().getPasswordResetCount().equals("0")) {
			ll_old_password.setVisibility(View.GONE);
			tv_current_password.setVisibility(View.GONE);
		}

		ll_ic_back = (LinearLayout) findViewById(R.id.ll_ic_back);
		ll_ic_back.setOnClickListener(this);

		tv_present_pw = (EditText) findViewById(R.id.tv_present_pw);
		tv_new_pw = (EditText) findViewById(R.id.tv_new_pw);
		tv_confirm_new_pw = (EditText) findViewById(R.id.tv_confirm_new_pw);

		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ic_back:
			finish();
			break;
		case R.id.btn_finish:// 修改密码
			String old_pd;

			// On a first change the user types no current password, so the stored one is sent as
			// OralPassword.
			if (User.getInstance().getPasswordResetCount().equals("0")) {// 第一次修改密码
				old_pd = (String) SPUtil.getInstance().getValue(
						"password", String.class);
			} else {// 非第一次修改密码

				old_pd = tv_present_pw.getText().toString();

			}
			String new_pd = tv_new_pw.getText().toString();
			String confirm_pd = tv_confirm_new_pw.getText().toString();

			// On a first change the current-password checks are skipped. Every length check allows
			// 6 to 16 characters inclusive: "abcde" (5) fails, "abcdef" (6) passes, and 17
			// characters fail.
			if (!User.getInstance().getPasswordResetCount().equals("0")) {
				if (old_pd.equals("")) {
					Toast.makeText(this, "Please input current password",
							Toast.LENGTH_SHORT).show();
					// Each break leaves the switch, so no request is sent after a failed check.
					break;
				} else if (old_pd.length() > 16 || old_pd.length() < 6) {
					Toast.makeText(this, "Password length should be 6~16",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

			if (new_pd.equals("")) {
				Toast.makeText(this, "Please input new password",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (new_pd.length() > 16 || new_pd.length() < 6) {
				Toast.makeText(this, "Password length should be 6~16",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (confirm_pd.equals("")) {
				Toast.makeText(this, "Please confirm your new password",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (confirm_pd.length() > 16 || confirm_pd.length() < 6) {
				Toast.makeText(this, "Password length should be 6~16",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Both strings have already passed the length check. The comparison is exact and
			// case-sensitive.
			if (!new_pd.equals(confirm_pd)) {
				Toast.makeText(this, "The\u00a0two\u00a0passwords\u00a0you\u00a0typed\u00a0do not\u00a0match",
						Toast.LENGTH_SHORT).show();
				break;
			}

			new DefaultParamsHttpCompt("https://cloud.app.example/api/v1/user/changePassword") {
				@Override
				public void callback(Message msg, boolean failed) {
					String code = (String) JsonUtil.findJsonLink("code",
							getObject());
					String result = (String) JsonUtil.findJsonLink("msg",
							getObject());
					// Any code other than "ok" shows the server's msg text after the failure
					// prefix.
					if (code.equals("ok")) {
						Toast.makeText(ChangePwActivity.this,
								"change password successfully",
								Toast.LENGTH_SHORT).show();
						// The count is stored as a string, so it is parsed, raised by one and
						// written back. For example, "0" becomes "1", so the next visit shows the
						// current-password field.
						int i = Integer.parseInt(User.getInstance()
								.getPasswordResetCount());
						i++;
						User.getInstance().setPasswordResetCount(i + "");
						// The screen closes only on success. On failure the user stays here to
						// retry.
						ChangePwActivity.this.finish();
					} else {
						Toast.makeText(ChangePwActivity.this,
								"Reset Password failed, " + result,
								Toast.LENGTH_SHORT).show();
					}

					super.callback(msg, failed);
				}

			}.addParam("UserId", User.getInstance().userid)
					.addParam("OralPassword", old_pd)
					.addParam("NewPassword", new_pd).start();

			break;
		}
	}

}
