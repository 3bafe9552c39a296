/*
 * Shows one answer and posts the user's reply to it to the server with Volley. initView reads the
 * Serializable bean extra and the optional position extra. From these it fills the reply-target
 * fields rrid, rruserid and rrusername out of the bean's reply list, and gives a one-item list to
 * the adapter. answerSend builds a form POST from those fields, the typed text and the logged-in
 * user values held in MyApplication. A JSON reply with code 1 ends the activity with RESULT_OK.
 */
package com.selradex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selradex.R;
import com.selradex.adapter.AnswerRecipeCommentAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeAnswerBean;
import com.selradex.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.answer_recipe_comment_view)
public class AnswerRecipeCommentActivity extends BaseActivity {

    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    @ViewById(R.id.answer_text)
    public EditText answer_text;
    @ViewById(R.id.listview)
    public ListView listview;
    /**
     * Holds at most one item, the received bean, so the list view shows the answer being replied
     * to.
     */
    private ArrayList<RecipeAnswerBean> list = new ArrayList<>();
    private AnswerRecipeCommentAdapter adapter;
    private RecipeAnswerBean bean;
    private int position;
    /**
     * Reply-target id, user id and user name; when no position extra is given they keep these
     * defaults and are posted unchanged.
     */
    private String rrid = "0";
    private String rruserid = "0";
    private String rrusername = "";

    @AfterViews
    public void initView() {
        // Requesting focus together with SOFT_INPUT_STATE_VISIBLE opens the keyboard on the reply
        // box as soon as the screen appears.
        answer_text.setFocusable(true);
        answer_text.requestFocus();
        answer_text.setFocusable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        title.setText("回复");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                bean = (RecipeAnswerBean) bundle.getSerializable("bean");
                list.add(bean);
            }
        }
        // position indexes bean's reply list, so it is read after bean; for example position 2
        // targets the third reply and puts that replier's name into the hint.
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
                rrid = bean.getReplaylist().get(position).getId();
                rruserid = bean.getReplaylist().get(position).getUser_id();
                rrusername = bean.getReplaylist().get(position).getUsername();
                answer_text.setHint("回复" + rrusername);
            }
        }
        adapter = new AnswerRecipeCommentAdapter(this);
        adapter.setData(list);
        listview.setAdapter(adapter);
    }

    @Click(R.id.back)
    public void back() {
        finish();
    }

    @Click(R.id.tv_send)
    public void answerSend() {
        // Trimmed, so input of only spaces counts as empty and nothing is sent.
        final String answer = answer_text.getText().toString().trim();
        // Returns without building a request whenever FileUtil.isFastClick(2000) is true.
        if (FileUtil.isFastClick(2000)) {
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        String url = "http://www.farmapp.example/apps_2/index.php?c=wzpf&m=saverecomment";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "网络请求超时，请检查网络。", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("cmtid", bean.getId());
                map.put("replytext", answer);
                map.put("userid", MyApplication.user_id);
                map.put("username", MyApplication.username);
                map.put("usertx", MyApplication.user_tx);
                map.put("rrid", rrid);
                map.put("rruserid", rruserid);
                map.put("rrusername", rrusername);
                map.put("apikey", MyApplication.apikey);
                return map;
            }
        };
        // mRequestQueue is inherited; Volley runs the request off the main thread and delivers
        // both listeners back on it.
        mRequestQueue.add(stringRequest);
    }
}
