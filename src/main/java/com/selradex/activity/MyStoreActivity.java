/*
 * Shows one store's header, with name, address, phone and photo, above a paged list of its items,
 * with pull-to-refresh and a tap-to-load-more footer. The store id arrives as the "nzdid" intent
 * extra. initView creates its own Volley queue, requests the header through getDrugData and the
 * first list page through getData with cursor "0". getResult parses each page, moves the id
 * cursor, and replaces the adapter data on refresh or appends it otherwise; it clears hasmore when
 * a page holds fewer than 10 items. onRefresh resets the cursor and flags after a two-second
 * delay, and onDestroy stops the queue.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.MedicamentariusAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.bean.ShopBean;
import com.selradex.view.MultiStateView;
import com.selradex.view.SwipeListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_mystore)
public class MyStoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewById(R.id.listview)
    protected SwipeListView mListView;
    private MedicamentariusAdapter mAdapter;
    private ArrayList<MedicamentariusBeen> list = new ArrayList<MedicamentariusBeen>();
    /**
     * Paging cursor: "0" requests the first page; afterwards it holds the id of the last item
     * received.
     */
    private String id = "0";
    /**
     * Gates the bottom-footer click; it is cleared by a short page and set again by onRefresh.
     */
    private boolean hasmore = true;
    @ViewById(R.id.swipe_container)
    protected SwipeRefreshLayout swipeLayout;
    /**
     * Selects whether getResult replaces the list (first page) or appends to it.
     */
    private boolean isRefresh = true;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    private LinearLayout store_information;
    private LinearLayout add_shop;
    private LinearLayout mystore_orderform;
    private ImageView nzd_zhaopian;
    private TextView nzd_dianhua;
    private TextView nzd_dizhi;
    private TextView nzd_mingcheng;
    private ShopBean bean;
    private String nzdid;
    /**
     * Queue used by both the header request and the list requests; it is created in initView and
     * stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;


    @AfterViews
    public void initView() {
        // The queue must exist before getDrugData and getData are called further down in this
        // method.
        mRequestQueue = Volley.newRequestQueue(this);
        swipeLayout.setOnRefreshListener(this);
        MyApplication.initSwipeRefreshLayout(swipeLayout);
        MyApplication.initListView(mListView, this);
        // Without an "nzdid" extra the field stays null, and the string concatenation puts "null"
        // into both request URLs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("nzdid")) {
                nzdid = bundle.getString("nzdid");
            }
        }
        // On platform versions before API 19, ListView.addHeaderView must be called before
        // setAdapter.
        View view = LayoutInflater.from(this).inflate(R.layout.mystore_head, null);
        mListView.addHeaderView(view);
        initHeadView(view);
        getDrugData("http://203.0.113.10/apps/yp/getNzdById.php?nzdid=" + nzdid + "&userid=" + MyApplication.user_id);
        mAdapter = new MedicamentariusAdapter(this, list, mListView);
        mListView.setAdapter(mAdapter);
        if (hasNetWork()) {
            mListView.setNetError(false);
            getData("http://203.0.113.10/apps/yp/getyplistByNzdId.php?userid=" + MyApplication.user_id + "&id=" + id + "&nzdid=" + nzdid + "&pageSize=10");
        } else {
            mListView.setNetError(true);
            showShortToast("当前没有网络");
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // The header row's item is not a MedicamentariusBeen, so the instanceof check
                // keeps taps on it from opening the detail screen.
                if (object instanceof MedicamentariusBeen) {
                    MedicamentariusBeen medic = (MedicamentariusBeen) object;
                    Intent intent = new Intent(MyStoreActivity.this, MedicdetailActivity_.class);
                    intent.putExtra("ypid", medic.getId());
                    startActivity(intent);
                }
            }
        });
        mListView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once a short page has cleared hasmore, footer taps do nothing until a refresh.
                if (hasmore) {
                    if (hasNetWork()) {
                        mListView.setNetError(false);
                        getData("http://203.0.113.10/apps/yp/getyplistByNzdId.php?userid=" + MyApplication.user_id + "&id=" + id + "&nzdid=" + nzdid + "&pageSize=10");
                    } else {
                        mListView.setNetError(true);
                        showShortToast("当前没有网络");
                    }
                }
            }
        });

    }

    public void initHeadView(View view) {
        nzd_zhaopian = (ImageView) view.findViewById(R.id.nzd_zhaopian);
        nzd_mingcheng = (TextView) view.findViewById(R.id.nzd_mingcheng);
        nzd_dizhi = (TextView) view.findViewById(R.id.nzd_dizhi);
        nzd_dianhua = (TextView) view.findViewById(R.id.nzd_dianhua);
        store_information = (LinearLayout) view.findViewById(R.id.store_information);
        store_information.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyStoreActivity.this, OpenShopActivity_.class);
                // Opens the store information screen with request code 0.
                startActivityForResult(intent, 0);
            }
        });
        add_shop = (LinearLayout) view.findViewById(R.id.add_shop);
        add_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyStoreActivity.this, AddCommodityActivity_.class);
                startActivity(intent);
            }
        });
        mystore_orderform = (LinearLayout) view.findViewById(R.id.mystore_orderform);
        mystore_orderform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyStoreActivity.this, StoreOrderformActivity_.class);
                startActivity(intent);
            }
        });
    }

    public void getDrugData(String url) {
        // Without network the header stays blank and is not requested again.
        if (!hasNetWork()) {
            showShortToast("网络受限制或者无连接");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // Volley delivers responses on the main thread, so the header views can be
                        // updated directly.
                        getDrugResult(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("网络请求超时");
            }
        }) {
        };

        mRequestQueue.add(request);
    }

    public void getDrugResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only code 1 fills the header; any other code leaves it unchanged.
            if (jsonObject.getInt("code") == 1) {
                JSONObject object = jsonObject.getJSONObject("nzd");
                bean = JSON.parseObject(object.toString(), ShopBean.class);
                nzd_mingcheng.setText(bean.getDpmc());
                nzd_dizhi.setText(bean.getDpdz());
                nzd_dianhua.setText(bean.getDpdh());
                // The photo URL is built by appending the store's photo path to a fixed base
                // address.
                ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/grzx/" + bean.getDpzp(), nzd_zhaopian);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getData(String url) {
        if (hasNetWork()) {
            mListView.setNetError(false);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Always passes true for isCache, so the replace-or-append choice in
                            // getResult depends only on isRefresh.
                            getResult(true, result);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showShortToast("网络请求超时");
                    // Stops the refresh spinner so a failed refresh does not spin forever.
                    swipeLayout.setRefreshing(false);
                }
            }) {
            };
            mRequestQueue.add(request);
        } else {
            mListView.setNetError(true);
            swipeLayout.setRefreshing(false);
            // Returns the footer to its idle state when there is no network.
            mListView.onBottomComplete();
        }
    }

    @UiThread
    public void getResult(boolean isCache, String result) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                JSONArray jarray = object.getJSONArray("list");
                ArrayList<MedicamentariusBeen> arraylist =
                        (ArrayList<MedicamentariusBeen>) JSON.parseArray(jarray.toString(), MedicamentariusBeen.class);
                // For example, a page of 7 items marks the end: further loads are blocked and the
                // footer shows there is nothing more.
                if (arraylist.size() < 10) {
                    hasmore = false;
                    mListView.setHasMore(false);
                    mListView.onBottomComplete();
                }
                if (arraylist.size() > 0) {
                    // The last item's id becomes the cursor for the next getData call.
                    id = arraylist.get(arraylist.size() - 1).getId();
                }
                if (isRefresh && isCache) {
                    // Only the first page is stored under the "MedicamentariusActivity" key,
                    // through setCacheStr; appended pages are not cached.
                    setCacheStr("MedicamentariusActivity", result);
                    isRefresh = false;
                    mAdapter.setData(arraylist);
                    mAdapter.isFirstEnter = true;
                    swipeLayout.setRefreshing(false);
                    // An empty first page hides the footer; a non-empty one shows it again after
                    // an earlier empty result.
                    if (arraylist.size() < 1) {
                        mListView.getFooterLayout().setVisibility(View.GONE);
                    } else {
                        mListView.getFooterLayout().setVisibility(View.VISIBLE);
                    }
                } else {
                    // Later pages are appended to what the adapter already shows.
                    mAdapter.addData(arraylist);
                }
                mListView.onBottomComplete();
            } else {
                // A non-1 code returns before the CONTENT state is set, so the MultiStateView
                // keeps its current state.
                swipeLayout.setRefreshing(false);
                return;
            }
        } catch (JSONException e) {
            // A parse failure stops the spinner and then falls through to the CONTENT state below.
            swipeLayout.setRefreshing(false);
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Click(R.id.back)
    public void back() {
        this.finish();
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restores paging before the first page is requested again, so load more works
                // after a refresh.
                hasmore = true;
                mListView.setHasMore(true);
                id = "0";
                isRefresh = true;
                getData("http://203.0.113.10/apps/yp/getyplistByNzdId.php?userid=" + MyApplication.user_id + "&id=" + id + "&nzdid=" + nzdid + "&pageSize=10");
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed.
        mRequestQueue.stop();
    }
}
