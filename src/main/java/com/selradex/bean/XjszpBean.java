package com.selradex.bean;

/**
 * 技术文章列表项(学技术图片)
 */
public class XjszpBean {
    /**
     * Not Serializable. Subclasses inherit all four fields.
     */
    private String id;
    private String bchbt;//文章标题
    private String tag;//标签
    /**
     * Stored as received. No full address is built here.
     */
    private String zzzp1;//封面图

    public XjszpBean() {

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
