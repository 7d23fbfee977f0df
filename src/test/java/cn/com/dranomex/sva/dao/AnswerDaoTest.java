/*
 * Exercises AnswerDao on the SvaApplication database under Robolectric, with user 7 logged in and
 * a fresh dao created before every test. It covers saving, finding unuploaded answers for one task
 * and for all tasks, and counting a task's answers.
 */
package cn.com.dranomex.sva.dao;

import static org.junit.Assert.assertEquals;

import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.utils.SvaApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SvaApplication.class)
public class AnswerDaoTest {
    private AnswerDao dao;

    @Before
    public void logIn() {
        UserBean user = new UserBean();
        user.setUid(7);
        SvaApplication.getInstance().setLoginUser(user);
        dao = new AnswerDao(SvaApplication.getInstance());
    }

    private static AnswerBean answer(String ukey, String data) {
        // Every answer built here belongs to task "12" with state 1; a test changes the state when
        // it needs another one.
        AnswerBean bean = new AnswerBean();
        bean.setUkey(ukey);
        bean.setTaskId("12");
        bean.setState(1);
        bean.setAnswerData(data);
        return bean;
    }

    @Test
    public void savedAnswerIsFoundAmongTheTasksUnuploadedAnswers() {
        // save returns the row id, which must equal the id of the row read back for the task.
        long id = dao.save(answer("k1", "{\"q1\":\"a\"}"));

        List<AnswerBean> found = dao.findUnUpload("12");
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getId());
        assertEquals("{\"q1\":\"a\"}", found.get(0).getAnswerData());
    }

    @Test
    public void savingUnderAnExistingUkeyReplacesTheEarlierRow() {
        dao.save(answer("k1", "first"));
        // Two saves with the same ukey must leave a single row that holds the later data.
        dao.save(answer("k1", "second"));

        List<AnswerBean> found = dao.findAllUnUpload();
        assertEquals(1, found.size());
        assertEquals("second", found.get(0).getAnswerData());
    }

    @Test
    public void countTaskLeavesOutUploadedAndRemovedAnswers() {
        AnswerBean uploaded = answer("k2", "x");
        // The answer with state 4 is the one that must be left out, so of the two saved answers
        // only k1 counts for task 12.
        uploaded.setState(4);
        dao.save(answer("k1", "x"));
        dao.save(uploaded);

        // countTask takes the task as the int 12, while the answers stored it as the string "12".
        assertEquals(1, dao.countTask(12));
    }
}
