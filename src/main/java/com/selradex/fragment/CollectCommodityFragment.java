/*
 * Lists the products the user follows, ten per page, with pull-to-refresh and load-more. The id
 * field holds the id of the last item received and is sent with each request as a paging cursor.
 * isRefresh decides whether getResult replaces the adapter's data or appends to it. initView and
 * onRefresh reset both fields before asking for the first page, while onLoadMore reuses the
 * current cursor. Tapping a row opens the product detail screen with that row's id.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.MedicdetailActivity_;
import com.selradex.adapter.MedicamentariusAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.concern_medic_view)
public class CollectCommodityFragment extends Fragment implements XListView.IXListViewListener {


    @ViewById(R.id.listview)
    protected XListView mListView;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.bt_goshop)
    public Button bt_goshop;

    private ArrayList<MedicamentariusBeen> list;
    private MedicamentariusAdapter hAdapter;

    private String id = "0";

    private boolean isRefresh = true;

    @AfterViews
    public void initView() {
        // The list is created only on the first call, so a later initView on the same instance
        // reuses it.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Resets paging so the first request starts from the initial cursor and replaces the
        // adapter's data rather than appending to it.
        id = "0";
        isRefresh = true;
        hAdapter = new MedicamentariusAdapter(getActivity(), list, mListView);
        mListView.setAdapter(hAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        String url = "http://203.0.113.10/apps/grzx/getmygzyp.php?userid=" + MyApplication.user_id + "&id=" + id + "&pagesize=10";
        getData(url);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                MedicamentariusBeen item = (MedicamentariusBeen) object;
                Intent intent = new Intent(getActivity(), MedicdetailActivity_.class);
                // The product id is passed under the key ypid for the detail screen to read.
                intent.putExtra("ypid", item.getId());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * The host must be a BaseActivity. Without a network, both the refresh and load-more
     * indicators are stopped so that neither keeps spinning.
     */
    public void getData(String url) {
        if (((BaseActivity) getActivity()).hasNetWork()) {
            ((BaseActivity) getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {

                @Override
                public void initResult(String result) {
                    getResult(true, result);
                    onLoad();
                }
            }, null);
        } else {
            onLoad();
        }
    }

    @UiThread
    public void getResult(boolean isCache, String result) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                int count = object.getInt("count");
                JSONArray jarray = object.getJSONArray("yplist");
                ArrayList<MedicamentariusBeen> list = (ArrayList<MedicamentariusBeen>) JSON.parseArray(jarray.toString(), MedicamentariusBeen.class);
                if (list.size() > 0) {
                    // Moves the cursor to the last received item's id, so the next load-more asks
                    // for what follows it; an empty page leaves the cursor unchanged.
                    id = list.get(list.size() - 1).getId();
                }
                if (isRefresh) {
                    // On a fresh load, a count of 0 shows the empty state and returns before
                    // isRefresh is cleared, so the next result is still treated as a first page.
                    if (count == 0) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        return;
                    } else {
                        isRefresh = false;
                        hAdapter.setData(list);
                        // isFirstEnter is set on the adapter only for a first page, never for
                        // appended pages.
                        hAdapter.isFirstEnter = true;
                    }
                } else {
                    hAdapter.addData(list);
                }

                // A count below 10, the requested page size, turns on the no-more footer. With 7,
                // paging stops; with exactly 10, load-more stays on.
                if (count < 10) {
                    mListView.setNoMore(true);
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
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
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) return;
                // Clears the no-more flag so paging can resume after a refresh.
                mListView.setNoMore(false);
                id = "0";
                isRefresh = true;
                String url = "http://203.0.113.10/apps/grzx/getmygzyp.php?userid=" + MyApplication.user_id + "&id=" + id + "&pagesize=10";
                getData(url);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        String url = "http://203.0.113.10/apps/grzx/getmygzyp.php?userid=" + MyApplication.user_id + "&id=" + id + "&pagesize=10";
        getData(url);
    }
}
