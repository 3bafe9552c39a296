/*
 * Holds one record as twelve String fields, an int gzyp and a long juli, with a no-arg and an
 * all-fields constructor plus a getter and setter per field. Nothing is computed or validated;
 * values pass in and come out unchanged.
 */
package com.selradex.bean;

public class MedicamentariusBeen {
	/**
	 * 关注药品
	 */
	private int gzyp;
	private String id;
	private String ypmc;
	private String yppic;
	private String ypjg;
	private String ypdw;
	private String ypgg;
	private String sccj;
	private String ypgn;
	private String tag;
	private String ypsm;
	private String nzdid;
	private String userid;
	/**
	 * juli is a long here but an int in ExpertBeen, so copying a value from this bean into that
	 * one needs a cast that loses anything outside int range.
	 */
	private long juli;

	/**
	 * gzyp and juli start at 0 and every String field starts null.
	 */
	public MedicamentariusBeen() {
		super();
	}

	/**
	 * Arguments follow field declaration order, with the int gzyp first and the long juli last;
	 * the twelve String parameters in between can be transposed in a call without any compile
	 * error.
	 */
	public MedicamentariusBeen(int gzyp, String id, String ypmc, String yppic,
			String ypjg, String ypdw, String ypgg, String sccj, String ypgn,
			String tag, String ypsm, String nzdid, String userid, long juli) {
		super();
		this.gzyp = gzyp;
		this.id = id;
		this.ypmc = ypmc;
		this.yppic = yppic;
		this.ypjg = ypjg;
		this.ypdw = ypdw;
		this.ypgg = ypgg;
		this.sccj = sccj;
		this.ypgn = ypgn;
		this.tag = tag;
		this.ypsm = ypsm;
		this.nzdid = nzdid;
		this.userid = userid;
		this.juli = juli;
	}

	public int getGzyp() {
		return gzyp;
	}

	public void setGzyp(int gzyp) {
		this.gzyp = gzyp;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYpmc() {
		return ypmc;
	}

	public void setYpmc(String ypmc) {
		this.ypmc = ypmc;
	}

	public String getYppic() {
		return yppic;
	}

	public void setYppic(String yppic) {
		this.yppic = yppic;
	}

	public String getYpjg() {
		return ypjg;
	}

	public void setYpjg(String ypjg) {
		this.ypjg = ypjg;
	}

	public String getYpdw() {
		return ypdw;
	}

	public void setYpdw(String ypdw) {
		this.ypdw = ypdw;
	}

	public String getYpgg() {
		return ypgg;
	}

	public void setYpgg(String ypgg) {
		this.ypgg = ypgg;
	}

	public String getSccj() {
		return sccj;
	}

	public void setSccj(String sccj) {
		this.sccj = sccj;
	}

	public String getYpgn() {
		return ypgn;
	}

	public void setYpgn(String ypgn) {
		this.ypgn = ypgn;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getYpsm() {
		return ypsm;
	}

	public void setYpsm(String ypsm) {
		this.ypsm = ypsm;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Returns a primitive long, so an unset juli and a stored 0 are indistinguishable.
	 */
	public long getJuli() {
		return juli;
	}

	public void setJuli(long juli) {
		this.juli = juli;
	}

}
