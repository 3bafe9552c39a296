/*
 * Holds one user's account record as a mutable set of String fields, filled all at once through
 * the long constructor or one field at a time through the setters, then read back through the
 * getters. No method validates, parses or transforms a value, so every getter returns exactly what
 * was last stored. A field that was never set stays null. Any field that holds a number is still
 * text, so arithmetic or numeric comparison needs parsing first.
 */
package com.selradex.bean;

/**
 * 登录信息
 * 
 */
public class LoginUserInfoBean {
	/**
	 * Every field starts as null under the no-argument constructor, because nothing here assigns a
	 * default.
	 */
	private String id;// : 用户id
	private String password;// : 用户密码
	private String mobile;// : 用户手机号
	private String xm;// : 姓名
	private String username;// : 用户名
	private String location;// : 地址
	private String utype;// :用户类型
	private String usertx;// : 用户头像
	private String nzdid;// : 农资店id
	private String zjid;// : 专家id
	private String zzzw;// : 专家的专长职务
	private String zzmj;// : 专家的种植面积
	private String jsylx;// : 专家的经营品种
	private String dz;// : 经营地址
	private String tws;// : 营业种类
	private String hdwts;// : 回答（用户）问题数
	private String tpurl;// : 认证图片
	private String appurl;// : 付款二维码
	private String yzm;// : 验证码
	private String status;// : 状态（用户）
	/**
	 * t_lat and t_lng are stored as two independent strings, with no check that both are present
	 * or that either parses as a number.
	 */
	private String t_lat;
	private String t_lng;
	private String regaddress;

	/**
	 * Stored and returned exactly as given: this class applies no format, length or expiry check
	 * to the token.
	 */
	private String token;// : 用户认证token

	/**
	 * Leaves all fields null, so a caller using this constructor must call the setters it needs
	 * before reading anything back.
	 */
	public LoginUserInfoBean() {
		super();

	}

	/**
	 * All 23 parameters are String, so their order is checked only by position: swapping two
	 * arguments compiles and stores each value in the other's field. username is not among the
	 * parameters, so after this constructor it stays null until setUsername is called.
	 */
	public LoginUserInfoBean(String id, String password, String mobile, String xm, String location, String utype,
			String usertx, String nzdid, String zjid, String zzzw, String zzmj, String jsylx, String dz, String tws,
			String hdwts, String tpurl, String appurl, String yzm, String status, String t_lat, String t_lng,
			String regaddress, String token) {
		this.id = id;
		this.password = password;
		this.mobile = mobile;
		this.xm = xm;
		this.location = location;
		this.utype = utype;
		this.usertx = usertx;
		this.nzdid = nzdid;
		this.zjid = zjid;
		this.zzzw = zzzw;
		this.zzmj = zzmj;
		this.jsylx = jsylx;
		this.dz = dz;
		this.tws = tws;
		this.hdwts = hdwts;
		this.tpurl = tpurl;
		this.appurl = appurl;
		this.yzm = yzm;
		this.status = status;
		this.t_lat = t_lat;
		this.t_lng = t_lng;
		this.regaddress = regaddress;
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	/**
	 * username is the only field the full constructor does not take, so this setter is the only
	 * way to give it a value.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getUsertx() {
		return usertx;
	}

	public void setUsertx(String usertx) {
		this.usertx = usertx;
	}

	public String getNzdid() {
		return nzdid;
	}

	public void setNzdid(String nzdid) {
		this.nzdid = nzdid;
	}

	public String getZjid() {
		return zjid;
	}

	public void setZjid(String zjid) {
		this.zjid = zjid;
	}

	public String getZzzw() {
		return zzzw;
	}

	public void setZzzw(String zzzw) {
		this.zzzw = zzzw;
	}

	public String getZzmj() {
		return zzmj;
	}

	public void setZzmj(String zzmj) {
		this.zzmj = zzmj;
	}

	public String getJsylx() {
		return jsylx;
	}

	public void setJsylx(String jsylx) {
		this.jsylx = jsylx;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getTws() {
		return tws;
	}

	public void setTws(String tws) {
		this.tws = tws;
	}

	public String getHdwts() {
		return hdwts;
	}

	public void setHdwts(String hdwts) {
		this.hdwts = hdwts;
	}

	public String getTpurl() {
		return tpurl;
	}

	public void setTpurl(String tpurl) {
		this.tpurl = tpurl;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getYzm() {
		return yzm;
	}

	public void setYzm(String yzm) {
		this.yzm = yzm;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getT_lat() {
		return t_lat;
	}

	public void setT_lat(String t_lat) {
		this.t_lat = t_lat;
	}

	public String getT_lng() {
		return t_lng;
	}

	public void setT_lng(String t_lng) {
		this.t_lng = t_lng;
	}

	public String getRegaddress() {
		return regaddress;
	}

	public void setRegaddress(String regaddress) {
		this.regaddress = regaddress;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
