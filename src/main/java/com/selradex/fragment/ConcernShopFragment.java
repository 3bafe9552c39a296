/*
 * Lists the shops returned for MyApplication.user_id in a pull-to-refresh list, and opens a shop
 * detail screen when one is tapped. initView builds the adapter and sends the first GET through a
 * Volley queue the fragment owns. onRefresh repeats the GET after a 2-second delay. Volley hands
 * each reply to getResult, which parses the "nzdlist" array with fastjson and uses the isRefresh
 * flag to either replace or append the adapter data. It then sets the MultiStateView to content,
 * empty or error.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.DrugstoreDetailsActivity_;
import com.selradex.adapter.ConcernShopAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusIntroBeen;
import com.selradex.view.MultiStateView;
import com.selradex.view.SwipeListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generated ConcernShopFragment_ inflates this layout, injects the views and calls initView;
 * only that subclass should be instantiated.
 */
@EFragment(R.layout.concern_shop_view)
public class ConcernShopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ConcernShopAdapter hAdapter;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.listview)
    protected SwipeListView mListView;
    private ArrayList<MedicamentariusIntroBeen> list;
    private RequestQueue mRequestQueue;
    @ViewById(R.id.swipe_container)
    protected SwipeRefreshLayout swipeLayout;
    /**
     * True means the next successful reply replaces the rows; getResult clears it, so later pages
     * append.
     */
    private boolean isRefresh = true;
    /**
     * Holds the id of the last item of the latest non-empty page.
     */
    private String id = "0";

    @AfterViews
    public void initView() {
        isRefresh = true;
        // A new list is made on every view creation, so a re-created view starts empty.
        list = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(getActivity());
        swipeLayout.setOnRefreshListener(this);
        MyApplication.initSwipeRefreshLayout(swipeLayout);
        MyApplication.initListView(mListView, getActivity().getApplicationContext());
        // Hidden until a first page with items arrives.
        mListView.getFooterLayout().setVisibility(View.GONE);
        hAdapter = new ConcernShopAdapter(list, getActivity());
        mListView.setAdapter(hAdapter);
        String url = "http://203.0.113.10/apps/grzx/getmygznzd.php?userid=" + MyApplication.user_id;
        getData(url);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every adapter item is a MedicamentariusIntroBeen.
                MedicamentariusIntroBeen medicamentariusIntroBeen = (MedicamentariusIntroBeen) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), DrugstoreDetailsActivity_.class);
                // The shop's nzdid, not its id, is passed under the "nzdid" key.
                intent.putExtra("nzdid", medicamentariusIntroBeen.getNzdid());
                getActivity().startActivity(intent);
            }
        });

    }


    /**
     * The host activity must be a BaseActivity for the network check. When offline, the list gets
     * the network-error flag, the spinner and bottom loading stop, and isRefresh keeps its value.
     */
    public void getData(final String url) {
        if (((BaseActivity) getActivity()).hasNetWork()) {
            mListView.setNetError(false);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Drops replies that arrive after the fragment has left its activity.
                    if (getActivity() == null) return;
                    getResult(true, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).showShortToast("网络请求超时");
                    // The spinner stops, but the MultiStateView keeps its last state.
                    swipeLayout.setRefreshing(false);

                }
            }) {

            };
            mRequestQueue.add(stringRequest);
        } else {
            mListView.setNetError(true);
            swipeLayout.setRefreshing(false);
            mListView.onBottomComplete();
        }
    }

    /**
     * Called from the Volley listener, which Volley runs on the main thread, so the view updates
     * here happen on that thread.
     */
    public void getResult(boolean isCache, String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A missing or non-numeric "code" throws JSONException and ends in the ERROR state.
            int code = object.getInt("code");
            // Any other code shows EMPTY without changing the rows already shown.
            if (code == 1) {
                JSONArray jarray = object.getJSONArray("nzdlist");
                ArrayList<MedicamentariusIntroBeen> list1 = (ArrayList<MedicamentariusIntroBeen>) JSON.parseArray(jarray.toString(), MedicamentariusIntroBeen.class);

                if (list1.size() > 0) {
                    id = list1.get(list1.size() - 1).getId();
                }

                // Fewer than 10 items marks the last page: 4 items turns load-more off, while 10
                // keeps it on.
                if (list1.size() < 10) {
                    mListView.setHasMore(false);
                    mListView.onBottomComplete();
                }

                // Replace branch: runs only for the first reply after initView or a
                // pull-to-refresh.
                if (isRefresh) {
                    isRefresh = false;
                    hAdapter.setData(list1);
                    swipeLayout.setRefreshing(false);
                    if (list1.size() < 1) {
                        mListView.getFooterLayout().setVisibility(View.GONE);

                    } else {
                        mListView.getFooterLayout().setVisibility(View.VISIBLE);

                    }
                } else {
                    // Append branch, used for replies while isRefresh is false.
                    hAdapter.addData(list1);
                }

                mListView.onBottomComplete();
            } else {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                swipeLayout.setRefreshing(false);
                return;
            }
        } catch (JSONException e) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            swipeLayout.setRefreshing(false);
            return;
        }
        // A code-1 reply with an empty "nzdlist" still ends here, so CONTENT is shown with no
        // rows.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Stops the queue's dispatchers so no queued request is processed after the view is
        // destroyed.
        mRequestQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The reload runs on the main thread 2000 ms after the pull gesture.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the reload if the fragment left its activity during the delay.
                if (getActivity() == null) return;
                // Load-more is switched back on, since a short earlier page may have turned it
                // off.
                mListView.setHasMore(true);
                isRefresh = true;
                String url = "http://203.0.113.10/apps/grzx/getmygznzd.php?userid=" + MyApplication.user_id;
                getData(url);
            }
        }, 2000);
    }
}
