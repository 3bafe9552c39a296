package com.selradex.bean;

import java.io.Serializable;

/**
 * 收货地址实体类
 */
public class AdressBean implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every value is a string, including the "1" flags. Any field never set is null.
	 */
	private String id;
	private String xm;
	private String mobile;
	private String area;
	private String address;
	/** "1" 默认地址 */
	private String type;
	/** "1" 当前选中的地址 */
	private String ischeck;

	public AdressBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}
}
