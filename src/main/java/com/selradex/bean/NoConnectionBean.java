/*
 * Carries five String values, wtid, userid, hdnr, mobile and picurl, passed either all at once
 * through the constructor or one at a time through setters, with no other state and no checking.
 */
package com.selradex.bean;

/**
 * 失联病中病名称的bean
 */
public class NoConnectionBean {

    private String wtid;
    private String userid;
    private String hdnr;
    private String mobile;
    private String picurl;

    /**
     * Every field stays null until it is set.
     */
    public NoConnectionBean() {
        super();
    }

    /**
     * Parameters match the field declaration order; because all five are String, a transposed pair
     * compiles unnoticed.
     */
    public NoConnectionBean(String wtid, String userid, String hdnr, String mobile, String picurl) {
        super();
        this.wtid = wtid;
        this.userid = userid;
        this.hdnr = hdnr;
        this.mobile = mobile;
        this.picurl = picurl;
    }

    public String getWtid() {
        return wtid;
    }

    public void setWtid(String wtid) {
        this.wtid = wtid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHdnr() {
        return hdnr;
    }

    public void setHdnr(String hdnr) {
        this.hdnr = hdnr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
