/*
 * Serializable login response holding five string values. These are two tokens and three flag-like
 * fields, all set and read through plain accessors.
 */
package com.lantavo.driver.mvp.model.result;

import java.io.Serializable;

/**
 * All fields are Strings, which are themselves Serializable, so an instance can go through Java
 * serialization whole.
 */
public class LoginResult implements Serializable{
    String associateWithCompany;
    String fileToken;
    /**
     * needVerify and promptResetPwd are Strings rather than booleans, so callers must compare text
     * values and handle null when a field was never set.
     */
    String needVerify;
    String promptResetPwd;
    String token;

    public String getAssociateWithCompany() {
        return associateWithCompany;
    }

    public String getFileToken() {
        return fileToken;
    }

    public String getNeedVerify() {
        return needVerify;
    }

    public String getPromptResetPwd() {
        return promptResetPwd;
    }

    public String getToken() {
        return token;
    }

    public void setAssociateWithCompany(String associateWithCompany) {
        this.associateWithCompany = associateWithCompany;
    }

    public void setFileToken(String fileToken) {
        this.fileToken = fileToken;
    }

    public void setNeedVerify(String needVerify) {
        this.needVerify = needVerify;
    }

    public void setPromptResetPwd(String promptResetPwd) {
        this.promptResetPwd = promptResetPwd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
