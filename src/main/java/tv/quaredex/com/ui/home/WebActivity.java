/*
 * Shows one web page inside the app: the address comes from the caller's webUrl extra, and the
 * back control just closes the screen.
 */
package tv.quaredex.com.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaredex.tv.R;

/**
 * 轮播图网页
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView wv_web = (WebView) findViewById(R.id.wv_web);
        // Links open inside this view, not in a browser.
        wv_web.setWebViewClient(new WebViewClient());
        // getStringExtra returns null when the caller did not put a webUrl extra.
        wv_web.loadUrl(getIntent().getStringExtra("webUrl"));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
