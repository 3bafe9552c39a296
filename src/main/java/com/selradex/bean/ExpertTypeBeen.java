/*
 * Pairs two String values, lxbh and lxnc, in a Serializable holder that can be built empty or with
 * both at once.
 */
package com.selradex.bean;

import java.io.Serializable;

/**
 * 专家类型
 */
public class ExpertTypeBeen implements Serializable {

	private String lxbh;
	private String lxnc;

	public ExpertTypeBeen() {
		super();
	}

	public ExpertTypeBeen(String lxbh, String lxnc) {
		super();
		this.lxbh = lxbh;
		this.lxnc = lxnc;
	}

	public String getLxbh() {
		return lxbh;
	}

	public void setLxbh(String lxbh) {
		this.lxbh = lxbh;
	}

	public String getLxnc() {
		return lxnc;
	}

	public void setLxnc(String lxnc) {
		this.lxnc = lxnc;
	}

}
