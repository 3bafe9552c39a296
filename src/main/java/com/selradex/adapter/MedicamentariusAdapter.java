/*
 * Lists entries with a rounded picture, several text fields and a distance, and defers task-based
 * image loading until the list stops scrolling. The adapter registers itself as the ListView's
 * scroll listener. onScroll records the visible window, and onScrollStateChanged either loads
 * bitmaps for that window when the list goes idle or cancels the recorded tasks when scrolling
 * starts. getView fills the text, asks the universal ImageLoader for the picture and shows any
 * copy already in the memory or disk cache, but starts no AsynImageLoader task. loadBitmaps is the
 * only place tasks are created and added to taskCollection.
 */
package com.selradex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.util.AsynImageLoader;
import com.selradex.util.FileUtil;
import com.selradex.util.LruMemoryCache;
import com.selradex.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MedicamentariusAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private Context context;
    private ArrayList<MedicamentariusBeen> list = new ArrayList<MedicamentariusBeen>();
    /**
     * Kept so loadBitmaps can search it by tag for the ImageView of each visible position.
     */
    private ListView lv;
    /**
     * Both stay 0 until the first onScroll call, so an idle event before that makes loadBitmaps
     * loop over nothing.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * Stays true until the first onScroll that sees a non-empty list, which triggers one load of
     * the initial window without waiting for a scroll to end. Because it is public, outside code
     * can set it back to true to repeat that load.
     */
    public boolean isFirstEnter = true;
    /**
     * Every task started by loadBitmaps is added here, and cancelAllTasks walks the whole set.
     */
    private Set<AsynImageLoader.BitmapWorkerTask> taskCollection = new HashSet<AsynImageLoader.BitmapWorkerTask>();
    private AsynImageLoader imageloader;
    private LruMemoryCache mMemoryCache = LruMemoryCache.getInstance();

    /**
     * Replaces any scroll listener already set on lv, since an AbsListView holds only one.
     */
    public MedicamentariusAdapter(Context context, ArrayList<MedicamentariusBeen> list, ListView lv) {
        this.context = context;
        this.list = list;
        this.lv = lv;
        this.lv.setOnScrollListener(this);
        imageloader = new AsynImageLoader(this.lv, mMemoryCache);
    }

    public void setData(ArrayList<MedicamentariusBeen> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, which is the one passed to the constructor or
     * setData, so the caller's list grows too; null throws.
     */
    public void addData(ArrayList<MedicamentariusBeen> list) {
        this.list.addAll(list);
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
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.medicamentarius_list_item, null);
            holder.iv = (RoundImageView) convertView.findViewById(R.id.medicamentarius_list_item_iv);
            holder.tv_one = (TextView) convertView.findViewById(R.id.medicamentarius_list_item_tv_one);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.medicamentarius_list_item_tv_juli);
            holder.tv_three = (TextView) convertView.findViewById(R.id.medicamentarius_list_item_tv_three);
            holder.tv_four = (TextView) convertView.findViewById(R.id.medicamentarius_list_item_tv_four);
            holder.tv_five = (TextView) convertView.findViewById(R.id.medicamentarius_list_item_tv_five);
            holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This URL is both the view's tag and the cache key used below.
        String url = "http://203.0.113.66/apps/yp/" + list.get(position).getYppic();
        Log.i("sam", url);
        holder.iv.setRectRadius(16.0F);
        holder.tv_one.setText(list.get(position).getYpmc());
        holder.tv_three.setText(list.get(position).getYpjg());
        holder.tv_four.setText(list.get(position).getYpgg());

        holder.tv_five.setText(list.get(position).getYpgn());

        // getJuli is divided by 1000.0 and shown in KM. For example, 2500 gives 2.5 and "2.5KM",
        // 600 gives 0.6 and the fixed under-1KM text, and exactly 0 hides the distance and its
        // icon.
        float fl_juli = (float) (list.get(position).getJuli() / 1000.0);
        String str_juli = fl_juli + "KM";
        if (fl_juli == 0) {
            holder.tv_juli.setVisibility(View.GONE);
            holder.iv_distance.setVisibility(View.GONE);
        } else if (fl_juli < 1) {
            holder.tv_juli.setVisibility(View.VISIBLE);
            holder.iv_distance.setVisibility(View.VISIBLE);
            str_juli = "小于1KM";
            holder.tv_juli.setText(str_juli);
        } else {
            holder.tv_juli.setVisibility(View.VISIBLE);
            holder.iv_distance.setVisibility(View.VISIBLE);
            holder.tv_juli.setText(str_juli);
        }

        // Cleared first so a recycled row drops its old picture.
        holder.iv.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(url, holder.iv);

        holder.iv.setTag(url);
        // Only the memory and disk caches are tried here. On a double miss the view keeps whatever
        // the ImageLoader call above shows, and loadBitmaps handles the rest once scrolling stops.
        Bitmap bitmap = mMemoryCache.getBitmapFromMemCache(url);
        if (bitmap != null) {
            holder.iv.setImageBitmap(bitmap);
        } else {
            if (FileUtil.hasSDCard() && MyApplication.sDiskLruCache != null) {
                Bitmap b = MyApplication.sDiskLruCache.get(url);
                if (b != null) {
                    mMemoryCache.addBitmapToMemoryCache(url, b);
                    holder.iv.setImageBitmap(b);
                }
            }
        }

        return convertView;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) { //滚动停止
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        } else {  //移动滚动
            cancelAllTasks();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        if (isFirstEnter && list.size() > 0) {
            loadBitmaps(firstVisibleItem, visibleItemCount);
            isFirstEnter = false;
        }
    }

    /**
     * Asks each recorded task to cancel, passing false.
     */
    public void cancelAllTasks() {
        if (taskCollection != null) {
            for (AsynImageLoader.BitmapWorkerTask task : taskCollection) {
                task.cancel(false);
            }
        }
    }

    /**
     * Walks positions firstVisibleItem through firstVisibleItem + visibleItemCount - 1 and skips
     * any outside the list. For example, a window of 8 and 5 on a 10-item list uses only positions
     * 8 and 9. A position is also skipped when no view in lv carries the URL built here as its
     * tag.
     */
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            int h = i;
            if (h >= 0 && h < list.size()) {
                String url = "http://www.farm-uploads.example/apps_2/uploads/" + list.get(h).getYppic();
                ImageView imageView = (ImageView) lv.findViewWithTag(url);
                if (imageView != null) {
                    Bitmap bitmap = mMemoryCache.getBitmapFromMemCache(url);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Bitmap b = null;
                        if (FileUtil.hasSDCard() && MyApplication.sDiskLruCache != null) {
                            b = MyApplication.sDiskLruCache.get(url);
                        }
                        if (b != null) {
                            mMemoryCache.addBitmapToMemoryCache(url, b);
                            imageView.setImageBitmap(b);
                        } else {
                            // A task is created only after both caches miss; it is then recorded
                            // for cancellation and executed.
                            AsynImageLoader.BitmapWorkerTask task = imageloader.loadImage(url);
                            taskCollection.add(task);
                            task.execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Row views for medicamentarius_list_item, stored as the view's tag.
     */
    class ViewHolder {
        RoundImageView iv;
        TextView tv_one;
        TextView tv_juli;
        TextView tv_three;
        TextView tv_four;
        TextView tv_five;
        ImageView iv_distance;
    }
}
