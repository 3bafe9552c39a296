package com.selradex.bean;

/**
 * 广告图片（首页和药品列表的 map 字段用到，没有读取它的成员）
 */
public class AdImageBean {

	/**
	 * Declares no fields, so an instance carries no data.
	 */
	public AdImageBean() {
		super();
	}
}
