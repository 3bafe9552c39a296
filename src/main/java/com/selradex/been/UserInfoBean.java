/*
 * Holds one user's profile as fourteen String fields plus an int spinner position. It has an empty
 * constructor, an all-fields constructor and a getter and setter per field. As a Serializable made
 * only of Strings and an int, an instance can be passed whole through Java serialization, for
 * example as an Intent extra. No serialVersionUID is declared, so the runtime derives one from the
 * class shape; adding, removing or retyping a field makes earlier serialized forms unreadable.
 */
package com.selradex.been;

import java.io.Serializable;

/**
 * 用户资料信息Bean
 * */
public class UserInfoBean implements Serializable {
    private String id;//帐号id
    private String username;//用户名
    private String mobile;//电话号码
    private String xm;//姓名
    private String location;//地区
    /**
     * The user type is a String, so code that branches on it has to compare text, not numbers.
     */
    private String utype;//用户类型
    private String nzdid;//农资店id
    private String zjid;//专家id
    private String zzzw;
    private String zzmj;
    private String tpurl;
    private String usertx;//用户头像
    private String dz;//地址
    private String jsylx;
    /**
     * Being an int, this defaults to 0 under the empty constructor, while the String fields
     * default to null. Since 0 is a valid spinner index, a fresh bean reads as "first item
     * selected", not as "unset".
     */
    private int spinner_index;//spinner索引

    /**
     * Leaves the Strings null and spinner_index at 0; callers fill the fields through the setters.
     */
    public  UserInfoBean(){

    }
    /**
     * Fourteen String parameters in field order, then the int index; because the Strings share one
     * type, a swapped pair compiles and lands in the wrong fields.
     */
    public UserInfoBean(String id, String username, String mobile, String xm, String location, String utype, String nzdid, String zjid, String zzzw, String zzmj, String tpurl, String usertx, String dz, String jsylx, int spinner_index) {
        this.id = id;
        this.username = username;
        this.mobile = mobile;
        this.xm = xm;
        this.location = location;
        this.utype = utype;
        this.nzdid = nzdid;
        this.zjid = zjid;
        this.zzzw = zzzw;
        this.zzmj = zzmj;
        this.tpurl = tpurl;
        this.usertx = usertx;
        this.dz = dz;
        this.jsylx = jsylx;
        this.spinner_index = spinner_index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getTpurl() {
        return tpurl;
    }

    public void setTpurl(String tpurl) {
        this.tpurl = tpurl;
    }

    public String getUsertx() {
        return usertx;
    }

    public void setUsertx(String usertx) {
        this.usertx = usertx;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getJsylx() {
        return jsylx;
    }

    public void setJsylx(String jsylx) {
        this.jsylx = jsylx;
    }

    public int getSpinner_index() {
        return spinner_index;
    }

    public void setSpinner_index(int spinner_index) {
        this.spinner_index = spinner_index;
    }
}
