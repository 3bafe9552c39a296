/*
 * Holds one record as fifteen String fields, an int iscoll and a list of String images, and
 * implements Serializable so Java serialization can write the record together with its list. It is
 * filled by an all-fields constructor or by setters, and nothing is validated or derived. The
 * images list is stored by reference in both the constructor and the setter and is returned as the
 * same object, so adding to the list after handing it in, or to the list returned by getImages,
 * changes this bean.
 */
package com.selradex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题实体
 */
public class QuestionBeen implements Serializable {

	private String id;
	private String wtms;
	private String twsj;
	private String userid;
	private String hdcs;
	private String zfcs;
	private String xm;
	private String fxcs;
	private String status;
	private String usertx;
	private String iscn;
	private String location;
	private String mobile;
	private String zjid;
	private String zwmc;

	private int iscoll;// 是否收藏

	/**
	 * images is null under the no-arg constructor until setImages runs, so callers iterating it
	 * must check for null first.
	 */
	private ArrayList<String> images;

	public QuestionBeen() {
		super();
	}

	/**
	 * Arguments follow field declaration order, with the int iscoll and the images list last; the
	 * fifteen String parameters before them can be transposed without a compile error.
	 */
	public QuestionBeen(String id, String wtms, String twsj, String userid,
			String hdcs, String zfcs, String xm, String fxcs, String status,
			String usertx, String iscn, String location, String mobile,
			String zjid, String zwmc, int iscoll,
			ArrayList<String> images) {
		super();
		this.id = id;
		this.wtms = wtms;
		this.twsj = twsj;
		this.userid = userid;
		this.hdcs = hdcs;
		this.zfcs = zfcs;
		this.xm = xm;
		this.fxcs = fxcs;
		this.status = status;
		this.usertx = usertx;
		this.iscn = iscn;
		this.location = location;
		this.mobile = mobile;
		this.zjid = zjid;
		this.zwmc = zwmc;
		this.iscoll = iscoll;
		this.images = images;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWtms() {
		return wtms;
	}

	public void setWtms(String wtms) {
		this.wtms = wtms;
	}

	public String getTwsj() {
		return twsj;
	}

	public void setTwsj(String twsj) {
		this.twsj = twsj;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHdcs() {
		return hdcs;
	}

	public void setHdcs(String hdcs) {
		this.hdcs = hdcs;
	}

	public String getZfcs() {
		return zfcs;
	}

	public void setZfcs(String zfcs) {
		this.zfcs = zfcs;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getFxcs() {
		return fxcs;
	}

	public void setFxcs(String fxcs) {
		this.fxcs = fxcs;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsertx() {
		return usertx;
	}

	public void setUsertx(String usertx) {
		this.usertx = usertx;
	}

	public String getIscn() {
		return iscn;
	}

	public void setIscn(String iscn) {
		this.iscn = iscn;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getZjid() {
		return zjid;
	}

	public void setZjid(String zjid) {
		this.zjid = zjid;
	}

	public String getZwmc() {
		return zwmc;
	}

	public void setZwmc(String zwmc) {
		this.zwmc = zwmc;
	}

	/**
	 * Returns a primitive int, so an unset iscoll reads as 0.
	 */
	public int getIscoll() {
		return iscoll;
	}

	public void setIscoll(int iscoll) {
		this.iscoll = iscoll;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	/**
	 * Keeps the caller's list object, so later changes the caller makes to it show through this
	 * bean.
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

}
