/*
 * Shows one recipe, chosen by the "pfid" extra: an author header, an image grid, related recipes
 * and comments, and lets logged-in users like it and post comments. initView inflates a header
 * into the ListView and requests the detail. getResult fills the header through setHeadData,
 * rebuilds the related-recipe row and installs a new comment adapter. Posting a comment or getting
 * RESULT_OK back from the reply screen reloads everything, while liking only redraws the header
 * from the shared bean. Grid images are looked up in the memory cache, then the disk cache, and
 * only then loaded asynchronously.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.RecipeDetailsAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeAnswerBean;
import com.selradex.bean.RecipeBeen;
import com.selradex.bean.RecipeRecommendBean;
import com.selradex.util.AsynImageLoader;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.util.LruMemoryCache;
import com.selradex.util.NetworkUtil;
import com.selradex.util.SysUtils;
import com.selradex.view.MultiStateView;
import com.selradex.view.PraiseView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.recipe_details)
public class RecipeDetailsActivity extends BaseActivity {
	
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	
	@ViewById(R.id.listview)
	public ListView listview;
	
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	
	@ViewById(R.id.answer_text)
	public EditText answer_text;//评论内容
	
	private LinearLayout recipe_recommend;//推荐
	private Context context;
	private String pfid;// 配方id
	private RecipeDetailsAdapter adapter;// 评论的适配器
	private String url;
	/**
	 * Header views bound in initHeadView; they must be set before getResult calls setHeadData.
	 */
	private TextView name,address,praise,content_text,time;
	private PraiseView praiseView;//是否点赞
	private ImageView head;
	private GridView gridview;//显示图片
	private AsynImageLoader imageloader;//从网络加载bitmap
	/**
	 * Shared LRU instance used both by the grid adapter's lookups and by the async loader.
	 */
	private LruMemoryCache mMemoryCache = LruMemoryCache.getInstance();
	/**
	 * Last recipe parsed by getResult; praise() changes its like count and flag and redraws the
	 * header from it.
	 */
	private RecipeBeen bean;

	@AfterViews
	public void initView() {
		top_bar_tv.setMaxEms(13);
		context = this;
		Bundle extras = getIntent().getExtras();
		//文本框获得焦点事件
		answer_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the comment box while logged out opens login; onResume also makes the
				// box non-editable in that state.
				if(hasFocus){
					if ("0".equals(MyApplication.user_id)) {
						Intent intent = new Intent(RecipeDetailsActivity.this,LoginActivity_.class);
						startActivity(intent);
					}
				}
			}
		});
		pfid = extras.getString("pfid");
		// This screen gets its own Volley queue, which onDestroy cancels and stops.
		mRequestQueue = Volley.newRequestQueue(this);
		//在配方详情前面添加一个布局头
		View headView = LayoutInflater.from(this).inflate(R.layout.recipe_details_head,null);
		initHeadView(headView);
		// The header is added before any adapter is set, which older ListView versions require,
		// and it occupies position 0.
		listview.addHeaderView(headView);
		//给listview添加适配器
		adapter = new RecipeDetailsAdapter(this);
		listview.setAdapter(adapter);
		//给listview添加点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if("0".equals(MyApplication.user_id)){//未登录
					Intent intent = new Intent(RecipeDetailsActivity.this,LoginActivity_.class);
					startActivity(intent);
				}else{
					// The header row has no RecipeAnswerBean item behind it, so this check lets
					// only comment rows open the reply screen.
					if(object instanceof RecipeAnswerBean){
						//跳到评论对方的回答
						Intent intent = new Intent(RecipeDetailsActivity.this,AnswerRecipeCommentActivity_.class);
						intent.putExtra("bean", (RecipeAnswerBean)object);
						// Request code 1000 is not checked on return; onActivityResult looks only
						// at the result code.
						startActivityForResult(intent, 1000);
					}
				}
				
			}
		});
		
		url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=getpf&apikey="+MyApplication.apikey+"&pfid="+pfid+"&userid="+MyApplication.user_id;

		getData(url);

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reloads the detail with the url saved in initView, so new replies appear.
		switch (resultCode) {
		case RESULT_OK:
			//加载数据
			getData(url);
			break;
		}
	}
	
	/**
	 * 评论框点击事件
	 */
	@Click(R.id.answer_text)
	public void answer(){
		if ("0".equals(MyApplication.user_id)) {
			Intent intent = new Intent(this, LoginActivity_.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 发送评论
	 */
	@Click(R.id.send)
	public void answerSend(){
		String text = answer_text.getText().toString().trim();
		// Sends only when FileUtil.isFastClick(2000) returns false and the trimmed text is not
		// empty; blank input does nothing.
		if (!FileUtil.isFastClick(2000)) {
			if (!TextUtils.isEmpty(text)) {
				
				String url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=savepfcomments";
				Map<String, String> map = new HashMap<String, String>();
				map.put("pfid", pfid);
				map.put("commenttext", text);
				map.put("userid", MyApplication.user_id);
				map.put("apikey", MyApplication.apikey);

				// Fields go in a map rather than in the query string, unlike the other requests
				// here.
				httpUtil.getData(url, new HttpUtil.ResultCallBack() {

					@Override
					public void initResult(String result) {
						try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							// On success the box is cleared and the whole detail reloaded so the
							// new comment shows; other codes are silent.
							if (code == 1) {
								answer_text.setText("");
								showShortToast("评论成功");
								String url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=getpf&pfid="+pfid+"&apikey="+MyApplication.apikey+"&userid="+MyApplication.user_id;
								getData(url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null, map);
			}
		}
		
	}
	
	//头布局
	private void initHeadView(View view) {
		name = (TextView)view.findViewById(R.id.name);
		address = (TextView)view.findViewById(R.id.address);
		praise = (TextView)view.findViewById(R.id.praise_num);
		praiseView = (PraiseView)view.findViewById(R.id.praise);
		time = (TextView)view.findViewById(R.id.time);
		content_text = (TextView)view.findViewById(R.id.content);
		recipe_recommend = (LinearLayout)view.findViewById(R.id.recipe_recommend);
		head = (ImageView) view.findViewById(R.id.head);
		praiseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("0".equals(MyApplication.user_id)) {
					Intent intent = new Intent(RecipeDetailsActivity.this,LoginActivity_.class);
					startActivity(intent);
				}else{
					praise();
				}
				
			}
		});
		gridview = (GridView) view.findViewById(R.id.gridview);
		imageloader = new AsynImageLoader(gridview, mMemoryCache);
	}

	// 从服务器得到数据
	public void getData(String url) {
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				getResult(true, result);
			}
		}, null);
	}
	private void setHeadData(RecipeBeen bean){
		if(bean != null){
			address.setText(bean.getLocation());//布局头部分
			top_bar_tv.setText(bean.getPfmc());
			content_text.setText(bean.getPfms());
			praise.setText(bean.getDdcs());
			time.setText(bean.getPfscsj());
			// An isdz of 0 shows the like as unchecked; any other value shows it checked.
			if(bean.getIsdz() == 0){//是否点赞
				praiseView.setChecked(false);
			}else{
				praiseView.setChecked(true);
			}
			// An empty or null name falls back to a fixed display name.
			if(!TextUtils.isEmpty(bean.getXm())){
				name.setText(bean.getXm());//名字
			}else{
				name.setText("农友");
			}
			address.setText(bean.getLocation());
			String url_thumb = FileUtil.initUrl("grzx", bean.getUsertx());
			// The default photo is set first, so it stays visible until ImageLoader puts the
			// avatar in.
			head.setImageResource(R.drawable.photo);
			ImageLoader.getInstance().displayImage(url_thumb, head);//头像
			
			//处理gridview
			if(bean.getImgcolumns() != 1  && bean.getImages().size() > 0){//显示图片
				MyGridViewAdapter adapter = new MyGridViewAdapter();
				adapter.setData(bean.getImages());
				gridview.setAdapter(adapter);
			}else{
				gridview.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	// 返回后台得到数据,时时加载
	@UiThread
	public void getResult(boolean isCache, String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			// A code other than 1 returns early, before the view state is set to CONTENT.
			if (code != 1) {
				return;
			}

			JSONObject pfObject = object.getJSONObject("pf");
			bean = JSON.parseObject(pfObject.toString(),RecipeBeen.class);
			setHeadData(bean);
			
			
			//推荐配方
			JSONArray recommendArray = object.getJSONArray("xgpflist");
			
			ArrayList<RecipeRecommendBean> recommends = (ArrayList<RecipeRecommendBean>)JSON.parseArray(recommendArray.toString(), RecipeRecommendBean.class);
			// A 10 dp right margin is converted once to pixels and shared by every related-recipe
			// view.
			int rightMargin = SysUtils.Dp2Px(this, 10);
			// Cleared first so each reload rebuilds the row instead of adding copies.
			recipe_recommend.removeAllViews();//先清除
			for(int i = 0;i < recommends.size();i ++){
				final RecipeRecommendBean recommend = recommends.get(i);
				View view = LayoutInflater.from(this).inflate(R.layout.recipe_recommend_view, null);
				TextView name = (TextView)view.findViewById(R.id.name);
				TextView content = (TextView)view.findViewById(R.id.content);
				name.setText("["+recommend.getPfmc()+"]");
				content.setText(recommend.getPfms());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = rightMargin;
				view.setLayoutParams(params);
				recipe_recommend.addView(view,i);//添加到推荐布局中去
				view.setOnClickListener(new View.OnClickListener() {//添加点击事件
					
					@Override
					public void onClick(View v) {
						// Opens another instance of this same screen for the related recipe.
						Intent intent = new Intent(RecipeDetailsActivity.this,RecipeDetailsActivity_.class);
						intent.putExtra("pfid", recommend.getId());
						startActivity(intent);
					}
				});
			}
			
			// A missing key here throws JSONException, which is caught silently, so header and
			// related recipes stay filled and comments stay as before.
			JSONArray raJsonArray = object.getJSONArray("commentlist");
			ArrayList<RecipeAnswerBean> comments = (ArrayList<RecipeAnswerBean>)JSON.parseArray(raJsonArray.toString(), RecipeAnswerBean.class);
			
			// 设置adapter数据
			RecipeDetailsAdapter adapter = new RecipeDetailsAdapter(this);
			adapter.setData(comments);
			listview.setAdapter(adapter);
		} catch (JSONException e) {
		}
		// Reached after success and after a caught JSONException, so CONTENT is shown in both
		// cases.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}
	
	// 顶的响应
	public void praise() {
		// Without a network the user gets a long toast and no request is sent.
		if (!NetworkUtil.isNetworkAvailable(context)) {// 没有网络
			Toast.makeText(context, "网络受限制或者无连接", Toast.LENGTH_LONG).show();
			return;
		}
		String url = "http://www.farm-api.example/apps_2/index.php?c=wzpf&m=savepfdzcs&pfid="+pfid+"&userid="+MyApplication.user_id+"&apikey="+MyApplication.apikey;
		
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					// The server returns the new count and flag, so only the header is redrawn and
					// comments are not reloaded.
					if (code == 1) {
						bean.setDdcs(object.getString("ddcs"));
						bean.setIsdz(object.getInt("isdz"));
						setHeadData(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity, then stops the queue created in initView.
		mRequestQueue.cancelAll(this);
		mRequestQueue.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//评论框处判断是否登录
		if("0".equals(MyApplication.user_id)){
			// Checked on every resume, so the box becomes editable after the user comes back from
			// logging in.
			answer_text.setInputType(InputType.TYPE_NULL);//设置不可编辑	
		}else{
			answer_text.setInputType(InputType.TYPE_CLASS_TEXT);//设置可编辑	
		}
		
	}


	// 返回按钮点击响应
	@Click(R.id.details_top_bar_back_btn)
	public void back() {
		finish();
	}

	/**
	 * Grid adapter for the recipe's image names; cells show images resolved through the two
	 * caches, and a tap opens the full-size viewer.
	 */
	class MyGridViewAdapter extends BaseAdapter{

		// 每个Item的高度 
		private int height;
		private ArrayList<String> images;
		public MyGridViewAdapter(){
			images = new ArrayList<String>();
			// Cell size is a third of the screen width minus 54 dp: on a 1080 px screen at density
			// 3, (1080 - 162) / 3 = 306 px.
			height = (SysUtils.getScreenWidth(RecipeDetailsActivity.this) - SysUtils.Dp2Px(context, 54))/3;
			
			// GridView的ItemClick，查看大图
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The full list, the tapped position and the "zpf" prefix are passed so the
					// viewer starts on the tapped image.
					Object object = parent.getItemAtPosition(position);
					if (object instanceof String) {
						Intent intent = new Intent(context,ShowImageActivity_.class);
						intent.putExtra("data", images);
						intent.putExtra("position", position);
						intent.putExtra("prefix", "zpf");// 标识大图，小图
						context.startActivity(intent);
					}
				}
			});
		}
		@Override
		public int getCount() {
			return images.size();
		}

		public void setData(ArrayList<String> images){
			// Stores the given list itself and redraws the grid.
			this.images = images;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(context).inflate(R.layout.question_gridview_item, parent, false);
				holder.iv = (ImageView) convertView.findViewById(R.id.question_gridview_item_iv);
				convertView.setTag(holder);
			}else{
				holder = (HolderView) convertView.getTag();
			}
			// The same "zpf" prefix builds the url, which then serves as the key in both caches.
			String url = FileUtil.initUrl("zpf", images.get(position));
			
			holder.iv.setTag(url);// 它是记住当前ImageView所要显示的图片路径

			// Lookup order is memory, then disk, then the network, so a cached image shows without
			// a request.
			Bitmap bitmap = mMemoryCache.getBitmapFromMemCache(url);// 从内存中得到
			if (bitmap != null) {
				holder.iv.setImageBitmap(bitmap);
			} else {
				Bitmap b = null;
				if (FileUtil.hasSDCard()) {// 有SD卡
					// The disk cache is consulted only with an SD card present and a cache
					// initialised; a hit is also copied into memory.
					if (MyApplication.sDiskLruCache != null) {
						b = MyApplication.sDiskLruCache.get(url);// 是否在SD卡中存在
					}
				}
				if (b != null) {// SD卡缓存中存在
					// 放到内存中
					mMemoryCache.addBitmapToMemoryCache(url, b);
					// 显示图片
					holder.iv.setImageBitmap(b);
				} else {// 不在缓存中

					// 开启异步任务
					AsynImageLoader.BitmapWorkerTask task = imageloader
							.loadImage(url);
					// Execute方法需要在UI线程调用
					task.execute();
				}
			}
			return convertView;
		}
		
		/**
		 * Holds the cell's ImageView so recycled views skip findViewById.
		 */
		class HolderView{
			private ImageView iv;
		}
		
	}

}
