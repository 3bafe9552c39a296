/*
 * Lists technology categories: each row shows a second-level category name above a grid of that
 * category's articles, built from getZplist through TechnologyGridViewAdapter. setData swaps in
 * the caller's list and redraws. Rows are recycled through a ViewHolder in the tag, but each bind
 * still gives the grid a fresh adapter.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.GreenstuffBean;

import java.util.ArrayList;

/**
 * 技术分类列表: 每行一个二级分类,显示分类名和其下文章的图片
 */
public class GreenstuffAdapter extends BaseAdapter {
    private ArrayList<GreenstuffBean> list;
    private Activity context;

    public GreenstuffAdapter(ArrayList<GreenstuffBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    public void setData(ArrayList<GreenstuffBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GreenstuffBean getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.technology_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.gridview = (GridView) convertView.findViewById(R.id.technology_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GreenstuffBean bean = list.get(position);
        holder.title.setText(bean.getTwoclassname());
        // 图片网格不响应点击,点击整行进入该分类的文章列表
        holder.gridview.setClickable(false);
        // Clearing the pressed state and disabling the grid as well stop it from showing press
        // feedback of its own.
        holder.gridview.setPressed(false);
        holder.gridview.setEnabled(false);
        // A new grid adapter per bind means a recycled row never shows the previous category's
        // pictures.
        holder.gridview.setAdapter(new TechnologyGridViewAdapter(bean.getZplist(), context));
        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private GridView gridview;
    }
}
