/*
 * Collects a free-text problem report and posts it, with the app's version code and the device's
 * SDK level, through DefaultParamsHttpCompt. On open, the text field takes focus and the soft
 * keyboard is shown after a short delay. The submit button sends only non-blank text. The response
 * callback then either clears the field and closes the screen, or shows a failure toast and leaves
 * the text in place.
 */
package com.quaredex.tv.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.DefaultParamsHttpCompt;
import com.quaredex.tv.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.quaredex.com.utils.MySpUtils;

public class UserFeedBack extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		
		openIMFocusEditText();
		
		findViewById(R.id.ll_ic_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The text is trimmed before the check, so input made only of spaces sends nothing
				// and gives no feedback at all.
				String msg = ((EditText)findViewById(R.id.edit)).getText().toString().trim();
				if(!msg.equals("")){
					PackageManager packageManager = v.getContext().getPackageManager();
					PackageInfo info = null;
			        try {
						// Flags 0 asks for no extra package details; only versionCode is read from
						// the result below.
						info = packageManager.getPackageInfo(v.getContext().getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
			        DefaultParamsHttpCompt defaultParamsHttpCompt = new DefaultParamsHttpCompt("http://cloud.tvapp.example/api/v1/user/problemFeedback"){
						@Override
						public void callback(Message msg,boolean failed){
							super.callback(msg,failed);
							// isValid() is read after super.callback has run, so the base class
							// handles the reply first; only then is the field cleared and the
							// screen closed.
							if(isValid()){
								((EditText)findViewById(R.id.edit)).setText("");
								Toast.makeText(UserFeedBack.this, R.string.received, Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(UserFeedBack.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
							}
						}
					};
					defaultParamsHttpCompt.addParam("ProblemCode", 4)
							.addParam("UserId", MySpUtils.getInt(UserFeedBack.this, "id"))
							.addParam("AppOs", "1")
							.addParam("AppOsVersion", Build.VERSION.SDK)
							.addParam("AppVersion", info.versionCode)
							.addParam("Msg", msg)
							.addContext(v.getContext())
							.start();
				}
			}
		});
	}

	private void openIMFocusEditText() {
		((EditText)findViewById(R.id.edit)).requestFocus();
		// The Timer runs its task once, 100 ms later, on its own background thread; cancel()
		// inside the task then ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) ((EditText)findViewById(R.id.edit)).getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(((EditText)findViewById(R.id.edit)), 0);
				timer.cancel();
			}
		},100);
	}
	
}
