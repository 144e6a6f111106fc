/*
 * Tab id and display name; unread counts are matched to tabs by tabId.
 */
package com.lantavo.driver.mvp.model.bean;

/**
 * 消息类型tab
 */
public class TabListBean {

    private String tabId;
    private String tabName;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
