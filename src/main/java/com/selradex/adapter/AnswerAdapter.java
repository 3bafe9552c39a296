/*
 * Binds a list of answers to the rows of a ListView in AllAnswerActivity and handles each row's
 * actions: opening the author's profile, liking, accepting an answer, replying to a nested reply
 * and viewing the attached photo. getView fills a recycled row from the AnswerBeen at its
 * position. For answers that have replies, it also sets a fresh MyListViewAdapter on the row's
 * inner ListView. Like and accept requests go through the activity's httpUtil: a like updates the
 * bean in place and redraws, while a successful accept asks the activity to reload through
 * getData. The activity, the singleton memory cache and the image loader built over lv are shared
 * by every row.
 */
package com.selradex.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selradex.R;
import com.selradex.activity.AllAnswerActivity;
import com.selradex.activity.ExpertDetailsActivity_;
import com.selradex.activity.HomeItemAnswerActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.ShowImageActivity_;
import com.selradex.activity.UserHomePageActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.AnswerBeen;
import com.selradex.bean.AnswerReListBean;
import com.selradex.util.AsynImageLoader;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.util.LruMemoryCache;
import com.selradex.util.NetworkUtil;
import com.selradex.view.AnswerAcceptDialog;
import com.selradex.view.PraiseView;
import com.selradex.view.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部回答列表数据适配器
 */
public class AnswerAdapter extends BaseAdapter {

    /**
     * Holds the list object passed to the constructor or to setData, not a copy, so addData
     * appends to the caller's list as well.
     */
    private ArrayList<AnswerBeen> list = new ArrayList<AnswerBeen>();
    private AllAnswerActivity context;
    /**
     * userid is compared with the logged-in id to decide who may accept, and is sent with the
     * accept request; an iscn of "1" puts every row into the already-accepted mode with no accept
     * button.
     */
    private String userid, iscn;
    /**
     * The same singleton instance is handed to the loader below and read in getView, so both see
     * the same cached bitmaps.
     */
    private LruMemoryCache mMemoryCache = LruMemoryCache.getInstance();
    private ListView lv;
    private AsynImageLoader imageloader;

    public AnswerAdapter(AllAnswerActivity context, ArrayList<AnswerBeen> list,
                         ListView lv, String userid, String iscn) {
        this.iscn = iscn;
        this.userid = userid;
        this.context = context;
        this.list = list;
        this.lv = lv;
        // Built once per adapter, so every row's photo miss uses this one loader over the outer
        // list view.
        imageloader = new AsynImageLoader(lv, mMemoryCache);
    }

    /**
     * Replaces the list reference instead of merging, then redraws; later addData calls append to
     * this new list.
     */
    public void setData(ArrayList<AnswerBeen> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page in place; an empty list still triggers a redraw.
     */
    public void addData(ArrayList<AnswerBeen> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, not the answer's server id.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.answer_iv);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.answer_item_iv);
            holder.iv_praise = (PraiseView) convertView.findViewById(R.id.praise);
            holder.tv_name = (TextView) convertView.findViewById(R.id.home_list_item_userName);
            holder.tv_time = (TextView) convertView.findViewById(R.id.home_list_item_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.home_list_item_text);
            holder.expert_grade = (TextView) convertView.findViewById(R.id.expert_grade);
            holder.tv_praise_times = (TextView) convertView.findViewById(R.id.praise_times);
            holder.listView = (ListView) convertView.findViewById(R.id.listview);
            holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            holder.accept = (LinearLayout) convertView.findViewById(R.id.accept);
            holder.already_accept = (LinearLayout) convertView.findViewById(R.id.already_accept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 用户头像
        String url = FileUtil.initUrl("grzx", list.get(position).getUsertx());
        // The placeholder is set before the async display so a recycled row does not briefly show
        // the previous row's avatar.
        holder.iv_head.setImageResource(R.drawable.photo);
        ImageLoader.getInstance().displayImage(url, holder.iv_head);
        // A zjid of "0" marks an ordinary user and opens the user home page; any other zjid opens
        // the expert page with both the user id and the zjid.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (list.get(position).getZjid().equals("0")) {// 普通用户
                    Intent intent = new Intent(context, UserHomePageActivity_.class);
                    intent.putExtra("userid", list.get(position).getUserid());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ExpertDetailsActivity_.class);
                    intent.putExtra("userid", list.get(position).getUserid());
                    intent.putExtra("zjid", list.get(position).getZjid());
                    context.startActivity(intent);
                }
            }
        });
        // The name uses the same routing as the avatar so either tap reaches the same profile.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                if (list.get(position).getZjid().equals("0")) {// 普通用户
                    Intent intent = new Intent(context, UserHomePageActivity_.class);
                    intent.putExtra("userid", list.get(position).getUserid());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ExpertDetailsActivity_.class);
                    intent.putExtra("userid", list.get(position).getUserid());
                    intent.putExtra("zjid", list.get(position).getZjid());
                    context.startActivity(intent);
                }
            }
        });
        // For example, with iscn "0", a viewer whose id equals userid sees accept on answers by
        // others but not on their own; any other viewer sees none. With iscn "1", only the answer
        // whose own iscn is "1" shows the accepted badge.
        if (iscn.equals("1")) {
            holder.accept.setVisibility(View.GONE);
            if (list.get(position).getIscn().equals("1")) {
                holder.already_accept.setVisibility(View.VISIBLE);
            } else {
                holder.already_accept.setVisibility(View.GONE);
            }
        } else {
            holder.already_accept.setVisibility(View.GONE);
            if (MyApplication.user_id.equals(userid)) {
                if (!list.get(position).getUserid().equals(MyApplication.user_id))
                    holder.accept.setVisibility(View.VISIBLE);
                else
                    holder.accept.setVisibility(View.GONE);
            } else
                holder.accept.setVisibility(View.GONE);
        }
        // The listener is attached on every bind, but a GONE view receives no clicks, so it only
        // fires where the branch above made accept visible.
        holder.accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(position);
            }
        });
        // Ordinary users get a lighter name colour and no badge. For experts, grades "0" and "1"
        // both map to the same title, while grades outside 0 to 4 set no text.
        if (list.get(position).getZjid().equals("0")) {
            holder.expert_grade.setVisibility(View.GONE);
            holder.tv_name.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.expert_grade.setVisibility(View.VISIBLE);
            if (list.get(position).getGrade().equals("0")) {
                holder.expert_grade.setText("专家");
            } else if (list.get(position).getGrade().equals("1")) {
                holder.expert_grade.setText("专家");
            } else if (list.get(position).getGrade().equals("2")) {
                holder.expert_grade.setText("副教授");
            } else if (list.get(position).getGrade().equals("3")) {
                holder.expert_grade.setText("教授");
            } else if (list.get(position).getGrade().equals("4")) {
                holder.expert_grade.setText("院士");
            }
        }
        // 用户名
        holder.tv_name.setText(list.get(position).getXm());
        // 赞
        holder.tv_praise_times.setText(list.get(position).getDzcs());
        // 发帖时间
        String hfsj = (String) DateUtils.getRelativeTimeSpanString(Long
                .parseLong(list.get(position).getHdsj()));
        // hdsj is parsed as milliseconds since the epoch and formatted relative to the current
        // time, so an answer posted three hours earlier reads as a phrase like three hours ago.
        holder.tv_time.setText(hfsj);
        holder.tv_content.setText(list.get(position).getHdnr());
        // An isdz of 0 means the viewer has not liked this answer; any other value shows the
        // control as checked.
        if (list.get(position).getIsdz() == 0) {
            holder.iv_praise.setChecked(false);
        } else {
            holder.iv_praise.setChecked(true);
        }
        // 点赞按钮
        holder.iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user_id of "0" stands for a signed-out viewer, who is sent to the login screen
                // instead of a like request.
                if ("0".equals(MyApplication.user_id)) {
                    Intent intent = new Intent(context, LoginActivity_.class);
                    context.startActivity(intent);
                } else {
                    praise(list.get(position).getId(),
                            MyApplication.user_id, position);
                }
            }
        });
        // A new inner adapter is created on every bind because recycled rows may belong to a
        // different answer's replies.
        if (list.get(position).getReList().size() < 1) {
            holder.ll_listview.setVisibility(View.GONE);
        } else {
            holder.ll_listview.setVisibility(View.VISIBLE);
            MyListViewAdapter adapter = new MyListViewAdapter(list.get(position).getReList());
            holder.listView.setAdapter(adapter);
            // The answer is captured here because the click callback's own position parameter
            // shadows the outer one; inside it, position is the reply's index in the inner list.
            final AnswerBeen bean = list.get(position);
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof AnswerReListBean) {
                        if ("0".equals(MyApplication.user_id)) {
                            Intent intent = new Intent(context,
                                    LoginActivity_.class);
                            context.startActivity(intent);
                        } else {
                            Intent reply = new Intent(context,
                                    HomeItemAnswerActivity_.class);
                            reply.putExtra("bean", bean);
                            reply.putExtra("position", position);
                            // The reply screen receives the whole answer plus the tapped reply's
                            // index and is started for a result under request code 100.
                            context.startActivityForResult(reply, 100);
                        }
                    }
                }
            });
        }
        // Photo lookup order is memory cache, then the disk cache when an SD card is present and
        // the disk cache exists, then an async load.
        if (!TextUtils.isEmpty(list.get(position).getFdzp())) {
            holder.iv_photo.setVisibility(View.VISIBLE);
            String imageUrl = FileUtil.initUrl("tw", list.get(position).getFdzp());
            // The tag records which photo URL this row currently expects.
            holder.iv_photo.setTag(imageUrl);
            Bitmap bm = mMemoryCache.getBitmapFromMemCache(imageUrl);
            if (bm != null) {
                holder.iv_photo.setImageBitmap(bm);

            } else {
                if(FileUtil.hasSDCard()) {
                    if (MyApplication.sDiskLruCache != null) {
                        bm = MyApplication.sDiskLruCache.get(imageUrl);
                    }
                }
                if (bm != null) {
                    // A disk hit is copied into the memory cache so the next bind of this photo
                    // skips the disk.
                    mMemoryCache.addBitmapToMemoryCache(imageUrl, bm);
                    holder.iv_photo.setImageBitmap(bm);
                } else {
                    // a recycled row must not show the previous row's photo while this one loads
                    holder.iv_photo.setImageDrawable(null);
                    // A new task is created and started for every miss, including repeated binds
                    // of the same row before the load finishes.
                    AsynImageLoader.BitmapWorkerTask task = imageloader.loadImage(imageUrl);
                    task.execute();
                }
            }
            // The viewer gets a one-element list holding the raw file name at index 0, plus the
            // same "tw" prefix used to build the URL above.
            final ArrayList<String> images = new ArrayList<>();
            images.add(list.get(position).getFdzp());
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowImageActivity_.class);
                    intent.putExtra("data", images);
                    intent.putExtra("position", 0);
                    intent.putExtra("prefix", "tw");
                    context.startActivity(intent);
                }
            });
        } else {
            // Rows without a photo hide the view and keep any earlier click listener, which cannot
            // fire while the view is GONE.
            holder.iv_photo.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Renders one answer's replies, each reply as a single styled line in a touch-aware text view.
     */
    class MyListViewAdapter extends BaseAdapter {
        private ArrayList<AnswerReListBean> list;

        public MyListViewAdapter(ArrayList<AnswerReListBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.recipe_answer_item_listview_item_view, null);
                holder.content = (TextViewFixTouchConsume) convertView
                        .findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AnswerReListBean bean = list.get(position);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // An rr_id of "0" is a direct reply shown as name : text; otherwise it reads name 回复
            // target : text. For example, username A, rr_name B and text ok give "A 回复 B : ok",
            // with A and B coloured.
            if (bean.getRr_id().equals("0")) {
                String text1 = bean.getUsername();
                String text2 = bean.getReplaytext();
                SpannableString string1 = new SpannableString(text1);
                SpannableString string2 = new SpannableString(" : " + text2);
                // The span's onClick is empty; it exists to colour the name and remove the
                // underline that a clickable span draws by default.
                string1.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3668b2"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(string1).append(string2);
                holder.content.setText(ssb);
            } else {
                String username = bean.getUsername();
                String rr_name = bean.getRr_name();
                String text1 = username;
                String text2 = " 回复 ";
                String text3 = rr_name;
                String text4 = bean.getReplaytext();

                SpannableString string1 = new SpannableString(text1);
                SpannableString string2 = new SpannableString(text2);
                SpannableString string3 = new SpannableString(text3);
                SpannableString string4 = new SpannableString(" : " + text4);

                // Both names in a reply-to-reply line get the same colour span so the two
                // participants stand out from the text.
                string1.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3668b2"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string3.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3668b2"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, 0, text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(string1).append(string2).append(string3)
                        .append(string4);
                holder.content.setText(ssb);
            }
            // A link movement method is needed for clickable spans to take touches; it is set on
            // every bind, including recycled rows.
            holder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            return convertView;
        }

        class ViewHolder {
            private TextViewFixTouchConsume content;
        }
    }

    /**
     * Holds the outer row's view lookups so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        private TextView tv_name, tv_time, tv_content, expert_grade;
        private PraiseView iv_praise;
        private ImageView iv_head, iv_photo;
        private ListView listView;
        private TextView tv_praise_times;
        private LinearLayout ll_listview, accept, already_accept;

    }

    /**
     * Only the confirm button submits the acceptance; cancel just dismisses, and touches outside
     * the dialog are ignored so it cannot close by accident.
     */
    private void showDialog(final int position) {
        AnswerAcceptDialog dialog = new AnswerAcceptDialog(context).
                setContentText("是否采纳这个解答").setCancelText("取消").setConfirmText("确定").
                setCancelClickListener(new AnswerAcceptDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(AnswerAcceptDialog customDialog) {
                        customDialog.dismiss();
                    }
                }).setConfirmClickListener(new AnswerAcceptDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(AnswerAcceptDialog customDialog) {
                        customDialog.dismiss();
                        acceptAnswer(position);
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows a progress dialog first, then posts the answer id, apikey and question owner's userid;
     * the response is handed to getResult.
     */
    private void acceptAnswer(final int position) {
        context.showProgressDialog("正在提交");
        String url = "http://www.farm-service.example/apps_2/index.php?c=tw&m=save_cn";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", list.get(position).getId());
        map.put("apikey", MyApplication.apikey);
        map.put("userid", userid);
        context.httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String str) {
                getResult(str);
            }
        }, null, map);
    }

    /**
     * A code of 1 shows a success toast and reloads through the activity; any other code closes
     * the progress dialog silently. A JSON error also closes it.
     */
    private void getResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                context.showShortToast("采纳成功");
                context.getData();
            }
            context.dismissProgressDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            context.dismissProgressDialog();
        }
    }

    /**
     * 赞
     */
    public void praise(String hfid, String userid, final int position) {
        // With no network the user gets a long toast and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络受限制或者无连接", Toast.LENGTH_LONG).show();
        } else {
            // The answer id, viewer id and apikey travel as query parameters on a plain GET-style
            // call.
            String url = "http://www.farm-service.example/apps_2/index.php?c=tw&m=saveuserdzhf" + "&hfid="
                    + hfid + "&userid=" + userid + "&apikey="
                    + MyApplication.apikey;
            context.httpUtil.getData(url, new HttpUtil.ResultCallBack() {
                @Override
                public void initResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // On code 1 the server's new like count and like state overwrite the bean,
                        // and the redraw applies them to the row; other codes leave the row
                        // unchanged.
                        if (object.getInt("code") == 1) {
                            list.get(position).setDzcs(object.getString("dzcs"));
                            list.get(position).setIsdz(object.getInt("isdz"));
                            AnswerAdapter.this.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }
}
