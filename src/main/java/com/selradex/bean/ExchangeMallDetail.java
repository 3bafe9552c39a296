package com.selradex.bean;

/**
 * 兑换商城商品图片
 */
public class ExchangeMallDetail {
	private String id;
	/**
	 * Stored as received. No address is built from it here.
	 */
	private String img;

	public ExchangeMallDetail() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
