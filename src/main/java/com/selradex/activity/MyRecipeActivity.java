/*
 * Shows the current user's recipe list in a pull-to-refresh XListView, fetched from a remote
 * endpoint one page at a time using an id cursor. initView builds the adapter and asks for the
 * first page with id "0". getData sends the request through the inherited httpUtil, and its
 * callback passes the response to getResult and then onLoad. getResult parses code, count and
 * list, moves the cursor to the last item's id, and either replaces or appends the adapter data
 * while switching the MultiStateView between content, empty and error. onRefresh resets the cursor
 * after a delay, and onLoadMore reuses the current cursor.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.RecipeAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.recipe_mine_view)
public class MyRecipeActivity extends BaseActivity implements  XListView.IXListViewListener{

    @ViewById(R.id.listview)
    protected XListView mListView;
    /**
     * True until a refresh response with at least one item is applied; getResult uses it to choose
     * between replacing and appending the adapter data.
     */
    private boolean isRefresh=true;
    private RecipeAdapter hAdapter;
    private ArrayList<RecipeBeen> list=new ArrayList<RecipeBeen>();
    /**
     * Paging cursor sent as the id query parameter: "0" asks for the first page, and after each
     * non-empty response it holds the last received item's id so the next request continues after
     * it.
     */
    private String id="0";
    /**
     * A response with fewer items than this is read as the last page, so it must agree with the
     * pageSize=10 written into every request URL.
     */
    private int pageSize=10;
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.message_point)
    public ImageView message_point;


    @AfterViews
    protected void initView() {
        title.setText("我的配方");
        hAdapter=new RecipeAdapter(this, list);
        mListView.setAdapter(hAdapter);
        mListView.setAdapter(hAdapter);
        mListView.setXListViewListener(this);
        // Enables the footer that calls onLoadMore when the user pulls up at the end of the list.
        mListView.setPullLoadEnable(true);

        //默认加载第一页
        String url="http://www.farmapp.example/apps_2/index.php?c=wzpf&m=get_userpf&apikey="+MyApplication.apikey+"&id="+id+"&pageSize=10&userid="+MyApplication.user_id;
        // Without network only a toast is shown, and the list stays empty until a refresh.
        if (hasNetWork()) {
            getData(url);
        }else{
            showShortToast("当前没有网络");
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                RecipeBeen item= (RecipeBeen) adapterView.getItemAtPosition(i);

                Intent intent=new Intent(MyRecipeActivity.this, RecipeDetailsActivity_.class);
                // The detail screen receives the tapped recipe's id under the "pfid" extra.
                intent.putExtra("pfid",item.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * onRefresh and onLoadMore call this directly, so the network check is repeated here; without
     * network it still calls onLoad so the refresh and load-more indicators stop.
     */
    private void getData(String url) {
        if (hasNetWork()){
            httpUtil.getData(url, new HttpUtil.ResultCallBack() {
                @Override
                public void initResult(String data) {
                    // The result is applied before the indicators are stopped, so the list already
                    // holds the new rows when the spinner disappears.
                    getResult(data);
                    onLoad();
                }
            }, null);
        }else {
            onLoad();
        }
    }
    @Click(R.id.go_top)
    public void goTop() {
        mListView.setSelection(0);
    }
    @Click(R.id.message)
    public void message() {
        // A user_id of "0" opens the login screen instead of the message screen.
        if(!"0".equals(MyApplication.user_id)){
            Intent intent=new Intent(this,MessageActivity_.class);
            startActivity(intent);
        }else{
            Intent intent=new Intent(this,LoginActivity_.class);
            startActivity(intent);
        }
    }
    /**
     * Runs on the main thread because it changes views, although it is called from the network
     * callback.
     */
    @UiThread
    public void getResult( String result) {
        ArrayList<RecipeBeen> arraylist=new ArrayList<RecipeBeen>();
        try {
            JSONObject object = new JSONObject(result);
            int code=object.getInt("code");
            if(code==1) {
                int count=object.getInt("count");
                JSONArray jarray= object.getJSONArray("list");
                arraylist=(ArrayList<RecipeBeen>) JSON.parseArray(jarray.toString(),RecipeBeen.class);
                if(arraylist.size()>0) {
                    // Moves the cursor only on a non-empty page; an empty page keeps the previous
                    // cursor.
                    id = arraylist.get(arraylist.size() - 1).getId();
                }
                // For example, a page of 7 items is below the page size of 10, so the footer is
                // told there is nothing more to load.
                if(arraylist.size()<pageSize){
                    mListView.setNoMore(true);
                }
                if (isRefresh) {
                    // A refresh that reports a count of 0 shows the empty state and returns before
                    // CONTENT is set; isRefresh stays true, so the next response is also treated
                    // as a refresh.
                    if(count==0){
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        return;
                    }
                    isRefresh = false;
                    list=arraylist;
                    hAdapter.setData(list);
                } else {
                    // Load-more pages are appended to the rows the adapter already holds.
                    hAdapter.addData(arraylist);
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                // Any code other than 1, and any JSON parse failure below, switches to the error
                // state.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }catch (JSONException e) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }

    }
    @Override
    public void onRefresh() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The cursor and flag are reset before the URL is built, because the URL embeds
                // id.
                id = "0";
                isRefresh = true;
                // Clears the end-of-list state that a short page may have set, so load more works
                // again after a refresh.
                mListView.setNoMore(false);
                String url="http://www.farmapp.example/apps_2/index.php?c=wzpf&m=get_userpf&apikey="+MyApplication.apikey+"&id="+id+"&pageSize=10&userid="+MyApplication.user_id;
                getData(url);
            }
        }, 2000);
    }
    /**
     * Takes the decor view's first child as a FrameLayout and returns that layout's first child.
     */
    private View getContentView(){
        ViewGroup vp = (ViewGroup)this.getWindow().getDecorView();
        FrameLayout frameLayout = (FrameLayout)vp.getChildAt(0);
        return frameLayout.getChildAt(0);
    }
    @Click(R.id.back)
    public  void backClick(){
        this.finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests whose tag equals the application context.
        mRequestQueue.cancelAll(getApplicationContext());
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Uses the cursor left by the last response; because isRefresh is false by then, getResult
        // appends the page.
        String url="http://www.farmapp.example/apps_2/index.php?c=wzpf&m=get_userpf&apikey="+MyApplication.apikey+"&id="+id+"&pageSize=10&userid="+MyApplication.user_id;
        getData(url);
    }
}
