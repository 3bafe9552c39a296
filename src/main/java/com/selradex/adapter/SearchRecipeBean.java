/*
 * Plain data holder for eleven String fields, each with a getter and setter and no checks,
 * conversion or defaults, so a field stays null until the full constructor or its setter assigns
 * it.
 */
package com.selradex.adapter;

public class SearchRecipeBean {
	private String id;
	private String pfmc;
	private String pfms;
	private String pfzp;
	private String cfdq;
	private String syqzp;
	private String syhzp;
	private String pfscsj;
	private String pfxq;
	private String fxcs;
	private String ddcs;
	/**
	 * Leaves every field null, for callers that fill the object one setter at a time.
	 */
	public SearchRecipeBean() {
		
	}
	/**
	 * Arguments are assigned in the order the fields are declared; all eleven are Strings, so
	 * swapping two arguments still compiles but stores the values in the wrong fields.
	 */
	public SearchRecipeBean(String id, String pfmc, String pfms, String pfzp,
			String cfdq, String syqzp, String syhzp, String pfscsj,
			String pfxq, String fxcs, String ddcs) {
		this.id = id;
		this.pfmc = pfmc;
		this.pfms = pfms;
		this.pfzp = pfzp;
		this.cfdq = cfdq;
		this.syqzp = syqzp;
		this.syhzp = syhzp;
		this.pfscsj = pfscsj;
		this.pfxq = pfxq;
		this.fxcs = fxcs;
		this.ddcs = ddcs;
	}
	public String getId() {
		return id;
	}
	/**
	 * Setters store the reference as given, with no trimming or null check, so a getter returns
	 * exactly what was last set.
	 */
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
	public String getPfxq() {
		return pfxq;
	}
	public void setPfxq(String pfxq) {
		this.pfxq = pfxq;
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
