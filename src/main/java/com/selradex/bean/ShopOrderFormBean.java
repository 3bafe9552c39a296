/*
 * Groups a list of OrderFormBean items under an order number, an nzdid and an nzdmc, plus
 * orderdate. Values go in through the five-argument constructor or the setters and come back
 * unchanged.
 */
package com.selradex.bean;

import java.util.ArrayList;

/**
 * @描述:门店订单实体类
 */

public class ShopOrderFormBean {

	private String orderno;//订单编号
	private String nzdid;//农资点id
	/**
	 * No initializer is given, so after the no-argument constructor this list is null. Callers
	 * must call setList before adding items, unlike StoreOrderformBean, which starts with an empty
	 * list.
	 */
	private ArrayList<OrderFormBean> list;//商品信息
	private String orderdate;//订单创建时间
	private String nzdmc;//门店名称
	
	public ShopOrderFormBean() {
		
	}
	
	public ShopOrderFormBean(String orderno, String nzdid, ArrayList<OrderFormBean> list, String orderdate,
			String nzdmc) {
		this.orderno = orderno;
		this.nzdid = nzdid;
		this.list = list;
		this.orderdate = orderdate;
		this.nzdmc = nzdmc;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
	}

	/**
	 * Returns the stored list itself, so items added through it change this bean.
	 */
	public ArrayList<OrderFormBean> getList() {
		return list;
	}

	public void setList(ArrayList<OrderFormBean> list) {
		this.list = list;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getNzdmc() {
		return nzdmc;
	}

	public void setNzdmc(String nzdmc) {
		this.nzdmc = nzdmc;
	}
	
}
