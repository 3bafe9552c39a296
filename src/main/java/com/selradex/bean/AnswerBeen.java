package com.selradex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题的回答实体
 */
public class AnswerBeen implements Serializable {
	/**
	 * A fixed id keeps serialized answers readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String zjid;
	private String grade;
	private String xm;
	private String usertx;
	private String dzcs;
	/**
	 * The only int field. An unset value reads as 0.
	 */
	private int isdz;
	private String hdsj;
	private String hdnr;
	private String iscn;
	private String fdzp;
	/**
	 * Starts as an empty list, so getReList is non-null unless setReList was given null.
	 * Serializing an answer also serializes every reply in it.
	 */
	private ArrayList<AnswerReListBean> reList = new ArrayList<AnswerReListBean>();

	public AnswerBeen() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getZjid() {
		return zjid;
	}

	public void setZjid(String zjid) {
		this.zjid = zjid;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getUsertx() {
		return usertx;
	}

	public void setUsertx(String usertx) {
		this.usertx = usertx;
	}

	public String getDzcs() {
		return dzcs;
	}

	public void setDzcs(String dzcs) {
		this.dzcs = dzcs;
	}

	public int getIsdz() {
		return isdz;
	}

	public void setIsdz(int isdz) {
		this.isdz = isdz;
	}

	public String getHdsj() {
		return hdsj;
	}

	public void setHdsj(String hdsj) {
		this.hdsj = hdsj;
	}

	public String getHdnr() {
		return hdnr;
	}

	public void setHdnr(String hdnr) {
		this.hdnr = hdnr;
	}

	public String getIscn() {
		return iscn;
	}

	public void setIscn(String iscn) {
		this.iscn = iscn;
	}

	public String getFdzp() {
		return fdzp;
	}

	public void setFdzp(String fdzp) {
		this.fdzp = fdzp;
	}

	public ArrayList<AnswerReListBean> getReList() {
		return reList;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setReList(ArrayList<AnswerReListBean> reList) {
		this.reList = reList;
	}
}
