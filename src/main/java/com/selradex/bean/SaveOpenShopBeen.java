/*
 * Collects eleven String fields submitted for opening a shop, each with a getter and setter. The
 * fields are set through the full constructor or one at a time, and none is checked.
 */
package com.selradex.bean;

public class SaveOpenShopBeen {
	private String dpmc;
	private String dpdz;
	private String dpdh;
	private String ccjpp;
	private String scjpp;
	/**
	 * This field is named hfpp, while ShopBean names its field hhpp. Copying between the two
	 * classes by matching property names does not carry this value over.
	 */
	private String hfpp;
	private String zzpp;
	private String jwd;
	private String dpzp;
	/**
	 * This field is named yyzz, while ShopBean names its field yyzzzp. Copying between the two
	 * classes by matching property names does not carry this value over either.
	 */
	private String yyzz;
	private String dpadpic;
	
	public SaveOpenShopBeen() {
		super();
	}

	/**
	 * All eleven parameters are Strings taken in field order, so swapped arguments compile and
	 * silently mis-store values.
	 */
	public SaveOpenShopBeen(String dpmc, String dpdz, String dpdh, String ccjpp, String scjpp, String hfpp,
			String zzpp, String jwd, String dpzp, String yyzz, String dpadpic) {
		super();
		this.dpmc = dpmc;
		this.dpdz = dpdz;
		this.dpdh = dpdh;
		this.ccjpp = ccjpp;
		this.scjpp = scjpp;
		this.hfpp = hfpp;
		this.zzpp = zzpp;
		this.jwd = jwd;
		this.dpzp = dpzp;
		this.yyzz = yyzz;
		this.dpadpic = dpadpic;
	}

	public String getDpmc() {
		return dpmc;
	}

	public void setDpmc(String dpmc) {
		this.dpmc = dpmc;
	}

	public String getDpdz() {
		return dpdz;
	}

	public void setDpdz(String dpdz) {
		this.dpdz = dpdz;
	}

	public String getDpdh() {
		return dpdh;
	}

	public void setDpdh(String dpdh) {
		this.dpdh = dpdh;
	}

	public String getCcjpp() {
		return ccjpp;
	}

	public void setCcjpp(String ccjpp) {
		this.ccjpp = ccjpp;
	}

	public String getScjpp() {
		return scjpp;
	}

	public void setScjpp(String scjpp) {
		this.scjpp = scjpp;
	}

	public String getHfpp() {
		return hfpp;
	}

	public void setHfpp(String hfpp) {
		this.hfpp = hfpp;
	}

	public String getZzpp() {
		return zzpp;
	}

	public void setZzpp(String zzpp) {
		this.zzpp = zzpp;
	}

	public String getJwd() {
		return jwd;
	}

	public void setJwd(String jwd) {
		this.jwd = jwd;
	}

	public String getDpzp() {
		return dpzp;
	}

	public void setDpzp(String dpzp) {
		this.dpzp = dpzp;
	}

	public String getYyzz() {
		return yyzz;
	}

	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}

	public String getDpadpic() {
		return dpadpic;
	}

	public void setDpadpic(String dpadpic) {
		this.dpadpic = dpadpic;
	}
	
	
}
