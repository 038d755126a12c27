/*
 * Shows the user's level: on creation it requests the user's info with Volley and, on an "ok"
 * reply, fills in the current and next level, the experience still needed and a progress bar
 * spanning the current level's experience range. A network error shows a toast, and the back area
 * finishes the activity.
 */
package tv.quaredex.com.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.base.MyStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.bean.User;

import tv.quaredex.com.bean.UserInfo;
import tv.quaredex.com.constant.URLConstant;
import tv.quaredex.com.utils.MySpUtils;
import tv.quaredex.com.utils.VolleySingleton;

public class LevelActivity extends Activity {
    private Gson gson = new Gson();
    private TextView tv_toplevel, tv_lv_left, tv_lv_right, tv_lv_next;
    private LinearLayout ll_back;
    private ProgressBar pb_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_level);
        // Views are bound before the request goes out, so fillView always has its widgets.
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        StringBuffer buffer = new StringBuffer(URLConstant.GETUSERINFO);
        String id = MySpUtils.getInt(this, "id") + "";
        // When the stored id reads as "0", the id is taken from the User singleton instead.
        if(TextUtils.isEmpty(id) || "0".equals(id)){
            id = User.getInstance().userid;
        }
        buffer.append("&UserId=").append(id).append("&sig=").append(Init.sig);
        MyStringRequest getUserRequest = new MyStringRequest(buffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                UserInfo infos = gson.fromJson(s,UserInfo.class);
                Log.e("test","getUserInfo:" + infos.code);
                // The code is trimmed before comparing; any other code leaves the screen unchanged
                // with no message.
                if("ok".equals(infos.code.trim())){
                    fillView(infos);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LevelActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(getUserRequest);
    }

    private void fillView(UserInfo infos) {
        tv_toplevel.setText("" + infos.data.level);
        tv_lv_left.setText("Lv" + infos.data.level);
        // The right-hand label is always one level above the current one.
        tv_lv_right.setText("Lv" + (infos.data.level + 1));
        tv_lv_next.setText("" + infos.data.expNextLevelGap);
        // The bar covers only the current level's range. Example: expThisLevel 100, expNextLevel
        // 300, exp 180 gives max 200 and progress 80.
        pb_lv.setMax(infos.data.expNextLevel - infos.data.expThisLevel);
        pb_lv.setProgress(infos.data.exp - infos.data.expThisLevel);

    }

    private void initView() {
        tv_toplevel = (TextView)findViewById(R.id.tv_toplevel);
        tv_lv_left = (TextView)findViewById(R.id.tv_lv_left);
        tv_lv_right = (TextView)findViewById(R.id.tv_lv_right);
        tv_lv_next = (TextView)findViewById(R.id.tv_lv_next);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        pb_lv = (ProgressBar) findViewById(R.id.pb_lv);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
