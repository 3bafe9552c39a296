/*
 * Lists shop orders with one row per ShopOrderFormBean, and each row holds a nested ListView of
 * that order's goods. Consecutive rows with the same order number share one header: the first
 * shows the order-number block and later ones show a divider instead. Each row sums its goods'
 * subtotals and quantities and formats the order date. It then binds a fresh inner adapter, whose
 * item clicks open MedicdetailActivity_ for that goods id.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.MedicdetailActivity_;
import com.selradex.bean.OrderFormBean;
import com.selradex.bean.ShopOrderFormBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AllOrderFormAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list, so the adapter holds the caller's own list
     * object.
     */
    private ArrayList<ShopOrderFormBean> list=new ArrayList<ShopOrderFormBean>();
    private  Activity context;

    public AllOrderFormAdapter(ArrayList<ShopOrderFormBean> list, Activity context) {
	super();
	this.list = list;
	this.context = context;
    }
    public void setData(ArrayList<ShopOrderFormBean> list){
	this.list=list;
	notifyDataSetChanged();
    }
    /**
     * Appends into the list last passed to the constructor or setData, so the caller's list grows
     * as well.
     */
    public void addData(ArrayList<ShopOrderFormBean> list){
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
	// 组装数据
        HolderView holder=null;
	if (convertView ==null) {
	    holder = new HolderView();
	    convertView =LayoutInflater.from(context).inflate(R.layout.order_form_view,null);
	    holder.ddbh = (TextView) convertView.findViewById(R.id.ddbh);
	    holder.time = (TextView) convertView.findViewById(R.id.time);
	    holder.dp_name = (TextView)convertView.findViewById(R.id.dp_name);
	    holder.sp_zongjiage = (TextView) convertView.findViewById(R.id.hejijiage);
	    holder.total_number = (TextView) convertView.findViewById(R.id.total_number);
	    holder.rLayout = (RelativeLayout)convertView.findViewById(R.id.order_number);
	    holder.view = convertView.findViewById(R.id.line_between);
	    holder.listview = (ListView)convertView.findViewById(R.id.mylistview);
	    convertView.setTag(holder);

	} else {
	    holder = (HolderView) convertView.getTag();
	}

	// The first row always shows the header, and each later row compares its order number with the
	// previous row. Rows must therefore arrive grouped by order number for every order to get just
	// one header.
	if (position==0) {
	    holder.view.setVisibility(View.GONE);
	    holder.rLayout.setVisibility(View.VISIBLE);
	}else{
	    if (list.get(position).getOrderno().equals(list.get(position-1).getOrderno())) {
		holder.view.setVisibility(View.VISIBLE);
		holder.rLayout.setVisibility(View.GONE);
	    }else{
		holder.view.setVisibility(View.GONE);
		holder.rLayout.setVisibility(View.VISIBLE);
	    }
	}
	// Subtotals are added as BigDecimal so decimal digits stay exact: 10.50 and 4.5 give 15.00.
	// Quantities are parsed as double and truncated to int at each addition, so 2 and 3 give 5.
	int j=list.get(position).getList().size();
	BigDecimal zjg=BigDecimal.ZERO;
	int zsl=0;
	for (int i = 0; i < j; i++) {
	    zjg=zjg.add(new BigDecimal(list.get(position).getList().get(i).getXj()));
	    zsl=(int) (zsl+Double.parseDouble(list.get(position).getList().get(i).getQuantity()));
	}
	holder.total_number.setText("总共"+zsl+"件商品");
	holder.sp_zongjiage.setText("合计:￥"+zjg);
	holder.dp_name.setText(list.get(position).getNzdmc());
	holder.ddbh.setText("订单编号： " + list.get(position).getOrderno());
	String timeString= list.get(position).getOrderdate();

	// Splits the first eight characters into groups of four, two and two joined by dashes, so a
	// yyyyMMdd value reads yyyy-MM-dd. A value shorter than eight characters throws.
	timeString=timeString.substring(0,4)+"-"+timeString.substring(4,6)+"-"
		+timeString.subSequence(6,8);
	holder.time.setText(timeString);
	// A new inner adapter and click listener are set on every bind, so a recycled row never keeps
	// the previous order's goods.
	OrderFormListAdapter listAdapter= new OrderFormListAdapter();
	listAdapter.setData(list.get(position).getList());
	holder.listview.setAdapter(listAdapter);
	holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This position belongs to the inner list and shadows the outer row position. The clicked
		// goods id is passed on as ypid.
		OrderFormBean bean=(OrderFormBean) parent.getItemAtPosition(position);
		Intent intent=new Intent(context,MedicdetailActivity_.class);
		intent.putExtra("ypid", bean.getId());
		Log.i("jack", bean.getId());
		context.startActivity(intent);
	    }
	});
	return convertView;
    }
    /**
     * Caches a row's views in its tag, so recycled rows skip findViewById.
     */
    class HolderView{
	private TextView ddbh;
	private TextView time;
	private ListView listview;
	private TextView dp_name;
	private TextView sp_zongjiage;
	private TextView total_number;
	private TextView sp_number;
	private RelativeLayout rLayout;
	private View view;
    }
    /**
     * Binds one order's goods. setData must run before the adapter is attached, because getCount
     * reads the list directly.
     */
    class OrderFormListAdapter extends BaseAdapter{
	private ArrayList<OrderFormBean> list;
	public void setData(ArrayList<OrderFormBean> list){
	    this.list=list;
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
	    // 组装数据
	    ViewHolder holder=null;
	    if (convertView == null) {
		holder=new ViewHolder();
		convertView= LayoutInflater.from(context).inflate(R.layout.order_form_view_list_item, null);
		holder.sp_name = (TextView)convertView.findViewById(R.id.sp_name);
		holder.sp_price = (TextView)convertView.findViewById(R.id.sp_price);
		holder.sp_jiage = (TextView)convertView.findViewById(R.id.sp_jiage);
		holder.sp_number = (TextView)convertView.findViewById(R.id.sp_number);
		holder.dp_logo = (ImageView)convertView.findViewById(R.id.dp_logo);

		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    holder.sp_name.setText(list.get(position).getYpmc());
	    holder.sp_price.setText(list.get(position).getYpgg());
	    holder.sp_jiage.setText("￥"+list.get(position).getYpjg());
	    holder.sp_number.setText("×"+list.get(position).getQuantity());
	    // The image URL joins a fixed base path with the goods picture name.
	    ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/yp/"+list.get(position).getYppic(), holder.dp_logo);
	    return convertView;

	}
	class ViewHolder{
	    private TextView sp_name;
	    private TextView sp_price;
	    private TextView sp_jiage;
	    private TextView sp_number;
	    private ImageView dp_logo;
	}
    }
}
