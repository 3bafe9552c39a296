/*
 * Holds one shopping-cart entry as thirteen String fields with getters and setters. Quantity,
 * price, stock and xj are all kept as strings, and nothing here derives one from another or checks
 * them. The values stay exactly as the constructor or setters received them.
 */
package com.selradex.bean;

/**
 * 购物车条目实体类
 */
public class ShoppingCartBean {
	private String cartID;
	private String quantity;
	private String userid;
	private String productID;
	private String ypmc;
	private String yppic;
	private String ypgg;
	private String ypjg;
	private String xj;
	private String nzdid;
	private String dpmc;
	/**
	 * The field starts with a capital letter, but the accessors are getIsCheck and setIsCheck, so
	 * bean-property tools see a property named isCheck.
	 */
	private String IsCheck;
	private String ypkc;
	
	public ShoppingCartBean() {
		
	}
	
	
	/**
	 * Thirteen String parameters are assigned in order. isCheck goes into the capitalised field
	 * IsCheck, and a swapped argument still compiles.
	 */
	public ShoppingCartBean(String cartID, String quantity, String userid, String productID, String ypmc, String yppic,
			String ypgg, String ypjg, String xj, String nzdid, String dpmc,String isCheck,String ypkc) {
		this.cartID = cartID;
		this.quantity = quantity;
		this.userid = userid;
		this.productID = productID;
		this.ypmc = ypmc;
		this.yppic = yppic;
		this.ypgg = ypgg;
		this.ypjg = ypjg;
		this.xj = xj;
		this.nzdid = nzdid;
		this.dpmc = dpmc;
		this.IsCheck = isCheck;
		this.ypkc = ypkc;
	}


	public String getCartID() {
		return cartID;
	}

	public void setCartID(String cartID) {
		this.cartID = cartID;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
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

	public String getYpgg() {
		return ypgg;
	}

	public void setYpgg(String ypgg) {
		this.ypgg = ypgg;
	}

	public String getYpjg() {
		return ypjg;
	}

	public void setYpjg(String ypjg) {
		this.ypjg = ypjg;
	}

	public String getXj() {
		return xj;
	}

	public void setXj(String xj) {
		this.xj = xj;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
	}

	public String getDpmc() {
		return dpmc;
	}

	public void setDpmc(String dpmc) {
		this.dpmc = dpmc;
	}

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		// No "this." is needed here because the parameter isCheck and the field IsCheck differ in
		// case.
		IsCheck = isCheck;
	}


	public String getYpkc() {
		return ypkc;
	}

	public void setYpkc(String ypkc) {
		this.ypkc = ypkc;
	}
	
}
