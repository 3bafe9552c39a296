/*
 * Holds one order line as twelve String fields, with setters and getters that store and return
 * values unchanged. unitCost, ypjg, quantity and xj are all text, and the class never computes one
 * from another. For example, with quantity "2" and unitCost "3.50", xj stays whatever was last set
 * rather than becoming "7.00", unless the caller parses both, multiplies them and stores the
 * result.
 */
package com.selradex.been;

/**
 * 订单
 * 
 */
public class OrderFormBean {

	/**
	 * id and productID are two separate fields that the class never compares, so each can be set
	 * independently of the other.
	 */
	private String id;// : 药品id
	private String ypmc;// : 药品名称
	private String dpmc;// : 店铺名称
	private String unitCost;// : 单价
	private String ypgg;// : 药品规格
	private String orderno;// : 订单号
	private String yppic;// : 药品图片
	/**
	 * Text rather than a number, so a value such as "10" compared as a string sorts before "9".
	 */
	private String quantity;// : 数量
	private String nzdid;// 农资店id
	private String productID;// 商品ID
	private String ypjg;// 商品价
	private String xj;// 小计

	public OrderFormBean() {
		super();
	}

	/**
	 * All twelve parameters are String and follow the field declaration order, so only argument
	 * position keeps values in the right fields.
	 */
	public OrderFormBean(String id, String ypmc, String dpmc, String unitCost, String ypgg, String orderno, String yppic,
			String quantity, String nzdid, String productID, String ypjg, String xj) {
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
