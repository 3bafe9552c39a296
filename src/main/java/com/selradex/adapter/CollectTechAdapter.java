/*
 * Feeds a list view with collected technical articles, each row showing a cover image, a title and
 * a tag from one CollectTechBean. The adapter holds the caller's list itself, so setData swaps the
 * reference and addData appends into it, each followed by a redraw. getView reuses rows through a
 * ViewHolder kept in the row's tag.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.CollectTechBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 收藏的技术文章列表
 */
public class CollectTechAdapter extends BaseAdapter {
    private ArrayList<CollectTechBean> list;
    private Activity context;

    public CollectTechAdapter(ArrayList<CollectTechBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the held reference, not its contents; later addData calls append into this new
     * list.
     */
    public void setData(ArrayList<CollectTechBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<CollectTechBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CollectTechBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_tech_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.collect_tech_iv);
            holder.title = (TextView) convertView.findViewById(R.id.collect_tech_title);
            holder.tag = (TextView) convertView.findViewById(R.id.collect_tech_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectTechBean bean = list.get(position);
        holder.title.setText(bean.getBchbt());
        holder.tag.setText(bean.getTag());
        // The image address is a fixed upload base with getZzzp1 appended as is; the loader
        // fetches it asynchronously into the recycled image view.
        ImageLoader.getInstance().displayImage("http://www.farmhelper.example/apps_2/uploads/" + bean.getZzzp1(), holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView tag;
    }
}
