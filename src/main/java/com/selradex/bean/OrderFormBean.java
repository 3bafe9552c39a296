/*
 * Holds one entry as twelve String fields, filled by the all-fields constructor or by setters and
 * read back unchanged. Even unitCost, quantity, ypjg and xj are text, and the class does no
 * arithmetic, so nothing here computes one field from another. Callers that need numbers parse
 * them themselves.
 */
package com.selradex.bean;

/**
 * 商品添加到订单中的Bean
 */
public class OrderFormBean {
	private String id;
	private String ypmc;
	private String dpmc;
	/**
	 * unitCost is kept as text, so arithmetic needs parsing first; for example,
	 * Integer.parseInt("2") yields 2, while a null or non-numeric value throws.
	 */
	private String unitCost;
	private String ypgg;
	private String orderno;
	private String yppic;
	/**
	 * quantity is text like unitCost and is never multiplied or checked here.
	 */
	private String quantity;
	private String nzdid;
	private String productID;
	private String ypjg;
	private String xj;

	public OrderFormBean() {
		super();
	}

	/**
	 * Parameters follow field declaration order; all twelve are String, so swapping two of them
	 * compiles and stores the values in the wrong fields.
	 */
	public OrderFormBean(String id, String ypmc, String dpmc, String unitCost,
			String ypgg, String orderno, String yppic, String quantity,
			String nzdid, String productID, String ypjg, String xj) {
		super();
		this.id = id;
		this.ypmc = ypmc;
		this.dpmc = dpmc;
		this.unitCost = unitCost;
		this.ypgg = ypgg;
		this.orderno = orderno;
		this.yppic = yppic;
		this.quantity = quantity;
		this.nzdid = nzdid;
		this.productID = productID;
		this.ypjg = ypjg;
		this.xj = xj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYpmc() {
		return ypmc;
	}

	public void setYpmc(String ypmc) {
		this.ypmc = ypmc;
	}

	public String getDpmc() {
		return dpmc;
	}

	public void setDpmc(String dpmc) {
		this.dpmc = dpmc;
	}

	public String getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(String unitCost) {
		this.unitCost = unitCost;
	}

	public String getYpgg() {
		return ypgg;
	}

	public void setYpgg(String ypgg) {
		this.ypgg = ypgg;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getYppic() {
		return yppic;
	}

	public void setYppic(String yppic) {
		this.yppic = yppic;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
	}

	/**
	 * The getter keeps the field's capital ID, so JavaBeans introspection derives the property
	 * name productID from getProductID and setProductID.
	 */
	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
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

}
