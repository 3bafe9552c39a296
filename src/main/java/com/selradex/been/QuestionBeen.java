/*
 * Represents one question record as String fields plus a list of strings, and is Serializable so
 * instances can go through standard Java object serialization. No serialVersionUID is declared, so
 * the runtime derives one from the class structure. Adding or removing a field therefore changes
 * that id, and copies serialized before the change no longer read back.
 */
package com.selradex.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题
 * 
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
	/**
	 * Free text with no allowed set of values defined in this class.
	 */
	private String status;
	private String usertx;// 用户头像
	private String location;
	/**
	 * Kept by reference: the constructor and setImages store the caller's own list, and getImages
	 * hands back that same object, so a change made through either side is seen by the other. The
	 * list may be null, and when the object is serialized the list and its String elements are
	 * written with it.
	 */
	private ArrayList<String> images;

	public QuestionBeen() {
		super();
	}

	/**
	 * Takes all twelve fields in declaration order, with the list last.
	 */
	public QuestionBeen(String id, String wtms, String twsj, String userid, String hdcs, String zfcs, String xm,
			String fxcs, String status, String usertx, String location, ArrayList<String> images) {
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
		this.location = location;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

}
