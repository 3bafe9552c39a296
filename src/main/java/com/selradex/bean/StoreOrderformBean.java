/*
 * Holds an order number, xj and a list of OrderFormBean items, plus sjname, receiveaddress and
 * phone. Those last three are set only through setters. Values are stored as given, with no
 * checks.
 */
package com.selradex.bean;

import java.util.ArrayList;

public class StoreOrderformBean {
	private String orderno;//订单编号
	private String xj;
	/**
	 * Initialised to an empty list, so a bean from the no-argument constructor can take items at
	 * once. The three-argument constructor and setList replace it with whatever is passed,
	 * including null.
	 */
	private ArrayList<OrderFormBean> list = new ArrayList<OrderFormBean>();
	private String sjname;
	private String receiveaddress;
	private String phone;
	public StoreOrderformBean() {
		
	}

	/**
	 * This constructor leaves sjname, receiveaddress and phone null; they must be set afterwards
	 * through their setters.
	 */
	public StoreOrderformBean(String orderno, String xj,
			ArrayList<OrderFormBean> list) {
		this.orderno = orderno;
		this.xj = xj;
		this.list = list;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getXj() {
		return xj;
	}

	public void setXj(String xj) {
		this.xj = xj;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes through it alter this bean.
	 */
	public ArrayList<OrderFormBean> getList() {
		return list;
	}

	public void setList(ArrayList<OrderFormBean> list) {
		this.list = list;
	}

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getReceiveaddress() {
		return receiveaddress;
	}

	public void setReceiveaddress(String receiveaddress) {
		this.receiveaddress = receiveaddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
}
