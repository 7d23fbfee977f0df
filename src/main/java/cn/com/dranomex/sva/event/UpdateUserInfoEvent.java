/*
 * Event carrying a user record, set in the constructor.
 */
package cn.com.dranomex.sva.event;

import cn.com.dranomex.sva.bean.UserBean;

public class UpdateUserInfoEvent {
    private UserBean userBean;

    public UpdateUserInfoEvent(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * Leaves userBean null, so getUserBean returns null for events built this way.
     */
    public UpdateUserInfoEvent() {
    }

    public UserBean getUserBean() {
        return userBean;
    }
}
