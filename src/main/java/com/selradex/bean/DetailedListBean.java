package com.selradex.bean;

/**
 * 订单商品清单条目
 */
public class DetailedListBean {
	private String ypgn;
	private String ypjg;
	/**
	 * Quantity and price are strings and must be parsed before any arithmetic. They are null if
	 * never set.
	 */
	private String quantity;
	private String yppic;

	public DetailedListBean() {
		super();
	}

	public String getYpgn() {
		return ypgn;
	}

	public void setYpgn(String ypgn) {
		this.ypgn = ypgn;
	}

	public String getYpjg() {
		return ypjg;
	}

	public void setYpjg(String ypjg) {
		this.ypjg = ypjg;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getYppic() {
		return yppic;
	}

	public void setYppic(String yppic) {
		this.yppic = yppic;
	}
}
