/*
 * Shows followed shops in a list, each row with the shop name, address, distance from the app's
 * stored location, logo, and a button that dials the shop. getView reads the bean at its position
 * and derives the distance label on every bind.
 */
package com.selradex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusIntroBeen;
import com.selradex.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ConcernShopAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor, so addData appends to that same list
     * object.
     */
    private ArrayList<MedicamentariusIntroBeen> list = new ArrayList<MedicamentariusIntroBeen>();
    private Context context;

    public ConcernShopAdapter(ArrayList<MedicamentariusIntroBeen> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Swaps in a new list and redraws; later addData calls extend this new list.
     */
    public void setData(ArrayList<MedicamentariusIntroBeen> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<MedicamentariusIntroBeen> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.concern_shop_view_item, null);
            holder.address = (TextView) convertView
                    .findViewById(R.id.medicdetail_tv_seven);
            holder.name = (TextView) convertView
                    .findViewById(R.id.medicdetail_tv_five);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.medicdetail_tv_juli);
            holder.shop_logo = (RoundImageView) convertView
                    .findViewById(R.id.medicdetail_iv);
            holder.phone_call = (LinearLayout) convertView.findViewById(R.id.phone_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getDpmc());
        holder.address.setText(list.get(position).getDpdz());

        // The shop's lat and lng arrive as strings and are parsed on every bind; the other point
        // is the location stored in MyApplication.
        LatLng pt_start = new LatLng(Double.parseDouble(list.get(position).getLat()), Double.parseDouble(list.get(position).getLng()));
        LatLng pt_end = new LatLng(MyApplication.lat, MyApplication.lng);
        // 两点间长度
        int fl_juli = (int) (DistanceUtil.getDistance(pt_start, pt_end) / 1000);
        String str_juli = fl_juli + "KM";
        if (fl_juli < 1)
            str_juli = "小于1KM";

        holder.distance.setText(str_juli);
        // Corner radius and a placeholder background are set before the async logo load so the row
        // has a shape while the image arrives.
        holder.shop_logo.setRectRadius(8);
        holder.shop_logo.setBackgroundResource(R.drawable.shop3);
        ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/grzx/" + list.get(position).getDpzp(), holder.shop_logo);
        holder.phone_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = list.get(position).getDpdh();
                // ACTION_CALL dials the number directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + number));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's view lookups so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView address, name, distance;
        private RoundImageView shop_logo;
        private LinearLayout phone_call;
    }
}
