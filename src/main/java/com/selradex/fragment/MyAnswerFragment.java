/*
 * Shows the current user's questions in a pull-to-refresh list, loaded from the server ten at a
 * time. After view injection, initView binds the adapter to arraylist, registers this fragment as
 * the list's refresh and load-more listener, and requests the first page with id "0". Every
 * response goes through getResult, which parses the items, stores the last item's id as the cursor
 * for the next page, and uses isRefresh to choose between replacing and appending the adapter
 * data. onLoad then stops the list's progress indicators. Tapping an item opens the answer screen,
 * and onActivityResult updates one item's count.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.AllAnswerActivity_;
import com.selradex.activity.BaseActivity;
import com.selradex.adapter.ExpertDetailAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.QuestionBeen;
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

@EFragment(R.layout.answer_mime_view)
public class MyAnswerFragment extends Fragment implements XListView.IXListViewListener
{
	@ViewById(R.id.listview)
	protected XListView mListView;
	/**
	 * Built once in initView. getResult replaces its data on a refresh and appends to it on load
	 * more.
	 */
	private ExpertDetailAdapter hAdapter;
	/**
	 * Passed to the adapter at start-up and pointed at the new page on each refresh, so
	 * onActivityResult looks up positions in this list.
	 */
	private ArrayList<QuestionBeen> arraylist = new ArrayList<QuestionBeen>();
	/**
	 * Paging cursor sent as the id query parameter: "0" asks for the first page, and after that it
	 * holds the id of the last item received.
	 */
	private String id = "0";
	/**
	 * Stays true until a refresh gets a non-zero count, so an empty first response is still
	 * handled as a first page.
	 */
	private boolean isRefresh = true;
	/**
	 * Switched between CONTENT, EMPTY and ERROR by getResult.
	 */
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	/**
	 * Runs after injection, so mListView and mMultiStateView are already bound here.
	 */
	@AfterViews
	public void initView()
	{
		hAdapter = new ExpertDetailAdapter(arraylist, getActivity(), this);
		mListView.setAdapter(hAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setFooterDividersEnabled(false);
		// Initial load: the cursor is still "0" and the page size is 10.
		getData("http://www.farmhelp.example/apps_2/index.php?c=tw&m=gethdtw4userid&userid="
				+ MyApplication.user_id + "&id=" + id
				+ "&pageSize=10&apikey="
				+ MyApplication.apikey);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// The item is taken from the adapter view, and rows that are not QuestionBeen
				// objects are ignored.
				Object object = parent.getItemAtPosition(position);

				if (object instanceof QuestionBeen)
				{

					// 根据item的具体类型来区分对应的item操作
					Intent intent = new Intent(getActivity(),
							AllAnswerActivity_.class);
					// The answer screen receives the question id under the key "wtid".
					intent.putExtra("wtid", ((QuestionBeen) object).getId());
					getActivity().startActivity(intent);
				}

			}
		});

	}

	/**
	 * Without a network connection, only the indicators are stopped, so a pull gesture doesn't
	 * keep spinning. The cursor and flags stay unchanged.
	 */
	public void getData(String url)
	{
		if (((BaseActivity) getActivity()).hasNetWork())
		{
			((BaseActivity) getActivity()).httpUtil.getData(url,
					new HttpUtil.ResultCallBack()
					{
						@Override
						public void initResult(String result)
						{
							// getResult is marked @UiThread, so its view updates run on the main
							// thread whatever thread this callback arrives on.
							getResult(true, result);
							onLoad();
						}

					}, null);

		} else
		{
			onLoad();
		}
	}

	/**
	 * @param isCache
	 *            是否是缓存;
	 * @param result
	 */
	@UiThread
	public void getResult(boolean isCache, String result)
	{

		// Code 1 means success. Any other code, or JSON without the expected keys, switches the
		// view to ERROR and leaves the list as it was.
		try
		{
			ArrayList<QuestionBeen> list = new ArrayList<>();
			
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			
			if (code == 1)
			{
				int count = object.getInt("count");
				JSONArray jarray = object.getJSONArray("list");		
				list = (ArrayList<QuestionBeen>) JSON.parseArray(
						jarray.toString(), QuestionBeen.class);
				
				if (list.size() > 0)
				{
					// Example: if the last item on this page has id "57", the next onLoadMore
					// sends id=57.
					id = (list.get(list.size() - 1)).getId();
				}

				if (isRefresh)
				{
					// For an empty first page, the method returns before setNoMore and CONTENT.
					// isRefresh stays true, so the next response is still handled as a first page.
					if (count == 0)
					{
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						return;
					} else
					{
						isRefresh = false;

					}
					arraylist = list;
					hAdapter.setData(arraylist);
				} else
				{
					hAdapter.addData(list);

				}
				// A count below the page size of 10 turns off further loading. For example, a
				// count of 7 calls setNoMore(true).
				if (count < 10)
				{
					mListView.setNoMore(true);
				}
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			} else if (code == -1)
			{
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			} else
			{
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		} catch (JSONException e)
		{
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	/**
	 * This is compared with resultCode, not requestCode.
	 */
	private static final int GET_TEXT = 10000;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a GET_TEXT result that carries a "count" extra is used. It stores the count as a
		// string on the item at "position" and redraws the list.
		switch (resultCode)
		{
		case GET_TEXT:
			if (data != null && data.getExtras().containsKey("count"))
			{
				int count = data.getExtras().getInt("count");
				int position = data.getExtras().getInt("position");
				arraylist.get(position).setHdcs(count + "");
				hAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Stops both the header and the footer animations, whichever one started the request.
	 */
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh()
	{

		// Reloads after a 2000 ms delay. If the fragment lost its activity during the delay, the
		// reload is skipped, because getData casts getActivity().
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (getActivity() == null) return;
				// The cursor and flag are reset before the URL is built, so the request asks for
				// the first page and its result replaces the list. setNoMore(false) turns
				// load-more back on after a short page had turned it off.
				id = "0";
				isRefresh = true;
				// 调用获取最新数据的业务逻辑

				mListView.setNoMore(false);
				getData("http://www.farmhelp.example/apps_2/index.php?c=tw&m=gethdtw4userid&userid="
						+ MyApplication.user_id + "&id="
						+ id + "&pageSize=10"
						+ "&apikey=" + MyApplication.apikey);
			}

		}, 2000);
	}

	@Override
	public void onLoadMore()
	{
		// Uses the current cursor. Because isRefresh is already false, the result is appended.
		getData("http://www.farmhelp.example/apps_2/index.php?c=tw&m=gethdtw4userid&userid="
				+ MyApplication.user_id + "&id=" + id
				+ "&pageSize=10&apikey="
				+ MyApplication.apikey);

	}
}
