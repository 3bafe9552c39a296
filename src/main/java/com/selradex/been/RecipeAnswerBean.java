/*
 * Holds one comment record with a nested list of RecipeAnswerItemBean objects, and is Serializable
 * with a fixed serialVersionUID of 1. Serializing an instance also writes replaylist, so its
 * elements must be serializable for writing to succeed. The full constructor takes all ten fields
 * in declaration order, and the getters return the stored values and list unchanged.
 */
package com.selradex.been;

import com.selradex.view.RecipeAnswerItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配方评论
 */
public class RecipeAnswerBean implements Serializable {

	/**
	 * A fixed id keeps older serialized copies readable after compatible field additions, with new
	 * fields left at null or 0 on reading. Changing this number makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String pf_id;
	private String user_id;
	private String indatetime;// 评论时间
	private String commenttext;// 评论内容
	private String xm;
	private String location;
	private String usertx;
	private String landlord;// 楼主
	/**
	 * Stored by reference, so the caller that passed the list still shares it. It may also be
	 * null, and this class never creates it.
	 */
	private ArrayList<RecipeAnswerItemBean> replaylist;// 回复数组

	public RecipeAnswerBean() {
		super();
	}

	public RecipeAnswerBean(String id, String pf_id, String user_id, String indatetime, String commenttext, String xm,
			String location, String usertx, String landlord, ArrayList<RecipeAnswerItemBean> replaylist) {
		super();
		this.id = id;
		this.pf_id = pf_id;
		this.user_id = user_id;
		this.indatetime = indatetime;
		this.commenttext = commenttext;
		this.xm = xm;
		this.location = location;
		this.usertx = usertx;
		this.landlord = landlord;
		// The list passed in is stored as-is, not copied, so later changes to it by the caller
		// show up here.
		this.replaylist = replaylist;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPf_id() {
		return pf_id;
	}

	public void setPf_id(String pf_id) {
		this.pf_id = pf_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIndatetime() {
		return indatetime;
	}

	public void setIndatetime(String indatetime) {
		this.indatetime = indatetime;
	}

	public String getCommenttext() {
		return commenttext;
	}

	public void setCommenttext(String commenttext) {
		this.commenttext = commenttext;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUsertx() {
		return usertx;
	}

	public void setUsertx(String usertx) {
		this.usertx = usertx;
	}

	public String getLandlord() {
		return landlord;
	}

	public void setLandlord(String landlord) {
		this.landlord = landlord;
	}

	public ArrayList<RecipeAnswerItemBean> getReplaylist() {
		return replaylist;
	}

	public void setReplaylist(ArrayList<RecipeAnswerItemBean> replaylist) {
		this.replaylist = replaylist;
	}

	/**
	 * Static method that returns the class constant, so it gives the same value no matter which
	 * instance is involved.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
