/*
 * Holds one recommended product as six String fields, with getters and setters. The fields are set
 * through the six-argument constructor or one by one, and none is validated.
 */
package com.selradex.bean;

/**
 * 推荐商品实体类
 */
public class RecommendMedicBean {

	private String id;
	/**
	 * 价格
	 */
	private String ypjg;
	/**
	 * 规格
	 */
	private String ypgg;
	/**
	 * 单位
	 */
	private String ypdw;
	/**
	 * 名称
	 */
	private String ypmc;
	/**
	 * 图片地址
	 */
	private String yppic;
	/**
	 * All six parameters are Strings, assigned in declaration order, so a swapped argument
	 * compiles and stores the wrong value.
	 */
	public RecommendMedicBean(String id, String ypjg, String ypgg, String ypdw, String ypmc, String yppic) {
		super();
		this.id = id;
		this.ypjg = ypjg;
		this.ypgg = ypgg;
		this.ypdw = ypdw;
		this.ypmc = ypmc;
		this.yppic = yppic;
	}
	public RecommendMedicBean() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getYpjg() {
		return ypjg;
	}
	public void setYpjg(String ypjg) {
		this.ypjg = ypjg;
	}
	public String getYpgg() {
		return ypgg;
	}
	public void setYpgg(String ypgg) {
		this.ypgg = ypgg;
	}
	public String getYpdw() {
		return ypdw;
	}
	public void setYpdw(String ypdw) {
		this.ypdw = ypdw;
	}
	public String getYpmc() {
		return ypmc;
	}
	public void setYpmc(String ypmc) {
		this.ypmc = ypmc;
	}
	public String getYppic() {
		return yppic;
	}
	public void setYppic(String yppic) {
		this.yppic = yppic;
	}
	
}
