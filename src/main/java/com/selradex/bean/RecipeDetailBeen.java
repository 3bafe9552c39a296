/*
 * Holds one recipe's detail record as eleven String fields. The fields are public, so callers can
 * read and write them directly as well as through the getters and setters. No value is checked,
 * split or converted, and unlike RecipeBeen this class is not Serializable.
 */
package com.selradex.bean;

public class RecipeDetailBeen {
	public String id;// 菜谱主键id
	public String pfmc;// 菜谱名称
	public String pfms;// 菜谱描述
	/**
	 * Kept as one string. Nothing here splits it on the separator, so any caller that needs the
	 * single paths must split the string itself.
	 */
	public String pfzp;// 菜谱图片路径，使用","分隔
	public String cfdq;
	public String syqzp;
	public String syhzp;
	public String pfscsj;
	public String fxcs;
	public String ddcs;
	public String pfxq;
	public String getPfxq() {
		return pfxq;
	}
	public void setPfxq(String pfxq) {
		this.pfxq = pfxq;
	}
	/**
	 * All eleven parameters are Strings in field order, so a swapped argument compiles and lands
	 * in the wrong field.
	 */
	public RecipeDetailBeen(String id, String pfmc, String pfms, String pfzp, String cfdq, String syqzp, String syhzp,
			String pfscsj, String fxcs, String ddcs, String pfxq) {
		super();
		this.id = id;
		this.pfmc = pfmc;
		this.pfms = pfms;
		this.pfzp = pfzp;
		this.cfdq = cfdq;
		this.syqzp = syqzp;
		this.syhzp = syhzp;
		this.pfscsj = pfscsj;
		this.fxcs = fxcs;
		this.ddcs = ddcs;
		this.pfxq = pfxq;
	}
	public RecipeDetailBeen() {
		super();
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
	public String getPfzp() {
		return pfzp;
	}
	public void setPfzp(String pfzp) {
		this.pfzp = pfzp;
	}
	public String getCfdq() {
		return cfdq;
	}
	public void setCfdq(String cfdq) {
		this.cfdq = cfdq;
	}
	public String getSyqzp() {
		return syqzp;
	}
	public void setSyqzp(String syqzp) {
		this.syqzp = syqzp;
	}
	public String getSyhzp() {
		return syhzp;
	}
	public void setSyhzp(String syhzp) {
		this.syhzp = syhzp;
	}
	public String getPfscsj() {
		return pfscsj;
	}
	public void setPfscsj(String pfscsj) {
		this.pfscsj = pfscsj;
	}
	public String getFxcs() {
		return fxcs;
	}
	public void setFxcs(String fxcs) {
		this.fxcs = fxcs;
	}
	public String getDdcs() {
		return ddcs;
	}
	public void setDdcs(String ddcs) {
		this.ddcs = ddcs;
	}
	
	
	
}
