/*
 * Shows a paged list of nearby stores, fetched by location and user from a shop-list web endpoint
 * ten at a time. initView builds the adapter and loads the first page, and pull-to-refresh and
 * load-more then call getData with a URL built from the shared distance cursor. getResult parses
 * each reply, moves the cursor to the last store's distance, and either replaces or appends
 * adapter data depending on isRefresh. Both the success and no-network paths end in onLoad, so the
 * list's spinners always stop.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.ConcernShopAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusIntroBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.nearby_store_view)
public class NearbyStoreActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewById(R.id.listview)
    protected XListView mListView;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.details_top_bar_tv)
    public TextView details_top_bar_tv;

    /**
     * True while the next reply should replace the list rather than append to it. getResult clears
     * it after the first page lands.
     */
    private boolean isRefresh = true;
    private ConcernShopAdapter hAdapter;
    private ArrayList<MedicamentariusIntroBeen> list;
    // distance of the last loaded store, used as the paging cursor
    private String distance = "0";

    @AfterViews
    public void initView() {
        details_top_bar_tv.setText("附近农资店");
        isRefresh = true;
        list = new ArrayList<MedicamentariusIntroBeen>();
        hAdapter = new ConcernShopAdapter(list, this);
        mListView.setAdapter(hAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // distance is still "0" here, so this asks for the stores closest to the user.
        String url = "http://www.agri-shop.example/apps_2/index.php?c=shop&m=get_around_shoplist&apikey="
                + MyApplication.apikey + "&userid=" + MyApplication.user_id + "&distance=" + distance +
                "&lat=" + MyApplication.lat + "&lng=" + MyApplication.lng + "&pagesize=10";
        getData(url);

        // Passes the tapped store's id to the details screen as the "nzdid" extra.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MedicamentariusIntroBeen bean = (MedicamentariusIntroBeen) parent.getItemAtPosition(position);
                Intent intent = new Intent(NearbyStoreActivity.this, DrugstoreDetailsActivity_.class);
                intent.putExtra("nzdid", bean.getId());
                startActivity(intent);
            }
        });
    }

    public void getData(final String url) {
        if (hasNetWork()) {
            // Both outcomes call onLoad after the reply is handled, so the pull or load-more
            // indicator is cleared whether or not data arrived.
            httpUtil.getData(url, new HttpUtil.ResultCallBack() {

                @Override
                public void initResult(String result) {
                    getResult(result);
                    onLoad();
                }
            }, null);
        } else {
            onLoad();
        }
    }

    /**
     * Only code 1 counts as success; any other code or malformed JSON switches the view to its
     * error state.
     */
    public void getResult(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            int code = jobj.getInt("code");
            if (code == 1) {
                int count = jobj.getInt("count");
                JSONArray jarray = jobj.getJSONArray("list");
                // This local list shadows the field of the same name and is handed straight to the
                // adapter.
                ArrayList<MedicamentariusIntroBeen> list = (ArrayList<MedicamentariusIntroBeen>) JSON.parseArray(jarray.toString(), MedicamentariusIntroBeen.class);
                // An empty page leaves the cursor where it was, so a later load-more repeats the
                // same request.
                if (list.size() > 0) {
                    distance = list.get(list.size() - 1).getDistance();
                }

                // Fewer items than the page size of 10 means this is the last page, e.g. count 7
                // disables further loading.
                if (count < 10) {
                    mListView.setNoMore(true);
                }
                if (isRefresh) {
                    // A first page with count 0 shows the empty state and leaves it there, since
                    // the adapter then has no rows.
                    if (count == 0) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    isRefresh = false;
                    hAdapter.setData(list);
                } else {
                    hAdapter.addData(list);
                }
                if (hAdapter.getCount() > 0) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
            } else {
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } catch (JSONException e) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The reload runs after a 2000 ms delay. The cursor and flags must be reset before the URL
        // is built, or the request would start from the old distance and append to the stale list.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.setNoMore(false);
                isRefresh = true;
                distance = "0";
                String url = "http://www.agri-shop.example/apps_2/index.php?c=shop&m=get_around_shoplist&apikey="
                        + MyApplication.apikey + "&userid=" + MyApplication.user_id + "&distance=" + distance +
                        "&lat=" + MyApplication.lat + "&lng=" + MyApplication.lng + "&pagesize=10";
                getData(url);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Continues from the distance of the last store already shown, so each page starts where
        // the previous one ended.
        String url = "http://www.agri-shop.example/apps_2/index.php?c=shop&m=get_around_shoplist&apikey="
                + MyApplication.apikey + "&userid=" + MyApplication.user_id + "&distance=" + distance +
                "&lat=" + MyApplication.lat + "&lng=" + MyApplication.lng + "&pagesize=10";
        getData(url);
    }

    @Click(R.id.details_back_bt)
    public void back() {
        finish();
    }
}
