package com.selradex.bean;

import com.photoselector.ui.PhotoModel;

import java.util.ArrayList;

/**
 * 添加商品的草稿：商品信息和本地图片路径（AddCommodityActivity 存到缓存里）
 */
public class CommodityBeen {
	/**
	 * Does not implement Serializable, unlike most beans in this package.
	 */
	private String ypmc;
	private String ypjg;
	private String ypgg;
	private String sccj;
	private String ypjs;
	private String ypdw;
	/**
	 * 商品图片（本地路径）
	 */
	private String ypimage;
	/**
	 * 商品功能介绍图片
	 */
	private ArrayList<PhotoModel> selected;

	public CommodityBeen() {
		super();
	}

	public String getYpmc() {
		return ypmc;
	}

	public void setYpmc(String ypmc) {
		this.ypmc = ypmc;
	}

	public String getYpjg() {
		return ypjg;
	}

	public void setYpjg(String ypjg) {
		this.ypjg = ypjg;
	}

	public String getYpgg() {
		return ypgg;
	}

	public void setYpgg(String ypgg) {
		this.ypgg = ypgg;
	}

	public String getSccj() {
		return sccj;
	}

	public void setSccj(String sccj) {
		this.sccj = sccj;
	}

	public String getYpjs() {
		return ypjs;
	}

	public void setYpjs(String ypjs) {
		this.ypjs = ypjs;
	}

	public String getYpdw() {
		return ypdw;
	}

	public void setYpdw(String ypdw) {
		this.ypdw = ypdw;
	}

	public String getYpimage() {
		return ypimage;
	}

	public void setYpimage(String ypimage) {
		this.ypimage = ypimage;
	}

	public ArrayList<PhotoModel> getSelected() {
		return selected;
	}

	public void setSelected(ArrayList<PhotoModel> selected) {
		this.selected = selected;
	}
}
