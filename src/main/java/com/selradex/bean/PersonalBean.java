package com.selradex.bean;

import java.io.Serializable;

/**
 * 关注的农友
 */
public class PersonalBean implements Serializable {
    /**
     * Serializable without a declared id, so the computed default id changes whenever the fields
     * change.
     */
    private String id;//用户id
    private String username;//用户名
    private String usertx;//用户头像
    private String location;//地区

    /**
     * Leaves all fields null.
     */
    public PersonalBean() {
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

    public String getUsertx() {
        return usertx;
    }

    public void setUsertx(String usertx) {
        this.usertx = usertx;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
