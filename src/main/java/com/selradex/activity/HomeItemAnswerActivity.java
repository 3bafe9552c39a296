/*
 * Posts a reply to a comment thread and shows that thread above the input box. The starting Intent
 * supplies the parent comment as "bean". When the reply is to one of its sub-replies, the Intent
 * also supplies that sub-reply's index as "position". The sub-reply's id, user id and name go into
 * rrid, rruserid and rrusername, which default to "0", "0" and "" for a reply to the parent
 * itself. answerSend sends these fields with the typed text and the account values from
 * MyApplication; on a server code of 1 it returns RESULT_OK to the caller and closes.
 */
package com.selradex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.adapter.HomeItemAnswerAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.AnswerBeen;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 回复二级评论
 */
@EActivity(R.layout.answer_recipe_comment_view)
public class HomeItemAnswerActivity extends BaseActivity {
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    @ViewById(R.id.answer_text)
    public EditText answer_text;
    @ViewById(R.id.listview)
    public ListView listview;
    /**
     * Holds only the parent comment, so the adapter shows it as a single-row list.
     */
    private ArrayList<AnswerBeen> list = new ArrayList<AnswerBeen>();
    private HomeItemAnswerAdapter adapter;
    private AnswerBeen bean;
    private int position;
    private String rrid = "0";
    private String rruserid = "0";
    private String rrusername = "";

    @AfterViews
    public void initView() {
        title.setText("回复");
        answer_text.setFocusable(true);
        answer_text.requestFocus();
        answer_text.setFocusable(true);
        // Asks for the soft keyboard to appear with the window, so the focused input box can be
        // typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("bean")) {
            bean = (AnswerBeen) bundle.getSerializable("bean");
            list.add(bean);
        }
        // This branch reads bean, so a caller that passes "position" must also pass "bean". The
        // index must fall within bean.getReList(); for example, position 2 needs at least three
        // sub-replies.
        if (bundle != null && bundle.containsKey("position")) {
            position = bundle.getInt("position");
            rrid = bean.getReList().get(position).getId();
            rruserid = bean.getReList().get(position).getUser_id();
            rrusername = bean.getReList().get(position).getUsername();
            answer_text.setHint("回复" + rrusername);
        }

        adapter = new HomeItemAnswerAdapter(listview, this);
        adapter.setData(list);
        listview.setAdapter(adapter);
    }

    @Click(R.id.details_top_bar_iv)
    public void back() {
        finish();
    }

    @Click(R.id.send_button)
    public void answerSend() {
        final String answerContent = answer_text.getText().toString().trim();
        // Taps within 2000 ms, as judged by FileUtil.isFastClick, are dropped so one reply isn't
        // sent twice.
        if (FileUtil.isFastClick(2000)) {
            return;
        }
        // Blank or whitespace-only text is ignored silently, with no toast.
        if (TextUtils.isEmpty(answerContent)) {
            return;
        }
        showProgressDialog("回复中..");
        String url = "http://www.farmserver.example/apps_2/index.php?c=tw&m=savetwhf_re";
        Map<String, String> params = new HashMap<String, String>();
        // hfid is the parent comment's id. rrid, rruserid and rrusername name the sub-reply being
        // answered and keep their defaults for a direct reply.
        params.put("hfid", bean.getId());
        params.put("replytext", answerContent);
        params.put("userid", MyApplication.user_id);
        params.put("username", MyApplication.username);
        params.put("usertx", MyApplication.user_tx);
        params.put("rrid", rrid);
        params.put("rruserid", rruserid);
        params.put("rrusername", rrusername);
        params.put("apikey",MyApplication.apikey);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int backcode = json.getInt("code");
                    // Any code other than 1 only closes the progress dialog, leaving the text in
                    // place for another try with no message shown.
                    if (backcode == 1) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, null, params);
    }
}
