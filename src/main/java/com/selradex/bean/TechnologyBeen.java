/*
 * Carries the four String values of one list entry, with constructors, getters and setters only
 * and no checks.
 */
package com.selradex.bean;

public class TechnologyBeen {
    private String id;
    private String bchbt;//文章标题
    private String tag;//标签
    private String zzzp1;//封面图

    /**
     * Parameter order is id, bchbt, tag, zzzp1. All four are Strings, so the compiler does not
     * catch mixed-up arguments.
     */
    public TechnologyBeen(String id, String bchbt, String tag, String zzzp1) {
        this.id = id;
        this.bchbt = bchbt;
        this.tag = tag;
        this.zzzp1 = zzzp1;
    }

    /**
     * Fields stay null until set.
     */
    public TechnologyBeen() {

    }

    public String getBchbt() {
        return bchbt;
    }

    public void setBchbt(String bchbt) {
        this.bchbt = bchbt;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getZzzp1() {
        return zzzp1;
    }

    public void setZzzp1(String zzzp1) {
        this.zzzp1 = zzzp1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
