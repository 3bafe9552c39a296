/*
 * Holds one shop profile record as fifteen String fields and one long. Values are set through the
 * 16-argument constructor or the setters and read back unchanged through the getters. Nothing
 * links the fields to each other: id and nzdid are separate values the class never compares.
 * Likewise, lat and lng are separate strings with no check that they parse or are set together.
 */
package com.selradex.been;

/**
 * 农资店-简介
 * 
 */
public class MedicamentariusIntroBeen {

	private String id;// : 农资店id
	private String nzdid;
	private String dpmc;// : 店铺名称
	private String dpdz;// : 店铺地址
	private String dpdh;// : 店铺电话
	private String ccjpp;
	private String hhpp;
	private String zzpp;
	private String dpzp;// : 店铺照片
	private String yyzzzp;// : 营业执照照片
	private String lat;
	private String lng;
	private String userid;
	/**
	 * Kept as a string, so ordering records by this field compares characters rather than times
	 * unless the caller parses it first.
	 */
	private String sqsj;// : 申请时间
	/**
	 * Free text: the class defines no allowed values, so getStatus returns whatever the caller
	 * last stored.
	 */
	private String status;
	/**
	 * The only primitive field here, so it reads as 0 rather than null when it has never been set.
	 */
	private long juli;// : 距离

	public MedicamentariusIntroBeen() {
		super();
	}

	/**
	 * All parameters except the last are String and are matched only by position, following the
	 * field declaration order.
	 */
	public MedicamentariusIntroBeen(String id, String nzdid, String dpmc, String dpdz, String dpdh, String ccjpp,
			String hhpp, String zzpp, String dpzp, String yyzzzp, String lat, String lng, String userid, String sqsj,
			String status, long juli) {
		this.id = id;
		this.nzdid = nzdid;
		this.dpmc = dpmc;
		this.dpdz = dpdz;
		this.dpdh = dpdh;
		this.ccjpp = ccjpp;
		this.hhpp = hhpp;
		this.zzpp = zzpp;
		this.dpzp = dpzp;
		this.yyzzzp = yyzzzp;
		this.lat = lat;
		this.lng = lng;
		this.userid = userid;
		this.sqsj = sqsj;
		this.status = status;
		this.juli = juli;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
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

	public String getHhpp() {
		return hhpp;
	}

	public void setHhpp(String hhpp) {
		this.hhpp = hhpp;
	}

	public String getZzpp() {
		return zzpp;
	}

	public void setZzpp(String zzpp) {
		this.zzpp = zzpp;
	}

	public String getDpzp() {
		return dpzp;
	}

	public void setDpzp(String dpzp) {
		this.dpzp = dpzp;
	}

	public String getYyzzzp() {
		return yyzzzp;
	}

	public void setYyzzzp(String yyzzzp) {
		this.yyzzzp = yyzzzp;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSqsj() {
		return sqsj;
	}

	public void setSqsj(String sqsj) {
		this.sqsj = sqsj;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getJuli() {
		return juli;
	}

	public void setJuli(long juli) {
		this.juli = juli;
	}

}
