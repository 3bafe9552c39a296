/*
 * Lists the questions the user has collected, ten per page. It uses the same cursor scheme as the
 * other list fragments: id holds the last received question id and goes into the next request, and
 * isRefresh chooses between replacing and appending data in getResult. Requests carry the user id
 * and the API key from MyApplication. Tapping a question opens the answers screen with its id, and
 * onActivityResult updates one row's count in place when a result with code GET_TEXT arrives.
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

@EFragment(R.layout.collect_question_view)
public class CollectQuestionFragment extends Fragment implements XListView.IXListViewListener {
    @ViewById(R.id.listview)
    protected XListView mListView;

    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;

    /**
     * Created at declaration and handed to the adapter in initView; onActivityResult reads rows
     * from it by position.
     */
    private ArrayList<QuestionBeen> arraylist = new ArrayList<>();

    private ExpertDetailAdapter hAdapter;

    private String id = "0";

    private boolean isRefresh = true;


    @AfterViews
    public void initView() {
        id = "0";
        isRefresh = true;
        hAdapter = new ExpertDetailAdapter(arraylist, getActivity(), this);
        mListView.setAdapter(hAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // Stops the list from drawing a divider before its footer view.
        mListView.setFooterDividersEnabled(false);
        String url = "http://www.service.example/apps_2/index.php?c=tw&m=get_wtcollection&userid=" + MyApplication.user_id + "&apikey=" + MyApplication.apikey + "&id=" + id + "&pagesize=10";
        getData(url);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Only QuestionBeen rows react to a tap, so taps on any other row, such as a
                // header or footer, are ignored.
                if (object instanceof QuestionBeen) {
                    Intent intent = new Intent(getActivity(), AllAnswerActivity_.class);
                    intent.putExtra("wtid", ((QuestionBeen) object).getId());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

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
            ArrayList<QuestionBeen> list = new ArrayList<>();
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                int count = object.getInt("count");
                JSONArray jarray = object.getJSONArray("list");
                list = (ArrayList<QuestionBeen>) JSON.parseArray(jarray.toString(), QuestionBeen.class);
                if (list.size() > 0) {
                    id = list.get(list.size() - 1).getId();
                }
                // A first page with count 0 shows the empty state and returns without clearing
                // isRefresh, so the next response is again treated as a first page.
                if (isRefresh) {
                    if (count == 0) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        return;
                    } else {
                        isRefresh = false;
                        hAdapter.setData(list);
                    }
                } else {
                    hAdapter.addData(list);
                }
                // A count under 10 turns on the no-more footer; a count of 10 keeps load-more
                // available.
                if (count < 10) {
                    mListView.setNoMore(true);
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                // Unlike the other two list screens, a code other than 1 shows the error state
                // rather than the empty state.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } catch (JSONException e) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, so any returning activity that sets
        // result code GET_TEXT triggers the update.
        switch (resultCode) {
            case GET_TEXT:
                // Needs extras holding count and position, and the position indexes arraylist. For
                // example, count 5 at position 2 sets the third question's hdcs to "5" and redraws
                // the list.
                if (data != null && data.getExtras().containsKey("count")) {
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

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs two seconds after the pull. The null check covers the fragment being
                // detached in that time, and then the cursor and first-page flag are reset before
                // reloading.
                if (getActivity() == null) return;
                id = "0";
                isRefresh = true;
                mListView.setNoMore(false);
                String url = "http://www.service.example/apps_2/index.php?c=tw&m=get_wtcollection&userid=" + MyApplication.user_id + "&apikey=" + MyApplication.apikey + "&id=" + id + "&pagesize=10";
                getData(url);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the current cursor: the same query as the first load, but with
        // the id left by the last response.
        String url = "http://www.service.example/apps_2/index.php?c=tw&m=get_wtcollection&userid=" + MyApplication.user_id + "&apikey=" + MyApplication.apikey + "&id=" + id + "&pagesize=10";
        getData(url);
    }

    /**
     * Result code that onActivityResult treats as carrying an updated count.
     */
    private static final int GET_TEXT = 10000;


}
