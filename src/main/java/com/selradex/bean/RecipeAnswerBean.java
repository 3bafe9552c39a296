/*
 * Holds one record as nine String fields and a list of RecipeAnswerItemBean, and is Serializable
 * with a fixed version id. It can be built empty or with all ten values, and every value is stored
 * as given. The replaylist is shared by reference with whoever passed it in or fetched it. Java
 * serialization writes the list and each of its elements, so it throws NotSerializableException if
 * an element's class does not implement Serializable.
 */
package com.selradex.bean;

import com.selradex.view.RecipeAnswerItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配方回答实体
 */
public class RecipeAnswerBean implements Serializable {
	/**
	 * Fixed at 1L so written streams carry a stable version id; changing it makes previously
	 * serialized objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String pf_id;
	private String user_id;
	private String indatetime;
	private String commenttext;
	private String xm;
	private String location;
	private String usertx;
	private String landlord;
	/**
	 * replaylist is null under the no-arg constructor until setReplaylist runs.
	 */
	private ArrayList<RecipeAnswerItemBean> replaylist;

	public RecipeAnswerBean() {
		super();
	}

	/**
	 * Parameters follow field declaration order, with the list last; the nine String arguments
	 * before it can be swapped without the compiler noticing.
	 */
	public RecipeAnswerBean(String id, String pf_id, String user_id,
			String indatetime, String commenttext, String xm, String location,
			String usertx, String landlord,
			ArrayList<RecipeAnswerItemBean> replaylist) {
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

	/**
	 * Returns the stored list itself, so changes made through it alter this bean.
	 */
	public ArrayList<RecipeAnswerItemBean> getReplaylist() {
		return replaylist;
	}

	public void setReplaylist(ArrayList<RecipeAnswerItemBean> replaylist) {
		this.replaylist = replaylist;
	}

	/**
	 * Static accessor that returns the constant 1L and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
