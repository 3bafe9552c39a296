/*
 * Binds entries to rows that show an author, a location, a name, a description, a count, a trimmed
 * time and a grid of attached images. getView fills each row's text and then configures its
 * GridView. initGridView picks one fixed-height column when getImgcolumns is 1 and three wrapping
 * columns otherwise, and a new MyGridViewAdapter is then attached with the row's image names. The
 * grid adapter reads that column count back to decide how to size and load each cell. The
 * single-column case uses ImageLoader; the three-column case uses the memory cache, then the disk
 * cache, then the AsynImageLoader chain. The imageloader field is rebuilt around each row's grid
 * before that grid's adapter is attached.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeBeen;
import com.selradex.util.AsynImageLoader;
import com.selradex.util.FileUtil;
import com.selradex.util.LruMemoryCache;
import com.selradex.util.SysUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecipeAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Has no default value, so the constructor's list must be non-null, since getCount calls
     * size() on it.
     */
    private ArrayList<RecipeBeen> list;
    private AsynImageLoader imageloader;
    private LruMemoryCache mMemoryCache = LruMemoryCache.getInstance ();
    /**
     * Pixel height from SysUtils.Dp2Px(context, 135), used both for the grid's own height and for
     * its single cell in the one-column layout.
     */
    private int oneColumns_height;

    public RecipeAdapter(Activity context, ArrayList<RecipeBeen> list) {
        this.context = context;
        this.list = list;
        oneColumns_height = SysUtils.Dp2Px(context, 135);
    }

    public void setData(ArrayList<RecipeBeen> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, so the caller's list changes too.
     */
    public void addData(ArrayList<RecipeBeen> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate (R.layout.recipe_item_view, null);
            holder.name = (TextView) convertView.findViewById (R.id.name);
            holder.zjtj = (TextView) convertView.findViewById (R.id.zjtj);
            holder.address = (TextView) convertView.findViewById (R.id.address);
            holder.praise = (TextView) convertView.findViewById (R.id.praise);
            holder.recipe_name = (TextView) convertView.findViewById (R.id.recipe_name);
            holder.time = (TextView) convertView.findViewById (R.id.time);
            holder.content_text = (TextView) convertView.findViewById (R.id.content);
            holder.head = (ImageView) convertView.findViewById (R.id.head);
            holder.gridview = (GridView) convertView.findViewById (R.id.gridview);
            convertView.setTag (holder);
        } else {
            holder = (ViewHolder) convertView.getTag ();
        }

        RecipeBeen bean = list.get(position);

        // The grid is disabled and not clickable, so its cells take no taps and show no pressed
        // state.
        holder.gridview.setClickable(false);
        holder.gridview.setPressed(false);
        holder.gridview.setEnabled (false);

        holder.recipe_name.setText (bean.getPfmc());
        holder.content_text.setText (bean.getPfms());
        holder.praise.setText (bean.getDdcs());
        // getPfscsj must have at least 16 characters. substring keeps characters 0 to 15 and
        // throws StringIndexOutOfBoundsException on a shorter value.
        holder.time.setText(bean.getPfscsj().substring (0, 16));

        String url_thumb = FileUtil.initUrl("grzx", list.get(position).getUsertx());
        holder.head.setImageResource(R.drawable.photo);
        ImageLoader.getInstance().displayImage(url_thumb, holder.head);

        // A null or empty getXm shows a fixed fallback name.
        if( !TextUtils.isEmpty (bean.getXm()) ) {
            holder.name.setText (bean.getXm());
        } else {
            holder.name.setText ("网友");
        }

        holder.address.setText (bean.getLocation());

        // The zjtj label is shown for any getZjid other than "0"; getZjid must not be null.
        if (bean.getZjid().equals("0")) {
            holder.zjtj.setVisibility(View.GONE);
        } else {
            holder.zjtj.setVisibility(View.VISIBLE);
        }

        // Must run before the grid adapter is attached, because MyGridViewAdapter.getView reads
        // getNumColumns to pick each cell's layout.
        initGridView(holder.gridview, bean.getImgcolumns());

        // Rebuilt around this row's grid and the shared cache; the grid cells below take their
        // tasks from it.
        imageloader = new AsynImageLoader(holder.gridview, mMemoryCache);

        // 设置 gridview 的adapter
        MyGridViewAdapter adapter = new MyGridViewAdapter(holder.gridview);
        adapter.setData(bean.getImages());
        holder.gridview.setAdapter(adapter);

        return convertView;
    }

    /**
     * Only a value of exactly 1 gives one column of height oneColumns_height. 0, 2 or any other
     * value gives three columns with wrap_content height.
     */
    private void initGridView(GridView gridview, int columns) {
        LinearLayout.LayoutParams lp;
        switch (columns) {
            case 1:
                gridview.setNumColumns(1);
                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, oneColumns_height);
                break;
            default:
                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                gridview.setNumColumns(3);
                break;
        }
        gridview.setLayoutParams(lp);
    }

    /**
     * One instance is made per bound row. It holds that row's grid to read the column count, and
     * uses context, oneColumns_height, imageloader and mMemoryCache from the outer adapter.
     */
    class MyGridViewAdapter extends BaseAdapter {

        private ArrayList<String> images = new ArrayList<String>();
        private GridView gridview;
        private int height;

        public MyGridViewAdapter(GridView gridview) {
            this.gridview = gridview;
            // Cell height for three columns is the screen width minus Dp2Px(context, 54), split in
            // three. For example, a width of 1080 px with Dp2Px returning 162 gives (1080 - 162) /
            // 3 = 306 px per cell.
            height = (SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 54)) / 3;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Replaces the reference; null would make getCount throw.
         */
        public void setData(ArrayList<String> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holder = null;
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(context).inflate(R.layout.recipe_gridview_item_view, parent, false);
                holder.iv = (ImageView) convertView.findViewById(R.id.question_gridview_item_iv);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag ();
            }

            // Single-column cells take the grid's fixed height, stretch the image with FIT_XY and
            // load it only through ImageLoader. Other cells use the computed height with
            // CENTER_CROP.
            if (gridview.getNumColumns() == 1) {
                // Cells placed in the GridView get AbsListView.LayoutParams, unlike the
                // LinearLayout params that initGridView gives the grid itself.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, oneColumns_height);
                convertView.setLayoutParams(param);
                holder.iv.setScaleType(ScaleType.FIT_XY);
                String url = "http://www.farm-uploads.example/apps_2/uploads/" + images.get(position);
                ImageLoader.getInstance().displayImage(url, holder.iv);
            } else {
                final String url = FileUtil.initUrl("zpf", images.get(position));
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
                holder.iv.setScaleType(ScaleType.CENTER_CROP);
                convertView.setLayoutParams(param);
                // The tag is set before lookup. The memory cache is tried first, then the disk
                // cache when an SD card and sDiskLruCache are present, and a disk hit is copied
                // into memory.
                holder.iv.setTag(url);
                Bitmap bitmap = mMemoryCache.getBitmapFromMemCache(url);
                if (bitmap != null) {
                    holder.iv.setImageBitmap(bitmap);
                } else {
                    Bitmap b = null;
                    if (FileUtil.hasSDCard() && MyApplication.sDiskLruCache != null) {
                        b = MyApplication.sDiskLruCache.get(url);
                    }
                    if (b != null) {
                        mMemoryCache.addBitmapToMemoryCache(url, b);
                        holder.iv.setImageBitmap(b);
                    } else {
                        // On a double miss the task comes from the outer imageloader field and
                        // runs immediately.
                        AsynImageLoader.BitmapWorkerTask task = imageloader.loadImage(url);
                        task.execute();
                    }
                }
            }

            return convertView;
        }

        class HolderView {
            private ImageView iv;
        }
    }

    /**
     * Row views for recipe_item_view, cached in the view's tag.
     */
    class ViewHolder {
        private TextView name, address, praise, recipe_name, time, content_text, answer, zjtj;
        private ImageView head;
        private GridView gridview;
    }

}
