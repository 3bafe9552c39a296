/*
 * Carries one item record as plain fields, with a no-argument constructor, an all-fields
 * constructor, and a getter and setter per field that store and return values unchanged. Two
 * fields are primitives: gzyp is an int and juli is a long. Unlike the String fields, these read
 * as 0 rather than null when never set, and a caller cannot tell that default apart from a real
 * zero.
 */
package com.selradex.been;

/**
 * 农资店-药品
 * 
 */
public class MedicamentariusBeen {
	/**
	 * Defaults to 0 under the no-argument constructor, and the class puts no range or meaning
	 * check on it.
	 */
	private int gzyp;
	private String id;// : 药品id
	private String ypmc;// : 药品名称
	private String yppic;// : 药品图片
	private String ypjg;// : 药品价格
	private String ypdw;// : 药品单位
	private String ypgg;// : 药品规格
	private String sccj;// : 生产厂家
	private String ypgn;
	private String tag;
	private String ypsm;
	private String nzdid;// : 农资店id
	private String userid;
	/**
	 * Being a long, it holds only whole values, so a fractional value has to be rounded or
	 * truncated by whoever sets it. Sorting by it compares exact integers.
	 */
	private long juli;// : 距离

	public MedicamentariusBeen() {
		super();
	}

	

	/**
	 * Only the first parameter (int) and the last one (long) differ in type from the rest, so the
	 * twelve String parameters between them are matched purely by position.
	 */
	public MedicamentariusBeen(int gzyp, String id, String ypmc, String yppic, String ypjg, String ypdw, String ypgg,
			String sccj, String ypgn, String tag, String ypsm, String nzdid, String userid, long juli) {
		this.gzyp = gzyp;
		this.id = id;
		this.ypmc = ypmc;
		this.yppic = yppic;
		this.ypjg = ypjg;
		this.ypdw = ypdw;
		this.ypgg = ypgg;
		this.sccj = sccj;
		this.ypgn = ypgn;
		this.tag = tag;
		this.ypsm = ypsm;
		this.nzdid = nzdid;
		this.userid = userid;
		this.juli = juli;
	}

	public int getGzyp() {
		return gzyp;
	}

	public void setGzyp(int gzyp) {
		this.gzyp = gzyp;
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

	public String getYppic() {
		return yppic;
	}

	public void setYppic(String yppic) {
		this.yppic = yppic;
	}

	public String getYpjg() {
		return ypjg;
	}

	public void setYpjg(String ypjg) {
		this.ypjg = ypjg;
	}

	public String getYpdw() {
		return ypdw;
	}

	public void setYpdw(String ypdw) {
		this.ypdw = ypdw;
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

	public String getYpgn() {
		return ypgn;
	}

	public void setYpgn(String ypgn) {
		this.ypgn = ypgn;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getYpsm() {
		return ypsm;
	}

	public void setYpsm(String ypsm) {
		this.ypsm = ypsm;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getJuli() {
		return juli;
	}

	public void setJuli(long juli) {
		this.juli = juli;
	}


}
