/*
 * Binds recipe comments: each row shows the commenter's avatar, name, an original-poster badge,
 * time, place and text, followed by that comment's replies built into a LinearLayout. Replies are
 * inflated afresh on every bind rather than through a nested adapter. While replyable is set,
 * tapping a reply sends a user who is not logged in to login, and otherwise opens the reply screen
 * with the comment and the reply's index, expecting a result under request code 1000. setData
 * swaps in the caller's list and redraws.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.AnswerRecipeCommentActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeAnswerBean;
import com.selradex.util.FileUtil;
import com.selradex.view.RecipeAnswerItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 配方评论列表: 每行一条评论(头像、名字、楼主、时间、内容)和它下面的回复;点击回复可以回复该人
 */
public class RecipeDetailsAdapter extends BaseAdapter {

    protected Context context;
    private ArrayList<RecipeAnswerBean> list = new ArrayList<RecipeAnswerBean>();
    /** 点击回复是否进入回复界面 */
    protected boolean replyable = true;

    public RecipeDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<RecipeAnswerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecipeAnswerBean getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.recipe_answer_item_view, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.louzhu = (TextView) convertView.findViewById(R.id.louzhu);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecipeAnswerBean bean = list.get(position);
        // The placeholder goes in first so a recycled row does not show the previous commenter's
        // avatar while the new one loads.
        holder.head.setImageResource(R.drawable.photo);
        ImageLoader.getInstance().displayImage(FileUtil.initUrl("grzx", bean.getUsertx()), holder.head);
        if (!TextUtils.isEmpty(bean.getXm())) {
            holder.name.setText(bean.getXm());
        } else {
            holder.name.setText("农友");
        }
        // The badge shows only when getLandlord is exactly "1"; null or any other value hides it.
        holder.louzhu.setVisibility("1".equals(bean.getLandlord()) ? View.VISIBLE : View.GONE);
        holder.time.setText(bean.getIndatetime());
        holder.address.setText(bean.getLocation());
        holder.content.setText(bean.getCommenttext());

        // 回复列表,每次绑定重新生成
        holder.ll_listview.removeAllViews();
        ArrayList<RecipeAnswerItemBean> replaylist = bean.getReplaylist();
        // A null reply list counts as zero replies and hides the container.
        int size = replaylist == null ? 0 : replaylist.size();
        holder.ll_listview.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < size; i++) {
            RecipeAnswerItemBean item = replaylist.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.recipe_answer_item_listview_item_view, holder.ll_listview, false);
            TextView content = (TextView) view.findViewById(R.id.content);
            // An rr_id of "0" gives a plain reply line; otherwise the target's name is included,
            // e.g. users A and B with text "ok" give "A 回复 B : ok".
            if ("0".equals(item.getRr_id())) {
                content.setText(item.getUsername() + " : " + item.getReplaytext());
            } else {
                content.setText(item.getUsername() + " 回复 " + item.getRr_name() + " : " + item.getReplaytext());
            }
            if (replyable) {
                // The loop index is copied into a final local so each click handler keeps its own
                // reply position.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user_id of "0" is handled as not logged in and sends the tap to the
                        // login screen.
                        if ("0".equals(MyApplication.user_id)) {
                            context.startActivity(new Intent(context, LoginActivity_.class));
                        } else {
                            // 回复这条回复的作者
                            Intent intent = new Intent(context, AnswerRecipeCommentActivity_.class);
                            // The result is requested through the context, so it must be an
                            // Activity; that activity's onActivityResult receives request code
                            // 1000.
                            intent.putExtra("bean", bean);
                            intent.putExtra("position", index);
                            ((Activity) context).startActivityForResult(intent, 1000);
                        }
                    }
                });
            }
            holder.ll_listview.addView(view);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView head;
        private TextView name, louzhu, time, address, content;
        private LinearLayout ll_listview;
    }
}
