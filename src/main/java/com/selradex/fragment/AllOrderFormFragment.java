/*
 * Shows the current user's shop orders in a pull-to-refresh list, loading every order in one
 * request. initView builds the adapter over an empty list and fetches the orders. getData sends
 * the request through the host BaseActivity's HTTP helper when a network is present. Its callback
 * hands the raw JSON to getResult, which flattens the nested orders into beans, sorts them by
 * order number and gives them to the adapter. Pulling down waits two seconds, then repeats the
 * same request.
 */
package com.selradex.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.adapter.AllOrderFormAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.ShopOrderFormBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.allorderform_view)
public class AllOrderFormFragment extends Fragment implements XListView.IXListViewListener {
    @ViewById(R.id.listview)
    protected XListView mListView;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;

    private ArrayList<ShopOrderFormBean> list;
    private AllOrderFormAdapter hAdapter;

    private String id = "0";
    private int pageSize = 10;

    @AfterViews
    public void initView() {
        list = new ArrayList<>();
        hAdapter = new AllOrderFormAdapter(list, getActivity());
        mListView.setAdapter(hAdapter);
        mListView.setXListViewListener(this);
        // Paging from the bottom stays off because a single request returns every order.
        mListView.setPullLoadEnable(false);
        String url = "http://203.0.113.10/apps/cart/myorders/getmyorderslist.php?userid=" + MyApplication.user_id;
        getData(url);

    }

    /**
     * The host must be a BaseActivity, or the cast throws. With no network, only the refresh
     * indicator is stopped, and the list keeps its previous content.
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
                // The orders object is two levels deep: each outer key maps to an object whose
                // values are the order objects, so both loops are needed to reach every order. For
                // example, outer keys a and b holding two orders and one order give three beans.
                JSONObject orderobj = object.getJSONObject("orders");
                Iterator iterator = orderobj.keys();
                ArrayList<ShopOrderFormBean> list = new ArrayList<ShopOrderFormBean>();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    JSONObject nzdobject = orderobj.getJSONObject(key);
                    Iterator nzditerator = nzdobject.keys();
                    while (nzditerator.hasNext()) {
                        String nzdkey = (String) nzditerator.next();
                        JSONObject nzd = nzdobject.getJSONObject(nzdkey);
                        ShopOrderFormBean bean = JSON.parseObject(nzd.toString(), ShopOrderFormBean.class);
                        list.add(bean);
                    }
                }
                if (list.size() > 0) {
                    // Compares order numbers as strings with the arguments reversed, so the list
                    // comes out in descending text order; for example "9" sorts above "10".
                    Collections.sort(list,new Comparator<ShopOrderFormBean>() {
                        @Override
                        public int compare(ShopOrderFormBean arg0, ShopOrderFormBean arg1) {
                            return arg1.getOrderno().compareTo(arg0.getOrderno());
                        }
                    });
                }
                hAdapter.setData(list);
                // Every order is now shown, so the footer is set to report there is nothing more.
                mListView.setNoMore(true);
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                // Any code other than 1 shows the empty state; a malformed body or a missing key
                // shows the error state instead.
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } catch (JSONException e) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The fragment may have been detached during the two-second delay; without this
                // check, the cast in getData would run on a null activity.
                if (getActivity() == null) return;
                mListView.setNoMore(false);
                String url = "http://203.0.113.10/apps/cart/myorders/getmyorderslist.php?userid=" + MyApplication.user_id;
                getData(url);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
    }

}
