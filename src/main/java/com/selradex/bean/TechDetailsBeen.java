/*
 * Holds one detail record as ten String fields, filled either all at once through the full
 * constructor or one by one through the setters; there is no logic or validation, so any field may
 * be null or empty.
 */
package com.selradex.bean;

public class TechDetailsBeen {
    private String id;
    private String bchbt;//标题
    private String mc;//名称
    private String bm;//别名
    private String fbwh;//发布文号
    private String zz;//作者
    private String zwby;
    private String fbgl;
    private String fzcs;//防治措施
    /**
     * tag is stored as one plain String; nothing here splits or parses it.
     */
    private String tag;

    /**
     * Leaves all ten fields null until their setters are called.
     */
    public TechDetailsBeen() {
        super();
    }

    /**
     * Assigns the ten arguments in the order the fields are declared. Every parameter is a String,
     * so swapped arguments still compile and land in the wrong field.
     */
    public TechDetailsBeen(String id, String bchbt, String mc, String bm, String fbwh, String zz, String zwby, String fbgl, String fzcs, String tag) {
        this.id = id;
        this.bchbt = bchbt;
        this.mc = mc;
        this.bm = bm;
        this.fbwh = fbwh;
        this.zz = zz;
        this.zwby = zwby;
        this.fbgl = fbgl;
        this.fzcs = fzcs;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBchbt() {
        return bchbt;
    }

    public void setBchbt(String bchbt) {
        this.bchbt = bchbt;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getFbwh() {
        return fbwh;
    }

    public void setFbwh(String fbwh) {
        this.fbwh = fbwh;
    }

    public String getZz() {
        return zz;
    }

    public void setZz(String zz) {
        this.zz = zz;
    }

    public String getZwby() {
        return zwby;
    }

    public void setZwby(String zwby) {
        this.zwby = zwby;
    }

    public String getFbgl() {
        return fbgl;
    }

    public void setFbgl(String fbgl) {
        this.fbgl = fbgl;
    }

    public String getFzcs() {
        return fzcs;
    }

    public void setFzcs(String fzcs) {
        this.fzcs = fzcs;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
