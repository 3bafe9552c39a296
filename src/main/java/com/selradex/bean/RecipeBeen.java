/*
 * Holds one recipe entry as nineteen fields with a matching getter and setter for each. A caller
 * either fills every field at once through the full constructor or starts from the no-argument
 * constructor and sets fields one by one. Nothing is checked or converted on the way in or out.
 * The counts ddcs and commentcs stay strings, while isdz and imgcolumns are ints, so an unset
 * string reads null and an unset int reads 0.
 */
package com.selradex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable works because every field is a String, an int or an ArrayList<String>, and all
 * three serialize. No serialVersionUID is declared, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field therefore changes that id and breaks reading data written
 * by the old shape.
 */
public class RecipeBeen implements Serializable{
	
	private String xm;// 姓名
	private String usertx;// 头像
	private String zjid;// 专家
	private String location;// 地区
	private String id;// 菜谱主键id
	private String pfmc;// 菜谱名称
	private String tag;// 标签
	private String bigclassid;
	private String bigclassname;
	private String twoclassid;
	private String twoclassname;
	private String type;
	private String pfms;// 菜谱描述
	private String ddcs;// 点赞次数
	private String commentcs;// 评论次数
	private String pfscsj;
	/**
	 * Being an int, this reads 0 on a bean built with the no-argument constructor until setIsdz is
	 * called.
	 */
	private int isdz;// 是否为本人点赞
	private int imgcolumns;// 图片列数
	/**
	 * The constructor and setter store the caller's list itself, so later changes the caller makes
	 * to that list show through getImages.
	 */
	private ArrayList<String> images;// 菜谱图片URL
	
	
	public RecipeBeen() {
		super();
	}
	/**
	 * Each parameter is assigned to the field of the same name. Seventeen of the nineteen
	 * parameters are Strings and most sit next to each other, so swapping two arguments still
	 * compiles and silently stores values in the wrong fields.
	 */
	public RecipeBeen(String xm, String usertx, String zjid, String location, String id, String pfmc, String tag,
			String bigclassid, String bigclassname, String twoclassid, String twoclassname, String type, String pfms, String ddcs, String commentcs,
			String pfscsj, int isdz, int imgcolumns, ArrayList<String> images) {
		super();
		this.xm = xm;
		this.usertx = usertx;
		this.zjid = zjid;
		this.location = location;
		this.id = id;
		this.pfmc = pfmc;
		this.tag = tag;
		this.bigclassid = bigclassid;
		this.bigclassname = bigclassname;
		this.twoclassid = twoclassid;
		this.twoclassname = twoclassname;
		this.type = type;
		this.pfms = pfms;
		this.ddcs = ddcs;
		this.commentcs = commentcs;
		this.pfscsj = pfscsj;
		this.isdz = isdz;
		this.imgcolumns = imgcolumns;
		this.images = images;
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
	public String getZjid() {
		return zjid;
	}
	public void setZjid(String zjid) {
		this.zjid = zjid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPfmc() {
		return pfmc;
	}
	public void setPfmc(String pfmc) {
		this.pfmc = pfmc;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getBigclassid() {
		return bigclassid;
	}
	public void setBigclassid(String bigclassid) {
		this.bigclassid = bigclassid;
	}
	public String getBigclassname() {
		return bigclassname;
	}
	public void setBigclassname(String bigclassname) {
		this.bigclassname = bigclassname;
	}
	public String getTwoclassid() {
		return twoclassid;
	}
	public void setTwoclassid(String twoclassid) {
		this.twoclassid = twoclassid;
	}
	public String getTwoclassname() {
		return twoclassname;
	}
	public void setTwoclassname(String twoclassname) {
		this.twoclassname = twoclassname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPfms() {
		return pfms;
	}
	public void setPfms(String pfms) {
		this.pfms = pfms;
	}
	public String getDdcs() {
		return ddcs;
	}
	public void setDdcs(String ddcs) {
		this.ddcs = ddcs;
	}
	public String getCommentcs() {
		return commentcs;
	}
	public void setCommentcs(String commentcs) {
		this.commentcs = commentcs;
	}
	public String getPfscsj() {
		return pfscsj;
	}
	public void setPfscsj(String pfscsj) {
		this.pfscsj = pfscsj;
	}
	public int getIsdz() {
		return isdz;
	}
	public void setIsdz(int isdz) {
		this.isdz = isdz;
	}
	public int getImgcolumns() {
		return imgcolumns;
	}
	public void setImgcolumns(int imgcolumns) {
		this.imgcolumns = imgcolumns;
	}
	/**
	 * Returns the stored list itself, not a copy, or null if neither the full constructor nor
	 * setImages supplied one.
	 */
	public ArrayList<String> getImages() {
		return images;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	
}
