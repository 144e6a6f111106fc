/*
 * Pairs a navigation message string with a list of NavigationAddressBean entries, held as a plain
 * bean with getters and setters.
 */
package com.lantavo.driver.mvp.model.result;

import com.lantavo.driver.mvp.model.bean.NavigationAddressBean;

import java.util.List;

public class NavigationResult {
    private String navigationMsg;
    private List<NavigationAddressBean> navigationAddresses;

    public List<NavigationAddressBean> getNavigationAddresses() {
        return navigationAddresses;
    }

    public String getNavigationMsg() {
        return navigationMsg;
    }

    /**
     * Stores the given list reference as is; the field stays null until this is called.
     */
    public void setNavigationAddresses(List<NavigationAddressBean> navigationAddresses) {
        this.navigationAddresses = navigationAddresses;
    }

    public void setNavigationMsg(String navigationMsg) {
        this.navigationMsg = navigationMsg;
    }
}
