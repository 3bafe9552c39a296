/*
 * Holds one record as sixteen String fields and one long, set through an all-fields constructor or
 * individual setters and read back through getters. lat and lng are kept as text, so any caller
 * doing arithmetic on them must parse them first. distance and juli are separate fields that are
 * never derived from each other here; setting one leaves the other untouched.
 */
package com.selradex.bean;

public class MedicamentariusIntroBeen {
	private String id;
	private String nzdid;
	private String dpmc;
	private String dpdz;
	private String dpdh;
	private String ccjpp;
	private String hhpp;
	private String zzpp;
	private String dpzp;
	private String yyzzzp;
	/**
	 * Because lat and lng are Strings, Double.parseDouble on either throws NullPointerException
	 * while unset and NumberFormatException on text that is not a number, so callers must guard
	 * before converting.
	 */
	private String lat;
	private String lng;
	private String userid;
	private String sqsj;
	private String status;
	/**
	 * distance is text and juli is a long; the class never converts between them, so they can
	 * disagree if only one is updated.
	 */
	private String distance;
	private long juli;

	/**
	 * Leaves all sixteen String fields null and juli at 0.
	 */
	public MedicamentariusIntroBeen() {
		super();
	}

	/**
	 * All seventeen parameters follow field declaration order, ending with the long juli; the
	 * String arguments before it can be swapped in a call without the compiler noticing.
	 */
	public MedicamentariusIntroBeen(String id, String nzdid, String dpmc,
			String dpdz, String dpdh, String ccjpp, String hhpp, String zzpp,
			String dpzp, String yyzzzp, String lat, String lng, String userid,
			String sqsj, String status, String distance, long juli) {
		super();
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
		this.distance = distance;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getJuli() {
		return juli;
	}

	/**
	 * Plain overwrite with no link to distance; updating one does not refresh the other.
	 */
	public void setJuli(long juli) {
		this.juli = juli;
	}

}
