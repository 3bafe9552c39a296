package com.selradex.bean;

/**
 * 收藏的技术文章
 */
public class CollectTechBean {
    private String id;//文章id
    private String bchbt;//文章标题
    private String tag;//标签
    private String zzzp1;//封面图

    public CollectTechBean() {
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
}
