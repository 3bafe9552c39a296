/*
 * Binds answer entries to rows of a ListView. Each row shows an avatar, a name, a relative time,
 * content, a read-only praise state and count, an optional attached photo and a nested list of
 * replies. setData swaps the backing list and triggers a rebind, and getView then fills a recycled
 * or newly inflated row through its ViewHolder. Avatars go through the universal ImageLoader. The
 * attached photo is looked up first in the LruMemoryCache instance, then in
 * MyApplication.sDiskLruCache, and only then handed to an AsynImageLoader task built around the
 * outer ListView. Replies are drawn by the nested MyListViewAdapter as styled
 * SpannableStringBuilder text.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ShowImageActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.AnswerBeen;
import com.selradex.bean.AnswerReListBean;
import com.selradex.util.AsynImageLoader;
import com.selradex.util.FileUtil;
import com.selradex.util.LruMemoryCache;
import com.selradex.view.PraiseView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeItemAnswerAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData. setData replaces this reference instead
     * of copying it, so later changes to the caller's list show up on the next rebind.
     */
    private ArrayList<AnswerBeen> list = new ArrayList<AnswerBeen> ();
    private Activity context;
    /**
     * Built once per adapter around the ListView passed to the constructor, and used only for the
     * attached photo when both caches miss.
     */
    private AsynImageLoader imageloader;
    /**
     * Obtained from LruMemoryCache.getInstance(), as the other adapters do, and keyed by the full
     * image URL.
     */
    private LruMemoryCache mMemoryCache = LruMemoryCache.getInstance();

    /**
     * lv is used only to build the image loader; the Activity inflates rows and also starts the
     * photo viewer.
     */
    public HomeItemAnswerAdapter(ListView lv,Activity context) {
        this.context = context;
        imageloader = new AsynImageLoader(lv, mMemoryCache);
    }

    /**
     * Must not be given null, since getCount calls size() on it.
     */
    public void setData(ArrayList<AnswerBeen> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // On first use a row inflates answer_item without a parent and caches its child views in a
        // ViewHolder stored as the view's tag, so later recycles skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.answer_iv);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.answer_item_iv);
            holder.iv_praise = (PraiseView) convertView.findViewById(R.id.praise);
            holder.tv_name = (TextView) convertView.findViewById(R.id.home_list_item_userName);
            holder.tv_time = (TextView) convertView.findViewById(R.id.home_list_item_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.home_list_item_text);
            holder.tv_praise_times = (TextView) convertView.findViewById(R.id.praise_times);
            holder.listView = (ListView) convertView.findViewById(R.id.listview);
            holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url_thumb = FileUtil.initUrl("grzx", list.get(position).getUsertx());
        // The placeholder is set first so a recycled row does not keep the previous avatar while
        // the ImageLoader request for this URL completes.
        holder.iv_head.setImageResource(R.drawable.photo);
        ImageLoader.getInstance().displayImage(url_thumb, holder.iv_head);
        holder.tv_name.setText(list.get(position).getXm());
        holder.tv_praise_times.setText(list.get(position).getDzcs());
        // getHdsj must hold a decimal epoch time in milliseconds, or Long.parseLong throws
        // NumberFormatException. DateUtils then turns that time into a span relative to now.
        String hfsj = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(list.get(position).getHdsj()));
        holder.tv_time.setText(hfsj);
        holder.tv_content.setText(list.get(position).getHdnr());

        // A getIsdz of 0 shows the unpraised state; any other value shows praised.
        if (list.get(position).getIsdz() == 0) {
            holder.iv_praise.setChecked(false);
        } else {
            holder.iv_praise.setChecked(true);
        }
        // Disabled so the praise view only shows state in this list and takes no taps.
        holder.iv_praise.setEnabled(false);

        // getReList must be non-null. An empty list hides the reply area; otherwise a new
        // MyListViewAdapter is built for this row's replies on every bind.
        if (list.get(position).getReList().size() < 1) {
            holder.ll_listview.setVisibility(View.GONE);
        } else {
            holder.ll_listview.setVisibility(View.VISIBLE);
            MyListViewAdapter adapter = new MyListViewAdapter(list.get(position).getReList());
            holder.listView.setAdapter(adapter);
        }

        // A null or empty getFdzp hides the photo. Otherwise the image is resolved in order:
        // memory cache, then disk cache, then an async task.
        if (!TextUtils.isEmpty(list.get(position).getFdzp())) {
            holder.iv_photo.setVisibility(View.VISIBLE);
            final String imageUrl = FileUtil.initUrl("hftwimages", list.get(position).getFdzp());
            // The URL tag is set before any load starts, marking which image this possibly
            // recycled view is meant to show.
            holder.iv_photo.setTag(imageUrl);
            Bitmap bm = mMemoryCache.getBitmapFromMemCache(imageUrl);
            if (bm != null) {
                holder.iv_photo.setImageBitmap(bm);
            } else {
                // The disk cache is read only when FileUtil.hasSDCard() is true and the
                // application-wide cache exists; otherwise bm stays null and the task path runs.
                if (FileUtil.hasSDCard() && MyApplication.sDiskLruCache != null) {
                    bm = MyApplication.sDiskLruCache.get(imageUrl);
                }
                if (bm != null) {
                    // A disk hit is copied into the memory cache, so the next bind of this URL
                    // succeeds at the first step.
                    mMemoryCache.addBitmapToMemoryCache(imageUrl, bm);
                    holder.iv_photo.setImageBitmap(bm);
                } else {
                    // a recycled row must not show the previous row's photo while this one loads
                    holder.iv_photo.setImageDrawable(null);
                    // The task is created and executed during the bind itself rather than deferred
                    // until scrolling stops.
                    AsynImageLoader.BitmapWorkerTask task = imageloader.loadImage(imageUrl);
                    task.execute();
                }
            }

            // The viewer receives the bare getFdzp value, not the built URL, together with index 0
            // and the same "hftwimages" prefix that was passed to initUrl above.
            final ArrayList<String> images = new ArrayList<String>();
            images.add(list.get(position).getFdzp());
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ShowImageActivity_.class);
                    intent.putExtra("data", images);
                    intent.putExtra("position", 0);
                    intent.putExtra("prefix", "hftwimages");
                    context.startActivity(intent);
                }
            });

        } else {
            holder.iv_photo.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Adapter for one answer's replies. It borrows context from the outer adapter to inflate rows
     * and keeps the list it was built with, so changed replies need a new instance.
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.recipe_answer_item_listview_item_view, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AnswerReListBean bean = list.get(position);
            String text1 = "";
            String text2 = "";
            String text3 = "";
            String text4 = "";

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // A getRr_id of "0" gives "user : text". Any other value gives the username, the fixed
            // connector text, getRr_name and then " : text", with both names coloured. getRr_id
            // must not be null, since equals is called on it.
            if (bean.getRr_id().equals("0")) {
                text1 = bean.getUsername();
                text4 = bean.getReplaytext();

                SpannableString s1 = new SpannableString(text1);
                SpannableString s2 = new SpannableString(" : " + text4);

                // The ClickableSpan's onClick does nothing; the span is used for updateDrawState,
                // which colours the name and removes the underline.
                s1.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3668b2"));    //设置点击后文字的颜色
                        ds.setUnderlineText(false);  //设置点击后文字是否有下划线
                    }
                }, 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // SpannableStringBuilder keeps each appended part's spans, so only the name is
                // coloured and the " : " text keeps the default style.
                ssb.append(s1).append(s2);
                holder.content.setText(ssb);
            } else {
                text1 = bean.getUsername();
                text2 = " 回复 ";
                text3 = bean.getRr_name();
                text4 = bean.getReplaytext();

                SpannableString s1 = new SpannableString(text1);
                SpannableString s2 = new SpannableString(text2);
                SpannableString s3 = new SpannableString(text3);
                SpannableString s4 = new SpannableString(" : " + text4);

                s1.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3668b2"));    //设置点击后文字的颜色
                        ds.setUnderlineText(false);  //设置点击后文字是否有下划线
                    }
                }, 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The second name gets the same styling, spanning all of text3.
                s3.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#3668b2"));    //设置点击后文字的颜色
                        ds.setUnderlineText(false);  //设置点击后文字是否有下划线
                    }
                }, 0, text3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(s1).append(s2).append(s3).append(s4);
                holder.content.setText(ssb);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private TextView content;
        }

    }

    /**
     * Row views for answer_item, filled once per inflated view and reused through the view's tag.
     */
    class ViewHolder {
        private ImageView iv_head;
        private ImageView iv_photo;
        private PraiseView iv_praise;
        private TextView tv_name;
        private TextView tv_praise_times;
        private TextView tv_time;
        private TextView tv_content;
        private ListView listView;
        private LinearLayout ll_listview;
    }

}
