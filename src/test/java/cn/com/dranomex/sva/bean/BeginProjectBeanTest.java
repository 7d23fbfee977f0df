/*
 * Checks that BeginProjectBean.findAll filters rows by the user logged in to SvaApplication. A row
 * is added under uid 1 and another under uid 2; with uid 1 logged in again, only its own row comes
 * back.
 */
package cn.com.dranomex.sva.bean;

import static org.junit.Assert.assertEquals;

import cn.com.dranomex.sva.utils.SvaApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SvaApplication.class)
public class BeginProjectBeanTest {

    /**
     * Only the uid is set on the user, since that is all the ownership filter is tested on.
     */
    private static void logIn(int uid) {
        UserBean user = new UserBean();
        user.setUid(uid);
        SvaApplication.getInstance().setLoginUser(user);
    }

    private static void begin(String ukey) {
        BeginProjectBean bean = new BeginProjectBean();
        bean.setUkey(ukey);
        // The bean itself is never given a uid, so add has to stamp it with the user logged in at
        // the time of the call.
        BeginProjectBean.add(bean);
    }

    @Test
    public void findAllReturnsOnlyTheLoggedInUsersRows() {
        logIn(1);
        begin("mine");
        logIn(2);
        begin("theirs");
        logIn(1);

        List<BeginProjectBean> found = BeginProjectBean.findAll(0);
        assertEquals(1, found.size());
        assertEquals("mine", found.get(0).getUkey());
    }
}
