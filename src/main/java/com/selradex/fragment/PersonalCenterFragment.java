/*
 * Shows the profile screen inside a pull-to-zoom scroll view, rebuilding its header, zoom and
 * content views whenever the login state or user data may have changed. A user_id of "0" is
 * treated as signed out: the header gets login and register buttons, and most content entries send
 * the user to LoginActivity_. When signed in, onResume and the show_userinfo broadcast fetch the
 * center user info and copy it into MyApplication statics and the loginPreference store. They then
 * call initHead, which reads those statics back through setData. The receiver is registered in
 * initData and unregistered in onDestroy.
 */
package com.selradex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.CollectActivity_;
import com.selradex.activity.ConcernActivity_;
import com.selradex.activity.ExchangeMallActivity_;
import com.selradex.activity.ExpertInfoActivity_;
import com.selradex.activity.GoldDetailsActivity_;
import com.selradex.activity.InvitationCodeActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MyOrderFormActivity_;
import com.selradex.activity.MyRecipeActivity_;
import com.selradex.activity.MyStateActivity_;
import com.selradex.activity.RegisterActivity;
import com.selradex.activity.SettingActivity_;
import com.selradex.activity.UserInfoActivity_;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.util.PreferenceUtils;
import com.selradex.view.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.person_view_new)
public class PersonalCenterFragment extends Fragment {


    @ViewById(R.id.scroll_view)
    public PullToZoomScrollViewEx scrollView;
    /**
     * Header widgets. name, gold, yqm and grade are bound only by the signed-in branch of
     * initHead, and login and register only by the signed-out branch, so each stays null until its
     * branch has run.
     */
    private TextView name;
    private ImageView head_ic;
    private TextView login;
    private TextView register;
    private ImageView grade;
    private TextView gold;
    private TextView yqm;

    /**
     * Runs once views are injected, so scrollView is non-null here. initHead builds the header and
     * content before the receiver can trigger a refetch that rebuilds them again.
     */
    @AfterViews
    public void initData() {

        initHead();
        initContent();

        // The receiver listens for the custom show_userinfo action; sending that broadcast from
        // elsewhere makes this fragment refetch and redraw the signed-in header.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.show_userinfo");
        getActivity().registerReceiver(mReceiver, mFilter);

        scrollView.setParallax(false);      // 设置不启动视差
    }

    /**
     * Fetches the center user info through the hosting activity's HttpUtil, so the fragment must
     * be attached to a BaseActivity. Only a response with code 1 updates state; any other code
     * leaves the screen as it is.
     */
    private void getData(String url) {
        ((BaseActivity) getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                // The response can arrive after the fragment has detached; without this check,
                // getApplicationContext below would be called on null.
                if (getActivity() == null) return;
                // getString throws on a missing key. The exception is only logged, and any
                // preferences written before that key stay written.
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 1) {
                        String icode = object.getString("icode");
                        String grade = object.getString("grade");
                        String jsylx = object.getString("jsylx");
                        String point = object.getString("point");
                        String zjid = object.getString("zjid");
                        String xm = object.getString("xm");
                        String usertx = object.getString("usertx");
                        PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "zjid", zjid);
                        // zjlxms is read and stored only for a non-"0" zjid, so when zjid is "0"
                        // the previous zjlx stays in preferences and in MyApplication.
                        if (!zjid.equals("0")) {
                            String zjlx = object.getString("zjlxms");
                            PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "zjlx", zjlx);
                            MyApplication.zjlx = zjlx;
                        }
                        PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "icode", icode);
                        PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "grade", grade);
                        PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "usertx", usertx);
                        PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "jsylx", jsylx);
                        PreferenceUtils.setPrefString(PersonalCenterFragment.this.getActivity().getApplicationContext(), "loginPreference", "point", point);
                        // setData and the click handlers read these statics, so they must be set
                        // before initHead runs below.
                        MyApplication.icode = icode;
                        MyApplication.grade = grade;
                        MyApplication.jsylx = jsylx;
                        MyApplication.point = point;
                        MyApplication.username = xm;
                        MyApplication.user_tx = usertx;
                        MyApplication.zjid = zjid;
                        // Rebuilds the whole header from the updated statics.
                        initHead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, null);
    }


    /**
     * loadViewForCode must run first because it replaces the header, zoom and content views.
     * initContent then binds listeners on the new content view, and the lookups below come from
     * the new header. The header layout is chosen by the same user_id test as the branch below, so
     * the ids looked up exist in it.
     */
    private void initHead() {

        loadViewForCode();
        initContent();
        View head = scrollView.getHeaderView();
        head_ic = (ImageView) head.findViewById(R.id.iv_user_head);


        if (!"0".equals(MyApplication.user_id)) {

            name = (TextView) head.findViewById(R.id.name);
            gold = (TextView) head.findViewById(R.id.gold);
            yqm = (TextView) head.findViewById(R.id.yqm);
            grade = (ImageView) head.findViewById(R.id.grade);

            gold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), GoldDetailsActivity_.class);
                    startActivity(intent);
                }
            });
        } else {

            login = (TextView) head.findViewById(R.id.login);
            register = (TextView) head.findViewById(R.id.register);


            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                }
            });

            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), RegisterActivity.class);
                    startActivity(intent);
                }
            });
        }

        // The avatar opens UserInfoActivity_ when zjid is "0", ExpertInfoActivity_ for any other
        // zjid, and LoginActivity_ when signed out. The state is checked at click time, not when
        // the listener is set.
        head_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"0".equals(MyApplication.user_id)) {
                    if (MyApplication.zjid.equals("0")) {
                        Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), UserInfoActivity_.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), ExpertInfoActivity_.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                }

            }
        });

        // setData fills the widgets just bound and does nothing when signed out.
        setData();

    }

    /**
     * Binds click handlers on the current content view returned by getPullRootView. Because
     * loadViewForCode swaps in a new content view, this has to be called again after each swap, as
     * initHead does. Setting and the exchange mall open for anyone; every other entry first sends
     * a signed-out user to LoginActivity_.
     */
    public void initContent() {

        View content = scrollView.getPullRootView();

        //邀请码
        content.findViewById(R.id.go_invitation_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), InvitationCodeActivity_.class);
                    startActivity(intent);
                }
            }
        });

        //设置
        content.findViewById(R.id.go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), SettingActivity_.class);
                startActivity(intent);
            }
        });

        //关注
        content.findViewById(R.id.my_guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), ConcernActivity_.class);
                    startActivity(intent);
                }
            }
        });

        //动态
        content.findViewById(R.id.my_dongtai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), MyStateActivity_.class);
                    startActivity(intent);
                }
            }
        });

        //订单
        content.findViewById(R.id.user_orderform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), MyOrderFormActivity_.class);
                    startActivity(intent);
                }

            }
        });

        //收藏
        content.findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), CollectActivity_.class);
                    startActivity(intent);
                }
            }
        });

        //农友菜谱
        content.findViewById(R.id.recipe_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), LoginActivity_.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), MyRecipeActivity_.class);
                    startActivity(intent);
                }
            }
        });

        //农人币兑换
        content.findViewById(R.id.nrbdh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PersonalCenterFragment.this.getActivity(), ExchangeMallActivity_.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Writes the cached MyApplication values into the signed-in header widgets, so initHead's
     * signed-in branch must have bound them first.
     */
    private void setData() {
        if (!"0".equals(MyApplication.user_id)) {
            gold.setText("农人币  " + MyApplication.point);
            yqm.setText("邀请码  " + MyApplication.icode);
            // FileUtil.initUrl builds the image address from the "grzx" key and the user_tx value,
            // and ImageLoader loads the result into the avatar.
            String url = FileUtil.initUrl("grzx", MyApplication.user_tx);
            ImageLoader.getInstance().displayImage(url, head_ic);

            name.setText(MyApplication.username);
            // The grade badge shows only for a non-"0" zjid. Grade values "0" to "4" each pick one
            // drawable; any other value keeps the background of the freshly inflated view.
            if (MyApplication.zjid.equals("0")) {
                grade.setVisibility(View.GONE);
            } else {
                grade.setVisibility(View.VISIBLE);
                if (MyApplication.grade.equals("0")) {
                    grade.setBackgroundResource(R.drawable.zhuanjia);
                } else if (MyApplication.grade.equals("1")) {
                    grade.setBackgroundResource(R.drawable.renzhengzhuanjia);
                } else if (MyApplication.grade.equals("2")) {
                    grade.setBackgroundResource(R.drawable.fujiaoshou);
                } else if (MyApplication.grade.equals("3")) {
                    grade.setBackgroundResource(R.drawable.jiaoshou);
                } else if (MyApplication.grade.equals("4")) {
                    grade.setBackgroundResource(R.drawable.yuanshi);
                }
            }
        }
    }

    /**
     * Refetches only when signed in; a signed-out user gets no update from this broadcast, so the
     * header stays as last built.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.show_userinfo")) {
                if (!"0".equals(MyApplication.user_id)) {
                    String url = "http://www.farmhelper.example/apps_2/index.php?c=" + "user&m=get_center_userinfo" + "&apikey=" + MyApplication.apikey + "&userid=" + MyApplication.user_id;
                    getData(url);
                }
            }
        }
    };

    /**
     * When signed in, the header is rebuilt only after the fetch returns code 1; when signed out,
     * it is rebuilt at once with the login and register layout. This is how a login done in
     * another activity shows up when the user returns.
     */
    @Override
    public void onResume() {
        if (!"0".equals(MyApplication.user_id)) {
            String url = "http://www.farmhelper.example/apps_2/index.php?c=" + "user&m=get_center_userinfo" + "&apikey=" + MyApplication.apikey + "&userid=" + MyApplication.user_id;
            getData(url);
        } else {

            initHead();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initData, using the same hosting activity.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Inflates fresh views on every call, with no parent and attachToRoot false, and hands them to
     * the scroll view. This replaces the old header and content views along with their listeners.
     * profile_head_view is used when signed in and profile_no_head_view otherwise.
     */
    private void loadViewForCode() {

        View headView, zoomView, contentView;
        if (!"0".equals(MyApplication.user_id)) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_head_view, null, false);
        } else {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_no_head_view, null, false);

        }

        zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view, null, false);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_content_view, null, false);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }

}
