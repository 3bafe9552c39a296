package com.selradex.bean;

/**
 * 农人币明细条目
 */
public class GoldDetailBean {
	private String id;
	/** 说明 */
	private String note;
	/** 变动数量，如 "+10"、"-300" */
	private String point;
	/** 时间 */
	private String addtime;

	public GoldDetailBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
