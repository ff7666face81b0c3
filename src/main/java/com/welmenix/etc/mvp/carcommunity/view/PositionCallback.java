/*
 * Single callback that receives the current unread count as an int.
 */
package com.welmenix.etc.mvp.carcommunity.view;

public interface PositionCallback {

    void onUnreadCountChanged(int unreadCount);
}
