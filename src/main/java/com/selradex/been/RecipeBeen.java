/*
 * Holds one record made of descriptive String fields, two int fields and a list of image strings,
 * and is Serializable for standard Java object serialization. Values go in through the 19-argument
 * constructor or the setters and come out unchanged through the getters. Nothing in the class
 * counts, sorts or formats them. No serialVersionUID is declared, so the runtime derives one from
 * the class structure, and changing the fields stops older serialized copies from reading back.
 */
package com.selradex.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配方
 * 
 */
public class RecipeBeen implements Serializable {

	private String xm;// 名称
	private String usertx;// 用户头像
	private String zjid;// 专家Id
	private String location;// 地址
	private String id;
	private String pfmc;// 配方名称
	private String tag;// 标签
	/**
	 * The id and name of each classification level are stored side by side with no link, so
	 * setting one without the other leaves the pair out of step.
	 */
	private String bigclassid;// 大分类Id
	private String bigclassname;// 大分类名称
	private String twoclassid;// 二分类id
	private String twoclassname;// 二分类名称
	private String type;
	private String pfms;// 详细描述说明
	/**
	 * Held as text, so adding one means parsing the value, adding and storing the result back as a
	 * string. Compared as text, "12" sorts before "9".
	 */
	private String ddcs;// 顶踩次数
	private String commentcs;// 评论数
	/**
	 * A string, so ordering records by it compares characters rather than times unless the caller
	 * parses it.
	 */
	private String pfscsj;// 上传时间
	/**
	 * An int defaulting to 0 under the no-argument constructor. The class gives no meaning to any
	 * value, so callers must agree among themselves on what each value means.
	 */
	private int isdz;// 是否点赞
	/**
	 * Has no link to images: setting images does not update it. A caller that derives it from the
	 * list size must set both, and it defaults to 0.
	 */
	private int imgcolumns;
	/**
	 * Kept by reference and shared with the caller that supplied it. It may be null, and it is
	 * written along with the object when serialized.
	 */
	private ArrayList<String> images;

	public RecipeBeen() {
		super();
	}

	/**
	 * The two int parameters and the list come last, and every earlier parameter is a String
	 * matched only by position.
	 */
	public RecipeBeen(String xm, String usertx, String zjid, String location, String id, String pfmc, String tag,
			String bigclassid, String bigclassname, String twoclassid, String twoclassname, String type, String pfms,
			String ddcs, String commentcs, String pfscsj, int isdz, int imgcolumns, ArrayList<String> images) {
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

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

}
