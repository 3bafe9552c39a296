/*
 * Lists the medicine entries returned for MyApplication.user_id in a pull-to-refresh list, and
 * opens a detail screen for a tapped entry. After the views are injected, initView wires the
 * adapter and listeners and sends the first GET through a Volley queue the fragment owns.
 * onRefresh sends the same request again after a 2-second delay. Each reply goes to getResult,
 * which parses the "yplist" array with fastjson. The shared isRefresh flag decides whether the
 * adapter data is replaced or appended to, and the MultiStateView is switched between content,
 * empty and error.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.MedicamentariusActivity_;
import com.selradex.activity.MedicdetailActivity_;
import com.selradex.adapter.MedicamentariusAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.view.MultiStateView;
import com.selradex.view.SwipeListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.concern_medic_view)
public class ConcernMedicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MedicamentariusAdapter hAdapter;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.listview)
    protected SwipeListView mListView;
    private ArrayList<MedicamentariusBeen> list;
    private RequestQueue mRequestQueue;
    @ViewById(R.id.swipe_container)
    protected SwipeRefreshLayout swipeLayout;
    /**
     * When true, the next successful reply replaces the list; getResult clears it after replacing,
     * so later replies are appended.
     */
    private boolean isRefresh = true;
    /**
     * Set to the id of the last item in each non-empty page.
     */
    private String id = "0";
    @ViewById(R.id.bt_goshop)
    public Button bt_goshop;//去逛逛按钮

    @AfterViews
    public void initView() {
        // Created only when absent and handed to the adapter, so a re-created view reuses the same
        // list object.
        if (list == null)
            list = new ArrayList<>();
        // Reset so that the first reply after the view is (re)created replaces the rows instead of
        // appending to them.
        isRefresh = true;
        // Each view creation makes a new queue, which onDestroyView stops.
        mRequestQueue = Volley.newRequestQueue(getActivity());
        swipeLayout.setOnRefreshListener(this);
        MyApplication.initSwipeRefreshLayout(swipeLayout);
        MyApplication.initListView(mListView, getActivity().getApplicationContext());
        // Kept hidden until getResult gets a non-empty first page.
        mListView.getFooterLayout().setVisibility(View.GONE);
        hAdapter = new MedicamentariusAdapter(getActivity(), list, mListView);
        mListView.setAdapter(hAdapter);
        String url = "http://203.0.113.10/apps/grzx/getmygzyp.php?userid=" + MyApplication.user_id;
        getData(url);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every adapter item is a MedicamentariusBeen.
                MedicamentariusBeen medicamentariusBeen = (MedicamentariusBeen) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), MedicdetailActivity_.class);
                // The detail activity receives the entry id under the "ypid" key.
                intent.putExtra("ypid", medicamentariusBeen.getId());
                getActivity().startActivity(intent);
            }
        });

        bt_goshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MedicamentariusActivity_.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Casts the host to BaseActivity, so the fragment must live in a BaseActivity or this throws
     * ClassCastException. When offline, no request is sent: the list is flagged with a network
     * error and both loading indicators are stopped.
     */
    public void getData(final String url) {
        if (((BaseActivity) getActivity()).hasNetWork()) {
            mListView.setNetError(false);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply can arrive after the fragment has left its activity; in that case it
                    // is dropped.
                    if (getActivity() == null) return;
                    getResult(true, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).showShortToast("网络请求超时");
                    // Only the refresh spinner is stopped; the MultiStateView keeps its previous
                    // state.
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
     * The generated code makes sure this runs on the main thread, which it must, because it
     * touches views.
     */
    @UiThread
    public void getResult(boolean isCache, String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A missing "code" throws JSONException, which leads to the ERROR state.
            int code = object.getInt("code");
            // Any code other than 1 shows EMPTY and leaves the current rows untouched.
            if (code == 1) {
                JSONArray jarray = object.getJSONArray("yplist");
                // fastjson fills each bean by matching property names. The cast relies on
                // parseArray returning an ArrayList.
                ArrayList<MedicamentariusBeen> list1 = (ArrayList<MedicamentariusBeen>) JSON.parseArray(jarray.toString(), MedicamentariusBeen.class);

                if (list1.size() > 0) {
                    id = list1.get(list1.size() - 1).getId();
                }

                // Pages are treated as at most 10 items: a 7-item reply turns load-more off, while
                // exactly 10 leaves it on.
                if (list1.size() < 10) {
                    mListView.setHasMore(false);
                    mListView.onBottomComplete();
                }

                if (isRefresh) {
                    isRefresh = false;
                    hAdapter.setData(list1);
                    // Tells the adapter that its data has just been replaced.
                    hAdapter.isFirstEnter = true;
                    swipeLayout.setRefreshing(false);
                    // The footer is shown only when the replacing page has at least one item.
                    if (list1.size() < 1) {
                        mListView.getFooterLayout().setVisibility(View.GONE);

                    } else {
                        mListView.getFooterLayout().setVisibility(View.VISIBLE);

                    }
                } else {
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
        // Reached only with code 1, so a code-1 reply with an empty "yplist" shows CONTENT with no
        // rows, not EMPTY.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Stops the queue's dispatchers so that no further queued requests are processed once the
        // view is gone.
        mRequestQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the main thread, so the reload runs there 2000 ms after the
        // pull.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) return;
                // Turns load-more back on, because an earlier short page may have switched it off.
                mListView.setHasMore(true);
                isRefresh = true;
                String url = "http://203.0.113.10/apps/grzx/getmygzyp.php?userid=" + MyApplication.user_id;
                getData(url);
            }
        }, 2000);
    }
}
