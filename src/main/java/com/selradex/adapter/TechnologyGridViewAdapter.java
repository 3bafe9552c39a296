/*
 * Fills a grid with technical articles, each cell showing a cover image and a title from one
 * XjszpBean. setData swaps in the caller's list and redraws; cells are recycled through a
 * ViewHolder kept in the tag.
 */
package com.selradex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.XjszpBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 技术文章的图片网格: 封面图和标题
 */
public class TechnologyGridViewAdapter extends BaseAdapter {
    private ArrayList<XjszpBean> list;
    private Context context;

    /**
     * The list is held as given and must not be null, since getCount reads its size.
     */
    public TechnologyGridViewAdapter(ArrayList<XjszpBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(ArrayList<XjszpBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public XjszpBean getItem(int position) {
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
            // Inflating with the parent but not attaching keeps the cell root's layout attributes
            // within the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.technology_gridview_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.tech_gridview_item_image);
            holder.text = (TextView) convertView.findViewById(R.id.tech_gridview_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        XjszpBean bean = list.get(position);
        holder.text.setText(bean.getBchbt());
        // The image address is a fixed upload base with getZzzp1 appended unchanged; the loader
        // fetches it asynchronously into the reused image view, replacing what it showed.
        ImageLoader.getInstance().displayImage("http://www.farmhelper.example/apps_2/uploads/" + bean.getZzzp1(), holder.image);
        return convertView;
    }

    class ViewHolder {
        private ImageView image;
        private TextView text;
    }
}
