/*
 * Holds one shop record as seventeen String fields with getters and setters. It keeps id, userid,
 * sqsj, status and separate lat and lng alongside the shop's descriptive fields. Every field is
 * stored exactly as given, so an unset field reads null and nothing here parses or validates the
 * values.
 */
package com.selradex.bean;

public class ShopBean {
	
	private String id;
	private String dpmc;
	private String dpdz;
	private String dpdh;
	private String ccjpp;
	private String scjpp;
	private String hhpp;
	private String zzpp;
	private String dpzp;
	private String yyzzzp;
	private String dpadpic;
	/**
	 * lat and lng are Strings. Any distance or map arithmetic must parse them, and nothing here
	 * checks that they are numeric.
	 */
	private String lat;
	private String lng;
	private String userid;
	private String sqsj;
	/**
	 * status is a String, so callers must compare it with equals rather than ==. Any value is
	 * accepted.
	 */
	private String status;
	private String gznzd;
	
	public ShopBean() {
		super();
	}

	/**
	 * Seventeen String parameters map one-to-one, in order, onto the fields. A transposed pair
	 * such as lat and lng compiles and is stored reversed.
	 */
	public ShopBean(String id, String dpmc, String dpdz, String dpdh, String ccjpp, String scjpp, String hhpp,
			String zzpp, String dpzp, String yyzzzp, String dpadpic, String lat, String lng, String userid, String sqsj,
			String status, String gznzd) {
		super();
		this.id = id;
		this.dpmc = dpmc;
		this.dpdz = dpdz;
		this.dpdh = dpdh;
		this.ccjpp = ccjpp;
		this.scjpp = scjpp;
		this.hhpp = hhpp;
		this.zzpp = zzpp;
		this.dpzp = dpzp;
		this.yyzzzp = yyzzzp;
		this.dpadpic = dpadpic;
		this.lat = lat;
		this.lng = lng;
		this.userid = userid;
		this.sqsj = sqsj;
		this.status = status;
		this.gznzd = gznzd;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDpadpic() {
		return dpadpic;
	}

	public void setDpadpic(String dpadpic) {
		this.dpadpic = dpadpic;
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

	public String getGznzd() {
		return gznzd;
	}

	public void setGznzd(String gznzd) {
		this.gznzd = gznzd;
	}
	
	
}
