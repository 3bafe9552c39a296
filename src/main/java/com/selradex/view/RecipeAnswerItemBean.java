/*
 * Serializable holder for one record of twelve String fields, filled through the full constructor
 * or the setters and read back by the getters, with no validation or conversion.
 */
package com.selradex.view;

import java.io.Serializable;

/**
 * 种植技术详情回复bean
 *
 */
public class RecipeAnswerItemBean implements Serializable
{
	/**
	 * Kept fixed so older serialized instances still match; changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String commnet_id;
	private String user_id;
	private String username;
	private String usertx;
	private String rr_id;
	private String rr_userid;
	private String rr_tx;
	private String rr_name;
	private String replaytime;
	private String replaytext;
	private String dzcs;
	
	/**
	 * Arguments follow the field order; because all are Strings, swapping two compiles without
	 * error.
	 */
	public RecipeAnswerItemBean(String id, String commnet_id, String user_id,
			String username, String usertx, String rr_id, String rr_userid,
			String rr_tx, String rr_name, String replaytime, String replaytext,
			String dzcs) {
		super();
		this.id = id;
		this.commnet_id = commnet_id;
		this.user_id = user_id;
		this.username = username;
		this.usertx = usertx;
		this.rr_id = rr_id;
		this.rr_userid = rr_userid;
		this.rr_tx = rr_tx;
		this.rr_name = rr_name;
		this.replaytime = replaytime;
		this.replaytext = replaytext;
		this.dzcs = dzcs;
	}

	/**
	 * Leaves every field null, for filling through setters or by a deserializer.
	 */
	public RecipeAnswerItemBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommnet_id() {
		return commnet_id;
	}

	public void setCommnet_id(String commnet_id) {
		this.commnet_id = commnet_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsertx() {
		return usertx;
	}

	public void setUsertx(String usertx) {
		this.usertx = usertx;
	}

	public String getRr_id() {
		return rr_id;
	}

	public void setRr_id(String rr_id) {
		this.rr_id = rr_id;
	}

	public String getRr_userid() {
		return rr_userid;
	}

	public void setRr_userid(String rr_userid) {
		this.rr_userid = rr_userid;
	}

	public String getRr_tx() {
		return rr_tx;
	}

	public void setRr_tx(String rr_tx) {
		this.rr_tx = rr_tx;
	}

	public String getRr_name() {
		return rr_name;
	}

	public void setRr_name(String rr_name) {
		this.rr_name = rr_name;
	}

	public String getReplaytime() {
		// Returned as stored; no date parsing or format check is done.
		return replaytime;
	}

	public void setReplaytime(String replaytime) {
		this.replaytime = replaytime;
	}

	public String getReplaytext() {
		return replaytext;
	}

	public void setReplaytext(String replaytext) {
		this.replaytext = replaytext;
	}

	public String getDzcs() {
		return dzcs;
	}

	public void setDzcs(String dzcs) {
		this.dzcs = dzcs;
	}

	/**
	 * Exposes the fixed serialization version through a static getter.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
