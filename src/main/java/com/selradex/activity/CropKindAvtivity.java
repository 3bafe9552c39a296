/*
 * Loads crop categories grouped by section name from the server and shows them in a pinned-header
 * list with checkboxes. The user picks one or several items and returns them to the caller.
 * initView reads preselected items, the single-choice flag and a title from the extras, then
 * requests data. getResult parses the response into map, and Populate flattens it off the UI
 * thread into header and item rows before installing a new adapter. Search text is turned into
 * pinyin and passed to the adapter's filter. onCheckedChanged keeps selected in step with the
 * checkboxes, and ok hands selected back.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.PinnedHeaderAdapter;
import com.selradex.bean.CropKindBean;
import com.selradex.bean.Item;
import com.selradex.util.HttpUtil;
import com.selradex.util.ToPinYin;
import com.selradex.view.CheckBoxItem;
import com.selradex.view.CustomListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_cropkind)
public class CropKindAvtivity extends BaseActivity implements CheckBoxItem.onCheckBoxItemCheckedListener{
	private RequestQueue mRequestQueue;
	 @ViewById(R.id.empty_view)
	 public TextView empty_view;
	    @ViewById(R.id.search_view)
	    EditText mSearchView;
	    
	    @ViewById(R.id.custom_lv)
	    CustomListView mListView;

	    @ViewById(R.id.loading_view)
	    public ProgressBar loading_view;
	    PinnedHeaderAdapter mAdaptor;
	    ArrayList<Item> mListItems;
	    ArrayList<Item> mListSectionPos;
	    @ViewById(R.id.zw_title_tv)
	    public TextView title;
	    @ViewById(R.id.cropkind_tv_one)
	    public TextView tv_one;
	    /**
	     * Last category map parsed from the server, keyed by section name; ListFilter searches it.
	     */
	    private HashMap<String, ArrayList<CropKindBean>> map = new HashMap<String, ArrayList<CropKindBean>>();
	    private boolean one_choose = false;
	    /**
	     * Result code passed to setResult in ok; callers must check for this value, not RESULT_OK.
	     */
	    private static final int GET_TEXT = 1000;
	    public static final int[] COLORS = new int[]{
          R.color.green_light, R.color.orange_light,
          R.color.blue_light, R.color.white_gray};
	@AfterViews
	public void initView() {
		loading_view.setVisibility(View.VISIBLE);
		selected = new ArrayList<Item>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("text")) {
				// Preloads earlier picks so Populate can re-check them once rows exist.
				selected.addAll((ArrayList<Item>) bundle.getSerializable("text"));
			}
			if (bundle.containsKey("one_choose")) {
				one_choose = bundle.getBoolean("one_choose");
			}
			if (bundle.containsKey("title")) {
				title.setText(bundle.getString("title"));
			}
		}
		mRequestQueue = Volley.newRequestQueue(this);
		mListItems = new ArrayList<Item>();
        mListSectionPos = new ArrayList<Item>();
        mListView.setShadowVisible(false);
        getData("http://203.0.113.10/apps/getzwclasslist.php");
	}
	@Click(R.id.op_right)
	public void ok() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("text", selected);
		data.putExtras(bundle);
		setResult(GET_TEXT, data);
		finish();
	}
	public void getData(String url) {
		if (hasNetWork()) {
			// The callback forwards the body to getResult, which is annotated to run on the UI
			// thread.
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				
				@Override
				public void initResult(String result) {
					getResult(result);
				}
			}, null);
		} else {
			showShortToast("当前没有网络");
		}
		
	}
	@UiThread 
	public void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			// Any code other than 1 is treated as failure and leaves the list untouched.
			if (code != 1) {
				showShortToast("访问出错");
				return;
			}
			JSONObject jobject = object.getJSONObject("sczw");
			// The TypeReference keeps the generic map and list types so fastjson builds
			// CropKindBean lists, not plain JSON objects.
			map = JSON.parseObject(jobject.toString(), 
					new TypeReference<HashMap<String, ArrayList<CropKindBean>>>() {});
			if (map.size() > 0) {
				// A non-empty map is rendered in the background; an empty one shows the empty view
				// instead.
				new Populate().execute(map);
			} else {
				empty_view.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
		}
	}
    private class Populate extends AsyncTask<HashMap<String,ArrayList<CropKindBean>>, Void, Void>
    {
        HashMap<String,ArrayList<CropKindBean>> hmap;
        // The task's own lists, shadowing the activity's: the live adapter's lists are never touched here.
        ArrayList<Item> mListItems = new ArrayList<Item>(), mListSectionPos = new ArrayList<Item>();
        @Override
        protected Void doInBackground(HashMap<String,ArrayList<CropKindBean>>... params)
        {

            // Fills the task's own lists off the UI thread; onPostExecute hands them to the activity.
            mListItems.clear();
            mListSectionPos.clear();
            hmap = params[0];
            Set<Map.Entry<String, ArrayList<CropKindBean>>> set = hmap.entrySet();
            Iterator<Map.Entry<String, ArrayList<CropKindBean>>> iter = set.iterator();
            while(iter.hasNext()) {
            	Map.Entry<String, ArrayList<CropKindBean>> entry1 = iter.next();
            	// 1 = section header, 0 = ordinary item
            	Item section = new Item(1,entry1.getKey());
                int j = entry1.getValue().size();
                	// A header is only added for a non-empty group. For {A:[x,y], B:[]} this gives
                	// rows [A, x, y] and sections [A]. Groups follow HashMap iteration order.
                	if (j > 0) {
	                    mListItems.add(section);
	                    mListSectionPos.add(section);
                	}
                for(int i=0; i<j; i++) {
                String text = entry1.getValue().get(i).getClassname();
                Item item = new Item(0,entry1.getValue().get(i),text);
                mListItems.add(item);
                }
            }
            // Restores check marks for earlier picks; contains relies on Item.equals.
            for (Item mitem : mListItems) {
				if (selected.contains(mitem)) {
					mitem.setChecked(true);
				}
			}
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            // Swaps the finished lists into the activity on the UI thread, after which
            // setListAdaptor rebuilds the adapter over them.
            CropKindAvtivity.this.mListItems = mListItems;
            CropKindAvtivity.this.mListSectionPos = mListSectionPos;
            setListAdaptor();        
            super.onPostExecute(result);
        }
    }
    private void setListAdaptor()
    {
        // A new adapter is built on every populate, and the activity is its checkbox listener.
        mAdaptor = new PinnedHeaderAdapter(this,mListItems,mListSectionPos, this);
        mListView.setAdapter(mAdaptor);
        loading_view.setVisibility(View.GONE);
    }
    private TextWatcher filterTextWatcher = new TextWatcher()
    {

        @Override
        public void afterTextChanged(Editable s)
        {
        	String str = "";
        	try {
				// Converts the query to pinyin so Chinese input matches pinyin names; if
				// conversion throws, str stays "".
				str = ToPinYin.getPinYin(s.toString());
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
        	// mAdaptor is null until the first Populate finishes, so typing before the data loads
        	// does nothing.
        	if(mAdaptor != null&& str != null)
            mAdaptor.getFilter().filter(str);
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
       
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
        }
    };

    /**
     * Keeps items whose class name, in lower-case pinyin, starts with the lower-cased query. An
     * empty query returns the whole map.
     */
    public class ListFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();
            if(constraint != null && constraint.toString().length() > 0)
            {
            	HashMap<String, ArrayList<CropKindBean>> filterMap = new HashMap<String, ArrayList<CropKindBean>>();
                synchronized(this)
                {
                    Set<Map.Entry<String, ArrayList<CropKindBean>>> set = map.entrySet();
                    Iterator<Map.Entry<String, ArrayList<CropKindBean>>> iter = set.iterator();
                    while(iter.hasNext()) {
                    	Map.Entry<String, ArrayList<CropKindBean>> entry1 = iter.next();
                    	ArrayList<CropKindBean> list = new ArrayList<CropKindBean>();
                        int j = entry1.getValue().size();
                    for(int i=0; i<j; i++) {
                    	
                    	String text = entry1.getValue().get(i).getClassname();
                    	try {
							String py = ToPinYin.getPinYin(text);
	                        if(py.toLowerCase(Locale.getDefault()).startsWith(constraintStr))
	                        {
	                            list.add(entry1.getValue().get(i));
	                        }
						} catch (BadHanyuPinyinOutputFormatCombination e) {
							e.printStackTrace();
						}
                    }
                    	// Groups with no matching item are dropped, so no empty header appears.
                    	if (list.size() > 0) {
                    		filterMap.put(entry1.getKey(), list);
						}
                    }
                    // count is the number of groups kept, not the number of items.
                    result.count = filterMap.size();
                    result.values = filterMap;
                }
            }
            else
            {
                synchronized(this)
                {
                    result.count = map.size();
                    result.values = map;
                }
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results)
        {
        	HashMap<String, ArrayList<CropKindBean>> filtered = (HashMap<String, ArrayList<CropKindBean>>)results.values;
            // Filtered groups are rendered through the same background Populate path as the full
            // load.
            new Populate().execute(filtered);
        } 
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
    	// 绑定TextWatcher
        mSearchView.addTextChangedListener(filterTextWatcher);
        super.onPostCreate(savedInstanceState);
    }

    public class SortIgnoreCase implements Comparator<String>
    {
        public int compare(String s1, String s2)
        {
            // Orders strings alphabetically, ignoring case.
            return s1.compareToIgnoreCase(s2);
        }
    }

    public  interface PinnedSectionListAdapter extends ListAdapter
    {
        /** This method lets the PinnedSectionListView know which items should stick during scrolling. */
        boolean isItemViewTypePinned(int viewType);
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with the application context, then stops the queue's
		// dispatchers.
		mRequestQueue.cancelAll(getApplicationContext());
		mRequestQueue.stop();
	}
	/**
	 * Items currently picked. Populate reads it to restore check marks, and onCheckedChanged
	 * updates it.
	 */
	ArrayList<Item> selected;
	@Override
	public void onCheckedChanged(Item item, boolean isChecked) {
		// In single-choice mode, checking an item replaces the whole selection. Every row is then
		// re-synced and the adapter refreshed, so the previous check disappears.
		if (one_choose) { // 单选
			item.setChecked(isChecked);
			if (isChecked) { // 选中
				selected.clear();
				selected.add(item);
			} else {
				if (selected.contains(item)) { // 在选中项中
					selected.remove(item);
				}
			}
			// The confirm label shows the pick count, for example "(1)".
			tv_one.setText("("+selected.size()+")确定");
			for (Item mitem : mListItems) {
				if (selected.contains(mitem)) {
					mitem.setChecked(true);
				} else {
					mitem.setChecked(false);
				}
			}
			mAdaptor.notifyDataSetChanged();
		} else { // 多选
			// In multi-choice mode, the list only changes when an item's state actually flips, so
			// the same item is never added twice.
			if (selected.contains(item)) { // 选中项中是否有此item
				if (!isChecked) { // 状态不是选中,去寻更改状态,将选中项中item移除
					selected.remove(item);
				}
			} else {
				if (isChecked) {
					selected.add(item);
				}
			}
			tv_one.setText("("+selected.size()+")确定");
			// Only this item's flag is updated and the adapter is not refreshed; the row's own
			// checkbox already shows the new state.
			item.isChecked = isChecked;
		}
	}
	@Click(R.id.topbar_btn_left)
	public void back() {
		finish();
	}
}
