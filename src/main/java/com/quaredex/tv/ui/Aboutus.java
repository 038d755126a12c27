/*
 * Shows the about screen. The back area closes the activity, two rows open the user agreement and
 * privacy policy pages in whatever app handles ACTION_VIEW, and the version label is filled in.
 */
package com.quaredex.tv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.R;

public class Aboutus extends BaseActivity{

	private TextView version_name;
	private RelativeLayout user_agreement;
	private RelativeLayout user_privacy_protocol;
	private LinearLayout ll_ic_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ours_layout);
		// init must follow setContentView, because it looks up views in that layout.
		init();
	}

	private void init() {
		version_name = (TextView) findViewById(R.id.version_name);
		ll_ic_back =(LinearLayout) findViewById(R.id.ll_ic_back);
		ll_ic_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user_agreement = (RelativeLayout) findViewById(R.id.user_agreement);
		user_privacy_protocol = (RelativeLayout) findViewById(R.id.user_privacy_protocol);

		user_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://docs.example/static/appdocs/User_Agreement.html";
				Uri uri = Uri.parse(url);
				// The page is an external web address, so viewing it hands control to another app.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});

		user_privacy_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://docs.example/static/appdocs/Privacy_Policy.html";
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		// The version label is fixed text and does not follow the installed package version.
		version_name.setText("2.0.11_160914");
	}

}
