/*
 * Shows one expert's profile header above a zoomable list of that expert's questions, filled by
 * two separate HTTP requests started once the views are bound. The launching extras supply userid,
 * which goes into both request URLs, and zjid, which is used when asking a question and when
 * following. The profile reply goes through getHeadResult into initHeadData, which fills the
 * header and attaches its click handlers; only that path changes the MultiStateView. The question
 * reply goes through getResult into the adapter. Several actions compare MyApplication.user_id
 * with "0" and open the login screen instead of acting.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.ExpertDetailAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.QuestionBeen;
import com.selradex.revise.ReviseExpertHeadActivity_;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.PullToZoomListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(value = R.layout.expert_details_view)
public class ExpertDetailsActivity extends BaseActivity{
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;

    @ViewById(R.id.listviewex)
    public PullToZoomListViewEx listview;

    @ViewById(R.id.topbar)
    public View topbar;

    @ViewById(R.id.iv_user_head)
    public ImageView head_ic;

    @ViewById(R.id.expert_mark)
    public ImageView expert_mark;

    @ViewById(R.id.name)
    public TextView name;

    /**
     * Lives in the list header rather than the activity layout, so initHead looks it up instead of
     * injection binding it; it is null until initView has run initHead.
     */
    private TextView address;

    @ViewById(R.id.expert_type)
    public TextView expert_type;

    @ViewById(R.id.cn_number)
    public TextView cn_number;

    @ViewById(R.id.fs_number)
    public TextView fs_number;

    private TextView grjj;

    private TextView age;

    private TextView yqm;

    private TextView jgz;

    private TextView sczw;

    private LinearLayout add_attention;

    private LinearLayout ll_wenti;

    /**
     * Given to the adapter at creation; later results reach the adapter through setData, not
     * through this list.
     */
    private ArrayList<QuestionBeen> list = new ArrayList<QuestionBeen>();

    private ExpertDetailAdapter adapter;

    private ImageView add_attention_iv;

    /**
     * Sent as the id query parameter of the question request; nothing in this class changes it
     * from "0".
     */
    private String id = "0";

    /**
     * Profile owner's id from the extras; it stays null if the extras lack the userid key, and it
     * is compared with the logged-in id before following.
     */
    private String userid;

    /**
     * Expert id from the extras, sent with the follow request and passed to QuestionActivity.
     */
    private String zjid;


    @AfterViews
    public void initView(){

        // zjid is read under the same check as userid, so both stay null when the extras have no
        // userid.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("userid")){
            userid = bundle.getString("userid");
            zjid = bundle.getString("zjid");
        }


        // The header is added before setAdapter so the list places it above the question rows;
        // initHead then binds the header's child views.
        View head_view = LayoutInflater.from(this).inflate(R.layout.expert_details_head_view,null);
        listview.addHeaderView(head_view);
        initHead(head_view);
        adapter = new ExpertDetailAdapter(list,this);
        listview.setAdapter(adapter);

        // Requests the first page with a page size of 10; userid and the API key are joined into
        // the query string as they are.
        String url = "http://www.farm-service.example/apps_2/index.php?c=tw&m=gethdtw4userid&userid="+userid +"&id="+id+"&pageSize=10&apikey="+ MyApplication.apikey;
        getData(url);

        // Sends the profiled userid together with the logged-in user as local_userid.
        String headurl = "http://www.farm-service.example/apps_2/index.php?c=user&m=get_user_info&apikey="+MyApplication.apikey+"&userid="+userid+"&local_userid="+MyApplication.user_id;
        getHeadData(headurl);

        listview.setTopbar(topbar);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 // List positions include the header row, whose item is not a QuestionBeen, so
                 // tapping the header does nothing.
                 Object object = adapterView.getItemAtPosition(i);
                 if(object instanceof QuestionBeen){
                     if("0".equals(MyApplication.user_id)){
                         Intent intent = new Intent(ExpertDetailsActivity.this, LoginActivity_.class);
                         startActivity(intent);
                     }else{
                         Intent intent = new Intent(ExpertDetailsActivity.this, AllAnswerActivity_.class);
                         intent.putExtra("wtid",((QuestionBeen)object).getId());
                         startActivity(intent);
                     }
                 }
            }
        });
    }

    @Click(R.id.answer_expert)
    public void answer_expert(){
          // Asking requires a login; a logged-in user opens QuestionActivity with zjid under the
          // key id.
          if("0".equals(MyApplication.user_id)){
              Intent intent = new Intent(this, LoginActivity_.class);
              startActivity(intent);
          }else{
              Intent intent = new Intent(this, QuestionActivity_.class);
              intent.putExtra("id",zjid);
              startActivity(intent);
          }
    }


    /**
     * Must run before any reply arrives, because initHeadData and getResult write to the fields it
     * assigns.
     */
    private void initHead(View view){
        age = (TextView)view.findViewById(R.id.age);
        yqm = (TextView)view.findViewById(R.id.yqm);
        jgz = (TextView)view.findViewById(R.id.jgz);
        sczw = (TextView)view.findViewById(R.id.sczw);
        grjj = (TextView)view.findViewById(R.id.grjj);
        address = (TextView)view.findViewById(R.id.address);

        jgz = (TextView)view.findViewById(R.id.jgz);
        add_attention = (LinearLayout)view.findViewById(R.id.add_attention);

        ll_wenti = (LinearLayout)view.findViewById(R.id.ll_wenti);

        add_attention_iv = (ImageView)view.findViewById(R.id.add_attention_iv);
    }


    /**
     * Runs only after a successful profile reply; it replaces the header texts, badge, avatar and
     * follow state, and registers new avatar and follow listeners each time it runs.
     */
    private void initHeadData(final ExpertBeen bean){
         name.setText(bean.getXm());

        address.setText(bean.getLocation());

        expert_type.setText(bean.getZjlxms());

        sczw.setText(bean.getSczwms());

        age.setText(bean.getZjnl());

        grjj.setText(bean.getZjjs());

        //回答数
        cn_number.setText(bean.getHfcns());

        //粉丝数
        fs_number.setText(bean.getFriends());

        expert_type.setText(bean.getZjlxms());

        //等级：0--专家，1--认证专家，2--副教授，3--教授，4--院士
        if(bean.getGrade().equals("0")){
              // Each grade string from "0" to "4" picks one badge drawable; any other grade leaves
              // the badge unchanged.
              expert_mark.setBackgroundResource(R.drawable.zhuanjia);
        }else if(bean.getGrade().equals("1")){
              expert_mark.setBackgroundResource(R.drawable.renzhengzhuanjia);
        }else if(bean.getGrade().equals("2")){
              expert_mark.setBackgroundResource(R.drawable.fujiaoshou);
        }else if(bean.getGrade().equals("3")){
              expert_mark.setBackgroundResource(R.drawable.jiaoshou);
        }else if(bean.getGrade().equals("4")){
              expert_mark.setBackgroundResource(R.drawable.yuanshi);
        }

        // Builds the avatar URL from the "grzx" category and the stored file name; the default
        // image is set first so it shows until ImageLoader finishes.
        String url = FileUtil.initUrl("grzx",bean.getUsertx());
        head_ic.setImageResource(R.drawable.default_zj);
        ImageLoader.getInstance().displayImage(url, head_ic);

        // An isgz of 1 shows the followed state; any other value shows the add-follow state.
        if(bean.getIsgz() == 1){
            add_attention_iv.setBackgroundResource(R.drawable.attention_succeed);
            jgz.setText("已关注");
        }else{
            add_attention_iv.setBackgroundResource(R.drawable.attention_add);
            jgz.setText("加关注");
        }

        head_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the avatar screen with the current avatar file name under the key head.
                Intent intent = new Intent(ExpertDetailsActivity.this, ReviseExpertHeadActivity_.class);
                intent.putExtra("head",bean.getUsertx());
                startActivity(intent);
            }
        });

        //关注

        add_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("0".equals(MyApplication.user_id)){
                    Intent intent = new Intent(ExpertDetailsActivity.this, LoginActivity_.class);
                    startActivity(intent);
                }else{
                    // A user cannot follow their own profile; this check calls equals on userid,
                    // so userid must be non-null here.
                    if(userid.equals(MyApplication.user_id)){
                        showShortToast("你不能关注自己");
                    }else{
                        // Taps that FileUtil.isFastClick(2000) reports as too close together are
                        // dropped, so repeated taps send no extra request.
                        if (FileUtil.isFastClick(2000)) {
                            //避免频繁点击
                        } else {
                            // The same request both follows and unfollows: the server's isgz
                            // reply, not the current label, decides which state is shown.
                            String url = "http://www.farm-service.example/apps_2/index.php?c=user&m=gzzj";
                            HashMap<String,String> map = new HashMap<String, String>();
                            map.put("apikey", MyApplication.apikey);
                            map.put("userid",MyApplication.user_id);
                            map.put("zjid",zjid);
                            httpUtil.getData(url, new HttpUtil.ResultCallBack() {
                                @Override
                                public void initResult(String result) {
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        int code = object.getInt("code");
                                        // Any code other than 1 leaves the button as it was, with
                                        // no message.
                                        if(code == 1){
                                            int isgz = object.getInt("isgz");
                                            if(isgz == 1){
                                                showShortToast("关注成功");
                                                jgz.setText("已关注");
                                                add_attention_iv.setBackgroundResource(R.drawable.attention_succeed);
                                            }else{
                                                showShortToast("取消关注");
                                                jgz.setText("加关注");
                                                add_attention_iv.setBackgroundResource(R.drawable.attention_add);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },null,map);
                        }
                    }

                }
            }
        });
    }


    /**
     * Fetches the profile; the callback passes the raw reply body to getHeadResult.
     */
    private void getHeadData(String headurl){
        httpUtil.getData(headurl, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                getHeadResult(result);
            }
        },null);
    }


    /**
     * The body is parsed twice: org.json reads code, then fastjson maps the whole top-level object
     * onto ExpertBeen, so the profile fields sit next to code in the reply.
     */
    private void getHeadResult(String result){
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if(code == 1){
                ExpertBeen expertBeen = JSON.parseObject(result,ExpertBeen.class);
                initHeadData(expertBeen);
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply shows the error state, the same as a code other than 1.
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void getData(String url){
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                getResult(result);
            }
        },null);
    }

    @UiThread
    public void getResult(String result){
        try {
            JSONObject jObject = new JSONObject(result);
            int code = jObject.getInt("code");
            if(code == 1){
                // An empty list hides the ll_wenti section, and the adapter still receives the
                // empty list.
                JSONArray jarray = jObject.getJSONArray("list");
                ArrayList<QuestionBeen> questions = (ArrayList<QuestionBeen>)JSON.parseArray(jarray.toString(),QuestionBeen.class);
                if(questions.size() == 0){
                    ll_wenti.setVisibility(View.GONE);
                }else{
                    ll_wenti.setVisibility(View.VISIBLE);
                }
                adapter.setData(questions);
            }

        } catch (JSONException e) {

        }
    }

    @Click(R.id.details_top_bar_back)
    public void back(){
         finish();
    }
}
