/*
 * Collects fourteen String fields submitted for an expert record, each with a getter and setter. A
 * caller either fills them all at once through the fourteen-argument constructor or sets them one
 * by one after the no-argument constructor. Nothing is validated, trimmed or converted, and any
 * field never set reads null.
 */
package com.selradex.bean;

public class SaveExpertBeen {
	private String xm;	// 专家
	private String lxid;
	private String lx;
	private String sczwms;
	private String gzdw;
	private String lxdh;
	private String dz;
	private String zwjj;
	private String zmzp;
	private String zjzmzp;
	private String zjfmzp;
	/**
	 * Even though the name ends in "nl", this is a String rather than a number. Callers comparing
	 * or sorting by it must parse it, and a non-numeric value is stored as is.
	 */
	private String zjnl;
	private String zc;
	private String zjjs;
	
	public SaveExpertBeen() {
		super();
	}

	/**
	 * Fourteen consecutive String parameters are assigned to the same-named fields in order. A
	 * mistaken argument order therefore compiles and only shows up as wrong data.
	 */
	public SaveExpertBeen(String xm, String lxid, String lx, String sczwms, String gzdw, String lxdh, String dz,
			String zwjj, String zmzp, String zjzmzp, String zjfmzp, String zjnl, String zc, String zjjs) {
		super();
		this.xm = xm;
		this.lxid = lxid;
		this.lx = lx;
		this.sczwms = sczwms;
		this.gzdw = gzdw;
		this.lxdh = lxdh;
		this.dz = dz;
		this.zwjj = zwjj;
		this.zmzp = zmzp;
		this.zjzmzp = zjzmzp;
		this.zjfmzp = zjfmzp;
		this.zjnl = zjnl;
		this.zc = zc;
		this.zjjs = zjjs;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getLxid() {
		return lxid;
	}

	public void setLxid(String lxid) {
		this.lxid = lxid;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getSczwms() {
		return sczwms;
	}

	public void setSczwms(String sczwms) {
		this.sczwms = sczwms;
	}

	public String getGzdw() {
		return gzdw;
	}

	public void setGzdw(String gzdw) {
		this.gzdw = gzdw;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getZwjj() {
		return zwjj;
	}

	public void setZwjj(String zwjj) {
		this.zwjj = zwjj;
	}

	public String getZmzp() {
		return zmzp;
	}

	public void setZmzp(String zmzp) {
		this.zmzp = zmzp;
	}

	public String getZjzmzp() {
		return zjzmzp;
	}

	public void setZjzmzp(String zjzmzp) {
		this.zjzmzp = zjzmzp;
	}

	public String getZjfmzp() {
		return zjfmzp;
	}

	public void setZjfmzp(String zjfmzp) {
		this.zjfmzp = zjfmzp;
	}

	public String getZjnl() {
		return zjnl;
	}

	public void setZjnl(String zjnl) {
		this.zjnl = zjnl;
	}

	public String getZc() {
		return zc;
	}

	public void setZc(String zc) {
		this.zc = zc;
	}

	public String getZjjs() {
		return zjjs;
	}

	public void setZjjs(String zjjs) {
		this.zjjs = zjjs;
	}
	
}
