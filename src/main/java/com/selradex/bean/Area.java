package com.selradex.bean;

/**
 * 省市县地区（本地数据库），code 是下一级的父编码
 */
public class Area {
	private String code;
	private String name;

	public Area() {
		super();
	}

	/**
	 * Both arguments are strings, so swapping code and name still compiles.
	 */
	public Area(String code, String name) {
		super();
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
