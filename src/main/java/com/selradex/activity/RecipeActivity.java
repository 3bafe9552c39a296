/*
 * Shows a paged list of recipes fetched from the server, with pull-to-refresh and load-more.
 * initView sets up the adapter and then either requests the first page or, when offline, replays
 * the cached JSON. getResult parses each response, keeps the last item's id as the cursor for the
 * next page, and either replaces or appends to the adapter's data. onRefresh resets the cursor and
 * the refresh flag before fetching, while onLoadMore reuses the cursor left by the previous page.
 * A user_id of "0" is treated as logged out and sends guarded actions to the login screen.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.RecipeAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeBeen;
import com.selradex.util.HttpUtil;
import com.selradex.util.MessageUtil;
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

@EActivity(R.layout.recipe_list_view)
public class RecipeActivity extends BaseActivity implements
		XListView.IXListViewListener{
	
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;//主显示页面

	@ViewById(R.id.listview)
	protected XListView mListView;// 配方列表
	
	@ViewById(R.id.go_top)
	public ImageView go_top;// 跳至顶部
	
	@ViewById(R.id.bt_golook)
	public Button bt_golook;//添加配方
	
	@ViewById(R.id.message_point)
	public ImageView message_point;// 头部消息小红点提示
	
	@ViewById(R.id.top_bar_title)
	public EditText edit;//搜索框
	
	/**
	 * Stays true until a network page has been stored; while true, getResult replaces the list and
	 * writes the cache, then sets it to false so later pages are appended.
	 */
	private boolean isRefresh = true;// 标记是刷新的还是加载更多的
	private RecipeAdapter hAdapter;// 数据适配器
	private ArrayList<RecipeBeen> list = new ArrayList<RecipeBeen>();// 加载到的数据
    /**
     * Paging cursor sent as the id query parameter. "0" asks for the first page; after that it
     * holds the id of the last item received, so a page ending with id "57" makes the next
     * load-more ask for id=57.
     */
    private String id = "0";
    

	@AfterViews
	protected void initView() {
		// TYPE_NULL keeps the keyboard from opening, so a tap on the box only reaches the click
		// handler that opens search.
		edit.setInputType(InputType.TYPE_NULL);//设置不可编辑
		hAdapter = new RecipeAdapter(this, list);// 适配器
		mListView.setAdapter(hAdapter);// 设置数据适配器到listView
		mListView.setAdapter(hAdapter);// 绑定数据源头
		mListView.setXListViewListener(this);// 设置刷新的监听
		mListView.setPullLoadEnable(true);// 设置可以上拉加载
		
		bt_golook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("0".equals(MyApplication.user_id)){
					Intent intent = new Intent(RecipeActivity.this,LoginActivity_.class);
					startActivity(intent);
				}else{
					//跳转到添加配方的页面
					Intent intent = new Intent(RecipeActivity.this,AddFormulaActivity_.class);
					startActivity(intent);
				}
			}
		});

		// 向服务器接口加载数据
		
		String url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=getfplist&apikey="+MyApplication.apikey+"&id="+id+"&pageSize=10";

		// Offline, the cached page is rendered with isCache false, so it is appended and not
		// cached again, and isRefresh stays true so the first online load replaces it.
		if (hasNetWork()) {
			getData(url);
		} else {

			// 从缓存文件读数据
			String result = getCacheStr("RecipeActivity");
			if (!TextUtils.isEmpty(result)) {
				getResult(false, result);
			}
			showShortToast("当前没有网络");
		}
		// 给listview设置item点击监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecipeBeen item = (RecipeBeen) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(RecipeActivity.this,RecipeDetailsActivity_.class);
				// The recipe id goes under "pfid", the extra RecipeDetailsActivity reads to load
				// its detail.
				intent.putExtra("pfid", item.getId());
				startActivity(intent);
			}
		});
		
		//给ListView设置滚动的监听器
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			

			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
			}
			//firstVisibleItem :当前能看见的第一个列表项ID
			//visibleItemCount :当前能看见的列表项个数（小半个也算） 
			//totalItemCount  ：列表项共数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once more than five rows have scrolled off the
				// top: firstVisibleItem 6 shows it, 5 hides it.
				if(firstVisibleItem > 5){
					go_top.setVisibility(View.VISIBLE);
				}else{
					go_top.setVisibility(View.GONE);
				}
			}
		});

	}
	
	// 加载数据

	private void getData(String url) {
		// Checked again because onRefresh and onLoadMore also call this; without a network, onLoad
		// still ends the header and footer loading states.
		if (hasNetWork()) {
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {

				@Override
				public void initResult(String result) {
					getResult(true, result);
					// Called after every response, whatever getResult parsed, so the spinners
					// always stop.
					onLoad();
				}
			}, null);
		} else {
			onLoad();
		}
	}
	
	//点击跳至顶部
	@Click(R.id.go_top)
	public void goTop(){
		mListView.setSelection(0);
	}
	
	
	// 跳转到消息页面
	@Click(R.id.message_point)
	public void message() {
		if (!"0".equals(MyApplication.user_id)) {// 已登录
			Intent intent = new Intent(RecipeActivity.this,MessageActivity_.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(RecipeActivity.this,LoginActivity_.class);
			startActivity(intent);
		}
	}
	/**
	 * 点击添加配方
	 */
	@Click(R.id.edit)
	public void getadd_formula(){
		if ("0".equals(MyApplication.user_id)) {
			Intent intent = new Intent(RecipeActivity.this,LoginActivity_.class);
			startActivity(intent);
		}else{
			//跳到添加配方
			Intent intent = new Intent(RecipeActivity.this,AddFormulaActivity_.class);
			startActivity(intent);
		}
	}

	// 得到数据了
	@UiThread
	public void getResult(boolean isCache, String result) {
		ArrayList<RecipeBeen> arraylist = new ArrayList<RecipeBeen>();
		try {
			JSONObject object = new JSONObject(result);// JSON数据对象
			// Only code 1 is handled, and other codes leave the view state unchanged; a missing
			// key throws JSONException, which switches the view to ERROR.
			int code = object.getInt("code");
			if (code == 1) {
				int count = object.getInt("count");
				if (count == 0) {// 显示空
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				} else {
					JSONArray jarray = object.getJSONArray("list");
					arraylist = (ArrayList<RecipeBeen>)JSON.parseArray(jarray.toString(), RecipeBeen.class);//自动把json字符串转成实体
					if(arraylist.size() > 0){
						id = arraylist.get(arraylist.size()-1).getId();//获得最后一项的id
					}
					// Pages are requested with pageSize=10, so a short page is taken as the last
					// one: 7 items disables load-more until onRefresh clears it.
					if(arraylist.size() < 10){//数据不足，不再加载更多
						mListView.setNoMore(true);
					}
					// Only the first network page after a refresh replaces the list and is cached;
					// cache replays and later pages are appended.
					if (isRefresh && isCache) {
						setCacheStr("RecipeActivity", result);// 存入缓存
						isRefresh = false;
						list = arraylist;
						hAdapter.setData(list);
					} else {
						hAdapter.addData(arraylist);
					}
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}
			}
		} catch (JSONException e) {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}

	}

	// 刷新调用这个方法
	@Override
	public void onRefresh() {
		// The reset and reload run 2000 ms after the pull, on a Handler bound to the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 标记为刷新
				id = "0";
				isRefresh = true;
				mListView.setNoMore(false);// 取消不可加载更多的设置
				// Built after id is reset to "0", so the request asks for the first page again.
				String url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=getfplist&apikey="+MyApplication.apikey+"&id="+id+"&pageSize=10";
				getData(url);
			}
		}, 2000);
	}

	/**
	 * Walks from the decor view to its first child and returns that child's first child; both
	 * casts throw ClassCastException if the hierarchy has another shape.
	 */
	private View getContentView() {
		ViewGroup vg = (ViewGroup) getWindow().getDecorView();
		FrameLayout fl = (FrameLayout) vg.getChildAt(0);
		return fl.getChildAt(0);
	}

	// 返回按钮点击响应
	@Click(R.id.back_btn)
	public void backClick() {
		finish();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending requests tagged with the application context once the screen is gone.
		mRequestQueue.cancelAll(getApplicationContext());
	}
	/**
	 * 跳转到搜索
	 */
	@Click(R.id.top_bar_title)
	public void search(){
		//跳到搜索
		Intent intent = new Intent(RecipeActivity.this,SearchActivity_.class);
		intent.putExtra("id", 5);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		// 恢复显示未读消息提示
		String url = "http://www.farm-api.example/apps_2/index.php?c=message&m=get_noread_msg&apikey="
				+ MyApplication.apikey + "&userid=" + MyApplication.user_id;
		// The unread check runs only for logged-in users; otherwise the red dot keeps its current
		// visibility.
		if (!"0".equals(MyApplication.user_id)) {// 已登录
			MessageUtil.getData(RecipeActivity.this, url, new MessageUtil.ResultCallBack() {
						@Override
						public void onResult(boolean hasnotread) {
							if (hasnotread) {
								message_point.setVisibility(View.VISIBLE);
							} else {
								message_point.setVisibility(View.INVISIBLE);
							}
						}
					});
		}
		super.onResume();
	}

	/**
	 * Ends both the pull-to-refresh and the load-more states, so one helper serves both paths.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	// 加载更多调用这个方法
	@Override
	public void onLoadMore() {
		// Uses the cursor left by the last getResult, so each call fetches the page after it.
		String url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=getfplist&apikey="+MyApplication.apikey+"&id="+id+"&pageSize=10";
		getData(url);
	}
}
