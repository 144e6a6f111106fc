/*
 * Carries unread-message counts for red-dot badges: a single overall count plus per-tab counts,
 * each a nested bean keyed by tabId.
 */
package com.lantavo.driver.mvp.model.result;

import java.io.Serializable;
import java.util.List;

/**
 * <h3>Description</h3>
 * 消息红点实体类
 */

public class NewMsgResult implements Serializable{

    /**
     * Stored independently of the per-tab list and never computed from it, so it need not equal
     * the sum of unreadCount values.
     */
    private int allNewMsgCount;

    private List<UnreadTabMessageCountListBean> unreadTabMessageCountList;

    public int getAllNewMsgCount() {
        return allNewMsgCount;
    }

    public List<UnreadTabMessageCountListBean> getUnreadTabMessageCountList() {
        return unreadTabMessageCountList;
    }

    public void setAllNewMsgCount(int allNewMsgCount) {
        this.allNewMsgCount = allNewMsgCount;
    }

    public void setUnreadTabMessageCountList(List<UnreadTabMessageCountListBean> unreadTabMessageCountList) {
        this.unreadTabMessageCountList = unreadTabMessageCountList;
    }

    /**
     * Also Serializable, since serializing the outer object writes each list element too.
     */
    public static class UnreadTabMessageCountListBean implements Serializable{

        /**
         * Identifies which tab this unreadCount belongs to. Nothing here prevents two entries with
         * the same tabId.
         */
        private String tabId;
        private int unreadCount;

        public String getTabId() {
            return tabId;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
