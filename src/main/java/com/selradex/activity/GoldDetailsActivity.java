/*
 * Shows the user's point balance in an animated header above a list of point log entries, all
 * loaded by one request. Two header rows open the exchange mall and the points rules screens. On
 * success the balance becomes the MagicTextView's end value, the list is filled, and a handler
 * message sent with a 500 millisecond delay starts the number's scroll animation.
 */
package com.selradex.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.GoldDetailAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.GoldDetailBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MagicTextView;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.gold_details_view)
public class GoldDetailsActivity extends BaseActivity {
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;

    @ViewById(R.id.listview)
    protected XListView mListView;

    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;

    /**
     * Visible window height in pixels, measured in initView; because it is static, the value is
     * shared by all instances and outlives the activity.
     */
    public static int mWinheight;

    private LinearLayout ll_one;

    private LinearLayout ll_two;

    private MagicTextView gold_num;

    private GoldDetailAdapter adapter;

    private ArrayList<GoldDetailBean> list = new ArrayList<GoldDetailBean>();


    @AfterViews
    public void initView(){
        title.setText("农人币明细");
        // getWindowVisibleDisplayFrame gives the window area not covered by system decorations;
        // its height is stored in mWinheight.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        mWinheight = frame.height();

        View head_view = LayoutInflater.from(this).inflate(R.layout.gold_details_head_view,null);
        initHead(head_view);
        // Added before setAdapter so the header sits above the log rows.
        mListView.addHeaderView(head_view);


        // Pull to load and pull to refresh are both off, so the request in initView is the only
        // load.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        adapter = new GoldDetailAdapter(list,this);
        mListView.setAdapter(adapter);

        String url = "http://www.farm-service.example/apps_2/index.php?c=user&m=get_point_log";
        getData(url);
    }

    private void initHead(View view){
        ll_one = (LinearLayout)view.findViewById(R.id.ll_one);
        ll_two = (LinearLayout)view.findViewById(R.id.ll_two);
        gold_num = (MagicTextView)view.findViewById(R.id.gold_num);

        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(GoldDetailsActivity.this,ExchangeMallActivity_.class);
                startActivity(intent);
            }
        });

        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(GoldDetailsActivity.this,IntegralRuleActivity_.class);
                startActivity(intent);
            }
        });
    }

    private void getData(String url){
        // API key and user id are sent as a parameter map, not in the query string.
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("apikey", MyApplication.apikey);
        map.put("userid",MyApplication.user_id);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                getResult(result);
            }
        },null,map);
    }

    private void getResult(String result){
        try {
            JSONObject jObject = new JSONObject(result);
            int code = jObject.getInt("code");
            if(code == 1){
                // point arrives as a string and must hold an integer for parseInt; setValue(0, n)
                // gives the view a start of 0 and an end of the balance.
                String num = jObject.getString("point");
                gold_num.setValue(0,Integer.parseInt(num));
                mHandler.sendEmptyMessageDelayed(0, 500);
                JSONArray jarray = jObject.getJSONArray("list");
                // Replaces the list field with the parsed entries, and setData gives them to the
                // adapter.
                list = (ArrayList<GoldDetailBean>)JSON.parseArray(jarray.toString(),GoldDetailBean.class);
                adapter.setData(list);
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } catch (JSONException e) {
            // A parse error leaves the state view as it was, whereas a code other than 1 shows the
            // error state.
            e.printStackTrace();
        }
    }


    /**
     * Starts the scrolling animation of the gold number
     */
    private Handler mHandler = new Handler() {
        // Every message triggers one scroll whatever its what value; getResult sends only what 0.
        @Override
        public void handleMessage(Message msg) {
            gold_num.doScroll();
        }

        ;
    };

    @Click(R.id.details_top_bar_back)
    public void back(){
        finish();
    }
}
