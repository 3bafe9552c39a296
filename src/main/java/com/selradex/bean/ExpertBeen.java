/*
 * Holds one record as thirty String fields and two int fields in a plain mutable object that does
 * nothing beyond storing and returning values. A caller either builds it empty and fills it
 * through the setters, or passes all thirty-two values at once to the full constructor. Every
 * getter hands back exactly the last value stored, so code sharing one instance sees each other's
 * changes. Nothing checks format, range or null, so any validation belongs to the code that fills
 * or reads the bean.
 */
package com.selradex.bean;

/**
 * 专家信息实体
 */
public class ExpertBeen {
	private String id;
	private String xm;
	private String zjlxms;
	private String zjlxid;
	private String sczwms;
	private String sczwid;
	private String gzdw;
	private String zc;
	private String dz;
	private String zmzp;
	private String zjzmzp;
	private String zjfmzp;
	private String lxdh;
	private String zjjs;
	private String status;
	private String sqsj;
	private String xj;
	private String zjnl;
	/**
	 * juli is an int here, while MedicamentariusBeen and MedicamentariusIntroBeen declare a field
	 * of the same name as long, so moving a value from those beans into this one needs an explicit
	 * cast that drops anything outside int range.
	 */
	private int juli;
	private String dzcs;
	private String userid;
	private String mobile;
	private String usertx;
	private String point;
	private String icode;
	private String utype;
	private String friends;
	private String hfcns;
	/**
	 * isgz is a primitive int, so it starts at 0 and can never hold null; the class gives no
	 * meaning to any particular value.
	 */
	private int isgz;
	private String grade;
	private String zjid;
	private String location;

	/**
	 * Leaves every String field null and both int fields at 0, so readers of a bean built this way
	 * must handle null until each setter has run.
	 */
	public ExpertBeen() {
		super();
	}

	/**
	 * Parameters follow the field declaration order exactly; since runs of neighbouring arguments
	 * are all String, swapping two of them in a call still compiles and silently stores each value
	 * in the wrong field. Each value is assigned as given, with no copy, trim or check.
	 */
	public ExpertBeen(String id, String xm, String zjlxms, String zjlxid,
			String sczwms, String sczwid, String gzdw, String zc, String dz,
			String zmzp, String zjzmzp, String zjfmzp, String lxdh,
			String zjjs, String status, String sqsj, String xj, String zjnl,
			int juli, String dzcs, String userid, String mobile,
			String usertx, String point, String icode, String utype,
			String friends, String hfcns, int isgz, String grade, String zjid,
			String location) {
		super();
		this.id = id;
		this.xm = xm;
		this.zjlxms = zjlxms;
		this.zjlxid = zjlxid;
		this.sczwms = sczwms;
		this.sczwid = sczwid;
		this.gzdw = gzdw;
		this.zc = zc;
		this.dz = dz;
		this.zmzp = zmzp;
		this.zjzmzp = zjzmzp;
		this.zjfmzp = zjfmzp;
		this.lxdh = lxdh;
		this.zjjs = zjjs;
		this.status = status;
		this.sqsj = sqsj;
		this.xj = xj;
		this.zjnl = zjnl;
		this.juli = juli;
		this.dzcs = dzcs;
		this.userid = userid;
		this.mobile = mobile;
		this.usertx = usertx;
		this.point = point;
		this.icode = icode;
		this.utype = utype;
		this.friends = friends;
		this.hfcns = hfcns;
		this.isgz = isgz;
		this.grade = grade;
		this.zjid = zjid;
		this.location = location;
	}

	public String getId() {
		return id;
	}

	/**
	 * Setters overwrite unconditionally, so passing null clears the field and the matching getter
	 * then returns null.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getZjlxms() {
		return zjlxms;
	}

	public void setZjlxms(String zjlxms) {
		this.zjlxms = zjlxms;
	}

	public String getZjlxid() {
		return zjlxid;
	}

	public void setZjlxid(String zjlxid) {
		this.zjlxid = zjlxid;
	}

	public String getSczwms() {
		return sczwms;
	}

	public void setSczwms(String sczwms) {
		this.sczwms = sczwms;
	}

	public String getSczwid() {
		return sczwid;
	}

	public void setSczwid(String sczwid) {
		this.sczwid = sczwid;
	}

	public String getGzdw() {
		return gzdw;
	}

	public void setGzdw(String gzdw) {
		this.gzdw = gzdw;
	}

	public String getZc() {
		return zc;
	}

	public void setZc(String zc) {
		this.zc = zc;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getZmzp() {
		return zmzp;
	}

	public void setZmzp(String zmzp) {
		this.zmzp = zmzp;
	}

	public String getZjzmzp() {
		return zjzmzp;
	}

	public void setZjzmzp(String zjzmzp) {
		this.zjzmzp = zjzmzp;
	}

	public String getZjfmzp() {
		return zjfmzp;
	}

	public void setZjfmzp(String zjfmzp) {
		this.zjfmzp = zjfmzp;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getZjjs() {
		return zjjs;
	}

	public void setZjjs(String zjjs) {
		this.zjjs = zjjs;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSqsj() {
		return sqsj;
	}

	public void setSqsj(String sqsj) {
		this.sqsj = sqsj;
	}

	public String getXj() {
		return xj;
	}

	public void setXj(String xj) {
		this.xj = xj;
	}

	public String getZjnl() {
		return zjnl;
	}

	public void setZjnl(String zjnl) {
		this.zjnl = zjnl;
	}

	/**
	 * Returns a primitive, so an unset juli and an explicitly stored 0 read back the same.
	 */
	public int getJuli() {
		return juli;
	}

	public void setJuli(int juli) {
		this.juli = juli;
	}

	public String getDzcs() {
		return dzcs;
	}

	public void setDzcs(String dzcs) {
		this.dzcs = dzcs;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsertx() {
		return usertx;
	}

	public void setUsertx(String usertx) {
		this.usertx = usertx;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getIcode() {
		return icode;
	}

	public void setIcode(String icode) {
		this.icode = icode;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getHfcns() {
		return hfcns;
	}

	public void setHfcns(String hfcns) {
		this.hfcns = hfcns;
	}

	/**
	 * As with juli, a caller cannot tell an isgz that was never set from one set to 0.
	 */
	public int getIsgz() {
		return isgz;
	}

	public void setIsgz(int isgz) {
		this.isgz = isgz;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getZjid() {
		return zjid;
	}

	public void setZjid(String zjid) {
		this.zjid = zjid;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Stores the reference as given; String is immutable, so nothing the caller does afterwards
	 * can change the value this bean holds.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

}
