package com.selradex.bean;

import java.util.ArrayList;

/**
 * 图片二级分类实体
 */
public class GreenstuffBean {

	public String twoclassname;
	public String twoclassid;
	public ArrayList<XjszpBean> zplist;

	public GreenstuffBean() {
		super();
	}

	/**
	 * The list is kept by reference, not copied, so later changes to it show through
	 * this bean.
	 */
	public GreenstuffBean(String twoclassname, String twoclassid,
			ArrayList<XjszpBean> zplist) {
		super();
		this.twoclassname = twoclassname;
		this.twoclassid = twoclassid;
		this.zplist = zplist;
	}

	public String getTwoclassname() {
		return twoclassname;
	}

	public void setTwoclassname(String twoclassname) {
		this.twoclassname = twoclassname;
	}

	public String getTwoclassid() {
		return twoclassid;
	}

	public void setTwoclassid(String twoclassid) {
		this.twoclassid = twoclassid;
	}

	public ArrayList<XjszpBean> getZplist() {
		return zplist;
	}

	public void setZplist(ArrayList<XjszpBean> zplist) {
		this.zplist = zplist;
	}

}
