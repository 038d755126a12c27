/*
 * Backpack screen that loads the current user's props from the getMyProp endpoint and shows them
 * in a grid of image, name and count. init starts the request with the user's ID. Its callback
 * turns the "data" array into BackPackCell objects in the shared list through parseJsonString and
 * hands that list to a new BackPackAdapter. When the array is empty it hides the grid and shows
 * the placeholder instead. The adapter holds the same list object, so the cells it draws are the
 * ones parseJsonString built.
 */
package com.quaredex.tv.views;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.DefaultParamsHttpCompt;
import com.quaredex.tv.R;
import com.quaredex.tv.bean.User;
import com.quaredex.tv.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背包
 */
public class BackPackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_ic_back;
    private GridView backpack_gridview;
    private LinearLayout no_pic;
    /**
     * Filled by parseJsonString and passed by reference to the adapter. It is cleared and refilled
     * on each load.
     */
    private ArrayList<BackPackCell> list = new ArrayList<BackPackCell>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpack_layout);
        ll_ic_back = (LinearLayout) findViewById(R.id.ll_ic_back);
        ll_ic_back.setOnClickListener(this);
        backpack_gridview = (GridView) findViewById(R.id.backpack_gridview);
        no_pic = (LinearLayout) findViewById(R.id.no_pic);
        init();

    }

    private void init() {
        new DefaultParamsHttpCompt("http://cloud.app.example/api/v1/user/getMyProp") {
            // Field of the anonymous request that holds the "data" array read from the latest
            // response.
            JSONArray jsonArray = null;

            @Override
            public void callback(Message msg, boolean failed) {
                jsonArray = (JSONArray) JsonUtil.findJsonLink("data", getObject());
                // A non-empty array replaces the list contents and sets a fresh adapter. An array
                // of length 0 hides the grid with INVISIBLE, so it still takes up its space, and
                // reveals no_pic.
                if (jsonArray.length() >= 1) {
                    parseJsonString(jsonArray, list, 1);
                    backpack_gridview.setAdapter(new BackPackAdapter(
                            R.layout.backpackcell, list));
                } else {
                    backpack_gridview.setVisibility(View.INVISIBLE);
                    no_pic.setVisibility(View.VISIBLE);
                }

                // The base callback runs after the views are updated, in both branches.
                super.callback(msg, failed);
            }
        }.addParam("UserId", User.getInstance().userid).start();
    }

    /**
     * Converts each element of jsonArray into a BackPackCell and appends it to cells. A clearOrAdd
     * of 1 empties cells first, and any other value appends to what is already there. Each element
     * needs an int "num" and a "prop" object holding "pic" and "propName".
     */
    private void parseJsonString(JSONArray jsonArray, ArrayList<BackPackCell> cells,
                                 int clearOrAdd) {
        JSONObject jsonObject = null;
        if (clearOrAdd == 1) {
            if (cells != null) {
                cells.clear();
            }
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            BackPackCell cell = new BackPackCell();
            try {
                jsonObject = jsonArray.getJSONObject(i);
                // The count is stored as text for the TextView, so num 3 becomes "3".
                String number = jsonObject.getInt("num") + "";
                JSONObject prop=jsonObject.getJSONObject("prop");
                String address=prop.getString("pic");
                String propName=prop.getString("propName");
                cell.setName(propName);
                cell.setNumber(number);
                cell.setImageViewUrl(address);
                // An element with a missing or mistyped key throws before this add, so that
                // element is skipped and logged while later elements are still read.
                cells.add(cell);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds a BackPackCell list to views inflated from resourceId. The item ID is simply the
     * position.
     */
    class  BackPackAdapter extends BaseAdapter{

        int resourceId;
        ArrayList<BackPackCell> list;

        public BackPackAdapter(int layoutResourceId,ArrayList<BackPackCell> cells) {
            resourceId = layoutResourceId;
            list = cells;
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses the recycled view when the grid supplies one and inflates the layout only
                // when there is none.
                if(convertView==null){
                    convertView=LayoutInflater.from(BackPackActivity.this)
                            .inflate(resourceId,null);
                }


            ImageView backpack_image=(ImageView)convertView.findViewById(
                    R.id.backpoack_image);

            TextView backpack_name=(TextView)convertView.findViewById(
                    R.id.backpack_name);
            TextView backpack_price=(TextView)convertView.findViewById(
                    R.id.backpack_price);
                 // Universal Image Loader fetches the cell's URL and shows it in the image view
                 // asynchronously.
                 ImageLoader.getInstance().displayImage(list.get(position).getImageViewUrl(),backpack_image);

            backpack_name.setText(list.get(position).getName());
            // The count goes into the view whose ID is backpack_price.
            backpack_price.setText(list.get(position).getNumber());

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ic_back:
                finish();
                break;
            default:
                break;
        }
    }
}
