/*
 * Holds one technology detail record as fourteen String fields: an id, a title, two pairs of
 * category id and name, two picture fields, a status and several more text fields. It has an empty
 * constructor, an all-fields constructor and one getter and setter per field. Nothing is checked
 * or converted, so null or empty values are stored and returned unchanged.
 */
package com.selradex.been;

/**
 * 技术详情Bean
 * */
public class TechnologyDetailBean {
    private String id;//技术ID
    private String title;//技术标题
    private String fbwh;
    private String whtz;
    private String fsgl;
    private String fzff;//防治方法
    private String lbzp;
    private String bigclassid;
    private String bigclassname;//技术体系
    /**
     * Each category id is paired with a name field, and nothing here keeps the two in step, so
     * changing one with its setter leaves the other as it was.
     */
    private String twoclassid;//技术类型ID
    private String twoclassname;//技术类型
    private String zp1;//技术图片1
    private String zp2;//技术图片2
    /**
     * The status is kept as a String, not a number, so any comparison with it has to be a string
     * comparison.
     */
    private String statu;//技术状态

    /**
     * Every field starts as null until a setter or a reflective mapper fills it.
     */
    public  TechnologyDetailBean(){

    }
    /**
     * All fourteen parameters are Strings in field order, so swapping two arguments still compiles
     * but quietly stores each value in the wrong field; keep this order in step with the field
     * list.
     */
    public TechnologyDetailBean(String id, String title, String fbwh, String whtz, String fsgl, String fzff, String lbzp, String bigclassid, String bigclassname, String twoclassid, String twoclassname, String zp1,String zp2, String statu) {
        this.id = id;
        this.title = title;
        this.fbwh = fbwh;
        this.whtz = whtz;
        this.fsgl = fsgl;
        this.fzff = fzff;
        this.lbzp = lbzp;
        this.bigclassid = bigclassid;
        this.bigclassname = bigclassname;
        this.twoclassid = twoclassid;
        this.twoclassname = twoclassname;
        this.zp1 = zp1;
        this.zp2 = zp2;
        this.statu = statu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFbwh() {
        return fbwh;
    }

    public void setFbwh(String fbwh) {
        this.fbwh = fbwh;
    }

    public String getWhtz() {
        return whtz;
    }

    public void setWhtz(String whtz) {
        this.whtz = whtz;
    }

    public String getFsgl() {
        return fsgl;
    }

    public void setFsgl(String fsgl) {
        this.fsgl = fsgl;
    }

    public String getFzff() {
        return fzff;
    }

    public void setFzff(String fzff) {
        this.fzff = fzff;
    }

    public String getLbzp() {
        return lbzp;
    }

    public void setLbzp(String lbzp) {
        this.lbzp = lbzp;
    }

    public String getBigclassid() {
        return bigclassid;
    }

    public void setBigclassid(String bigclassid) {
        this.bigclassid = bigclassid;
    }

    public String getBigclassname() {
        return bigclassname;
    }

    public void setBigclassname(String bigclassname) {
        this.bigclassname = bigclassname;
    }

    public String getTwoclassid() {
        return twoclassid;
    }

    public void setTwoclassid(String twoclassid) {
        this.twoclassid = twoclassid;
    }

    public String getTwoclassname() {
        return twoclassname;
    }

    public void setTwoclassname(String twoclassname) {
        this.twoclassname = twoclassname;
    }

    public String getZp1() {
        return zp1;
    }

    public void setZp1(String zp1) {
        this.zp1 = zp1;
    }

    public String getZp2() {
        return zp2;
    }

    public void setZp2(String zp2) {
        this.zp2 = zp2;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }
}
