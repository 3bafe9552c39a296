/*
 * Carries four String fields of a recommended recipe. They are filled through the four-argument
 * constructor or the setters, and an unset field reads null.
 */
package com.selradex.bean;

public class RecipeRecommendBean {
	private String id;
	private String pfmc;
	private String pfms;
	private String zp1;
	public RecipeRecommendBean() {
		super();
	}
	public RecipeRecommendBean(String id, String pfmc, String pfms, String zp1) {
		super();
		this.id = id;
		this.pfmc = pfmc;
		this.pfms = pfms;
		this.zp1 = zp1;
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
	public String getPfms() {
		return pfms;
	}
	public void setPfms(String pfms) {
		this.pfms = pfms;
	}
	public String getZp1() {
		return zp1;
	}
	public void setZp1(String zp1) {
		this.zp1 = zp1;
	}
}
