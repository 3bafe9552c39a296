package com.selradex.bean;

import java.io.Serializable;

/**
 * 作物种类
 */
public class CropKindBean implements Serializable {
    /**
     * Serializable without a declared id, so the computed default id changes whenever the fields
     * change.
     */
    private String id;//作物id
    private String classname;//作物名称
    private String bigclassid;//大类id
    private String bigclassname;//大类名称

    /**
     * Leaves all fields null.
     */
    public CropKindBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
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
}
