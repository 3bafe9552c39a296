/*
 * Holds a user profile result as fifteen fields: a code/msg pair alongside the profile values.
 * Every field is a String except isgz, which is an int, and the class only stores and returns
 * them.
 */
package com.selradex.bean;

public class UserInfoBean {

    /**
     * code is a String here, so callers must compare it as text rather than as a number.
     */
    private String code;
    private String msg;
    private String usertx;
    private String xm;
    private String location;
    private String utype;
    private String jsylx;
    private String icode;//用户编号
    /**
     * point and hfcns are kept as Strings. Any arithmetic on them needs parsing first, and parsing
     * fails on null or non-numeric text.
     */
    private String point;//积分
    private String hfcns;//回复次数
    private String zzzw;
    /**
     * isgz is the only primitive field. It can never be null, and it defaults to 0, the
     * not-following state in the note, when the no-arg constructor is used.
     */
    private int isgz;//1关注      0未关注
    private String zjid;//专家ID
    private String grade;//专家等级
    /**
     * friends is a single String; nothing here splits it into a list.
     */
    private String friends;

    /**
     * Takes the fifteen values in declared-field order. isgz is the twelfth argument and the only
     * int; every other slot is a String the compiler cannot tell apart.
     */
    public UserInfoBean(String code, String msg, String usertx, String xm, String location, String utype, String jsylx, String icode, String point, String hfcns, String zzzw, int isgz, String zjid, String grade, String friends) {
        this.code = code;
        this.msg = msg;
        this.usertx = usertx;
        this.xm = xm;
        this.location = location;
        this.utype = utype;
        this.jsylx = jsylx;
        this.icode = icode;
        this.point = point;
        this.hfcns = hfcns;
        this.zzzw = zzzw;
        this.isgz = isgz;
        this.zjid = zjid;
        this.grade = grade;
        this.friends = friends;
    }

    /**
     * Leaves the Strings null and isgz at 0 until setters run.
     */
    public UserInfoBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsertx() {
        return usertx;
    }

    public void setUsertx(String usertx) {
        this.usertx = usertx;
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

    public String getJsylx() {
        return jsylx;
    }

    public void setJsylx(String jsylx) {
        this.jsylx = jsylx;
    }

    public String getIcode() {
        return icode;
    }

    public void setIcode(String icode) {
        this.icode = icode;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getHfcns() {
        return hfcns;
    }

    public void setHfcns(String hfcns) {
        this.hfcns = hfcns;
    }

    public String getZzzw() {
        return zzzw;
    }

    public void setZzzw(String zzzw) {
        this.zzzw = zzzw;
    }

    public int getIsgz() {
        return isgz;
    }

    public void setIsgz(int isgz) {
        this.isgz = isgz;
    }

    public String getZjid() {
        return zjid;
    }

    public void setZjid(String zjid) {
        this.zjid = zjid;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }
}
