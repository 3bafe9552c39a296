/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list, with a select-all checkbox,
 * total price, item count and an order button. Every server response goes through getResult, which
 * caches the raw text, updates the totals and replaces the list. This covers list fetches, the
 * select-all toggle and the adapter's own requests passed in through setResult. onResume fetches
 * when the network is up and replays the cached response when it is not.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.MedicamentariusActivity_;
import com.selradex.activity.OrderFormActivity_;
import com.selradex.adapter.ShoppingCartAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.ShoppingCartBean;
import com.selradex.util.HttpUtil;
import com.selradex.util.NetworkUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.shopping_cart)
public class ShoppingCartFragment extends Fragment implements ShoppingCartAdapter.ShoppingCartGetResult, XListView.IXListViewListener {

    @ViewById(R.id.checkbox)
    public CheckBox checkbox;
    @ViewById(R.id.total)
    public TextView tv_total;
    @ViewById(R.id.total_num)
    public TextView tv_total_num;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.bt_goshop)
    public Button bt_goshop;
    @ViewById(R.id.cart_layout_heji)
    public LinearLayout cart_layout_heji;
    @ViewById(R.id.go_order_form)
    public LinearLayout go_order_form;
    @ViewById(R.id.shopping_cart_listv)
    public XListView listv;
    private ArrayList<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
    private ShoppingCartAdapter adapter;
    private BaseActivity context;
    private RequestQueue mRequestQueue;
    /**
     * Set while getResult updates the checkbox, so the listener does not treat a server-driven
     * change as a user toggle and send another update request.
     */
    private boolean checkFromResult;

    /**
     * The hosting activity must be a BaseActivity, because its httpUtil and cache are used
     * throughout. The queue created here is handed to the adapter and stopped in onDestroyView.
     */
    @AfterViews
    public void initView() {
        context = (BaseActivity) getActivity();
        mRequestQueue = Volley.newRequestQueue(context);
        /**
         * 单选全选状态监听
         */
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkFromResult) return;
                // A checked box sends ischeck 2 and an unchecked one sends 3. The server replies
                // with a full cart response, which getResult handles.
                int checked;
                if(isChecked){
                    checked=2;
                }else {
                    checked=3;
                }
                String  shopcart_check_url = "http://203.0.113.10/apps/cart/updateypnum4cart.php?userid="+MyApplication.user_id+"&ischeck="+checked;
                getData(shopcart_check_url);
            }
        });

        adapter = new ShoppingCartAdapter(getActivity(), list, mRequestQueue, this);
        listv.setAdapter(adapter);
        listv.setXListViewListener(this);
        // Only pull-down refresh is used; onLoadMore is empty.
        listv.setPullLoadEnable(false);
        ((BaseActivity) getActivity()).getCacheStr("ShoppingCartFragment");


        bt_goshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MedicamentariusActivity_.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Without a network, only the refresh spinner is stopped; unlike onResume, this path shows no
     * cached data.
     */
    private void getData(String url) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            onLoad();
        } else {
            context.httpUtil.getData(url, new HttpUtil.ResultCallBack() {
                @Override
                public void initResult(String result) {
                    // Drops the reply if the fragment has detached, since getResult uses
                    // getActivity and getResources.
                    if (getActivity() == null) return;
                    getResult(result);
                    onLoad();
                }
            }, null);
        }

    }

    /**
     * The raw text is cached before parsing, so a reply with a non-1 code or bad JSON is also what
     * onResume replays offline.
     */
    private void getResult(String result) {
        ((BaseActivity) getActivity()).setCacheStr("ShoppingCartFragment", result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            // Any code other than 1 empties the list but leaves the totals, the checkbox and the
            // view state as they were.
            if (code != 1) {
                list.clear();
                adapter.setData(list);
            } else {

                int ischecked = object.getInt("allcheck");
                checkFromResult = true;
                // allcheck values other than 0 and 1 leave the checkbox unchanged.
                switch (ischecked) {
                    case 0:
                        checkbox.setChecked(false);
                        break;
                    case 1:
                        checkbox.setChecked(true);
                        break;

                }
                checkFromResult = false;
                tv_total.setText("￥" + object.getString("heji"));
                tv_total_num.setText("(" + object.getInt("count") + ")");
                // The order button is greyed out and disabled when count is below 1.
                if (object.getInt("count") < 1) {
                    go_order_form.setBackgroundColor(getResources().getColor(R.color.shoping_cat_butt_n));
                    go_order_form.setEnabled(false);
                } else {
                    go_order_form.setBackgroundColor(getResources().getColor(R.color.shoping_cat_butt));
                    go_order_form.setEnabled(true);
                }

                JSONArray array = object.getJSONArray("list");
                // list is replaced by the parsed array rather than filled in place, so goOrderForm
                // sees the new size. An empty array switches the view to the EMPTY state.
                list = (ArrayList<ShoppingCartBean>) JSON.parseArray(array.toString(), ShoppingCartBean.class);
                int listsize = list.size();
                adapter.setData(list);
                if (listsize < 1) {
                    list.clear();
                    adapter.setData(list);
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }else {
                    adapter.setData(list);
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or malformed reply shows the ERROR state; changes made before the
            // failing key stay applied.
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }


    /**
     * OrderForm
     */
    @Click(R.id.go_order_form)
    public void goOrderForm() {
        // Checks the size of the last parsed list, not the count field, before opening the order
        // form.
        if (list.size() > 0) {
            Intent intent = new Intent(context, OrderFormActivity_.class);
            startActivity(intent);
        } else {
            ((BaseActivity) getActivity()).showShortToast("赶快去购买商品");
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the requests in this queue that are tagged with this fragment.
        mRequestQueue.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mRequestQueue.stop();
        super.onDestroyView();
    }

    /**
     * 刷新数据
     */
    @Override
    public void onResume() {

        // Online, the cart is fetched only for a signed-in user. Offline, the last cached
        // response, if any, is replayed through getResult.
        String s = ((BaseActivity) getActivity()).getCacheStr("ShoppingCartFragment");
        if (((BaseActivity) getActivity()).hasNetWork()) {
            if (!"0".equals(MyApplication.user_id)) {
                String shopcart_url = "http://203.0.113.10/apps/cart/getcartlist.php?userid=" + MyApplication.user_id;
                getData(shopcart_url);
            }
        } else {
            if (!TextUtils.isEmpty(s)) {
                getResult(s);
            }
        }
        super.onResume();
    }


    @Override
    public void setResult(String result) {
        getResult(result);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 2000 ms before fetching and skips the fetch if the fragment has detached by then.
        // onLoad stops the spinner once a reply or a no-network result arrives.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) return;
                listv.setNoMore(false);
                String s = MyApplication.user_id;
                String shopcart_url = "http://203.0.113.10/apps/cart/getcartlist.php?userid=" + MyApplication.user_id;
                getData(shopcart_url);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        listv.stopRefresh();
    }

    public interface RefreshCart {
        void initView();
    }

}
