/*
 * Bundles five String values for one record, set through the constructor or the setters. It keeps
 * no derived state and does no validation, and any field left unset is null.
 */
package com.selradex.been;

/**
 * 待电话回访
 * 
 */
public class NoConnectionBean {

	private String wtid;// : 问题id
	private String userid;// : 用户id
	private String hdnr;// : 回答内容
	private String mobile;// : 手机号
	private String picurl;// : 图片地址
	
	

	public NoConnectionBean() {
		super();
		
	}

	/**
	 * Arguments follow the field declaration order, and since all five are String, a swapped pair
	 * compiles and is stored as given.
	 */
	public NoConnectionBean(String wtid, String userid, String hdnr, String mobile, String picurl) {
		this.wtid = wtid;
		this.userid = userid;
		this.hdnr = hdnr;
		this.mobile = mobile;
		this.picurl = picurl;
	}

	public String getWtid() {
		return wtid;
	}

	public void setWtid(String wtid) {
		this.wtid = wtid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHdnr() {
		return hdnr;
	}

	public void setHdnr(String hdnr) {
		this.hdnr = hdnr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
