/*
 * Reads and writes AnswerBean rows through LitePal, scoped to the logged-in user's uid, which most
 * methods re-read from SvaApplication just before they query. Rows move through a numeric state.
 * The queries select state 1, state at most 1, states 2 or 3, state at most 3, or state 5.
 * deleteTakeid marks rows with state 5 instead of removing them, and findRemoveUnUpload then
 * returns those rows. Every list query turns a null result into an empty list. save keeps one row
 * per ukey, update rewrites a row in place by id, and delete and deleteAll remove rows outright.
 */
package cn.com.dranomex.sva.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AnswerDao {

    private DbUtils dbUtils;
    /**
     * Captured when the DAO is built; saveBindId and saveAll use this value as is, while the
     * queries, deleteAll, countTask and save overwrite it with the current login uid first.
     */
    private int uid;

    public AnswerDao(Context ctx) {
        dbUtils = Tools.getDbUtils(ctx);
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
    }

    public AnswerDao() {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
    }


    /**
     * 添加进行绑定id后的答案
     *
     * @param answerBean
     */
    public boolean saveBindId(AnswerBean answerBean) {
        // Stamps the bean with the construction-time uid, then inserts or updates it; true is
        // returned on every path.
        answerBean.setUid(uid);
        answerBean.save();
        return true;
    }

    /**
     * Each bean gets the construction-time uid and is saved one by one; an empty list saves
     * nothing and still returns true.
     */
    public boolean saveAll(List<AnswerBean> answerBeans) {
        for (AnswerBean bean : answerBeans) {
            bean.setUid(uid);
            bean.save();
        }
        return true;
    }

    public List<AnswerBean> findAll() {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        return DataSupport.where("uid=?", String.valueOf(this.uid)).find(AnswerBean.class);
    }

    /**
     * 根据状态查询微助手
     *
     * @param state
     * @return
     */
    public List<AnswerBean> findAll(int state) {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        List<AnswerBean> list = DataSupport.where("uid=? and state=?", String.valueOf(this.uid), String.valueOf(state)).find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list;
    }

    public List<AnswerBean> findAllUnUpload() {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        Log.e("uploadAnswer", "uid" + SvaApplication.getInstance().getLoginUser().getUid());
        Log.e("uploadAnswer", "uid2" + this.uid);
        // Takes every state up to 3 for this user, highest id first.
        List<AnswerBean> list = DataSupport.where("uid=? and state<=?", String.valueOf(this.uid), String.valueOf(3)).order("id desc").find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list;
    }

    /**
     * 查询已被删除的微助手
     *
     * @return
     */
    public List<AnswerBean> findRemoveUnUpload() {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        // State 5 is the mark deleteTakeid sets, so these are rows flagged as removed but still
        // stored, highest id first.
        List<AnswerBean> list = DataSupport.where("uid=? and state=?", String.valueOf(this.uid), String.valueOf(5)).order("id desc").find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list;
    }

    public int findAllIdUnUpload(String taskId) {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        // Counts rather than lists this user's rows for taskId whose state is 1 or lower;
        // findUnUpload matches state exactly 1.
        List<AnswerBean> list = DataSupport.where("uid=? and state<=? and taskId=?", String.valueOf(this.uid), String.valueOf(1), taskId).order("id desc").find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list.size();
    }

    /**
     * 根据任务id查询未被上传的微助手
     *
     * @param taskId
     * @return
     */
    public List<AnswerBean> findUnUpload(String taskId) {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        List<AnswerBean> list = DataSupport.where("uid=? and state=? and taskId =? ", String.valueOf(this.uid), String.valueOf(1), taskId).order("id desc").find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list;
    }

    public List<AnswerBean> findAllUploading() {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        List<AnswerBean> list = DataSupport.where("uid=? and (state=? or state=?)", String.valueOf(this.uid), String.valueOf(2), String.valueOf(3)).order("id desc").find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list;
    }


    /**
     * 获取状态为state,序号从index*10到index*10+50的所有AnswerBean
     *
     * @param state
     * @param index
     * @return
     */
    public List<AnswerBean> find(int state, int index) {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        // Skips index*10 rows and returns up to 50, so windows overlap: index 2 skips 20 and
        // returns rows 21 to 70 at most, while index 3 starts at row 31.
        List<AnswerBean> list = DataSupport.where("uid =? and state=?", String.valueOf(this.uid), String.valueOf(state)).offset(index * 10).limit(50).find(AnswerBean.class);
        if (list == null)
            list = new ArrayList<AnswerBean>();
        return list;
    }

    public void deleteAll() {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        // Removes only the current login user's rows; other users' rows stay.
        DataSupport.deleteAll(AnswerBean.class, "uid=?", String.valueOf(this.uid));
    }

    public boolean deleteTakeid(List<AnswerBean> list) {


        try {
            // Each bean's state becomes 5 and is saved, so findRemoveUnUpload can still return it;
            // if one save throws, false is returned and the beans before it keep state 5.
            for (AnswerBean answerBean : list) {
                System.out.println("delete   AnswerBean==>>>" + answerBean.getAnswerData());
                answerBean.setState(5);
                answerBean.save();//直接将所有字段都保存
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据id删除答案
     *
     * @param id
     * @return
     */
    public boolean delete(int id) {
        try {
            System.out.println("delete   id==>>>" + id);
            // Matches on id alone, with no uid check; false means LitePal threw, not that no row
            // had that id.
            DataSupport.deleteAll(AnswerBean.class, "id=?", id + "");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public int countTask(int id) {

        this.uid = SvaApplication.getInstance().getLoginUser().getUid();

        // States below 4 are counted, so states 4 and 5 are left out. The cursor is closed before returning.
        Cursor c = DataSupport.findBySQL("select count(id) as num from AnswerBean where taskId=? and uid=? and state <?", String.valueOf(id), String.valueOf(this.uid), String.valueOf(4));
        try {
            if (c.moveToFirst()) {
                return c.getInt(c.getColumnIndex("num"));
            }
        } finally {
            c.close();
        }
        return 0;
    }


    /**
     * 更新全新的AnswerBean到数据库，即答案第一次保存到数据库中或答案由临时信息变为保存信息时使用
     *
     * @param answerBean
     * @return
     */
    public long save(AnswerBean answerBean) {
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
        Log.i("answer33333444", "ansid3:" + answerBean.getId());
        // The current login uid replaces whatever uid the bean carried before it is stored.
        answerBean.setUid(this.uid);
        Log.i("answer33333444", "ansid4:" + answerBean.getId());
        // Any other row with the same ukey is removed first, for every user, so each ukey keeps only one
        // row. A bean not yet stored then gets a fresh id.
        List<AnswerBean> list =
                DataSupport.where("ukey = ?", answerBean.getUkey()).find(AnswerBean.class);
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() != answerBean.getId()) {
                    list.get(i).delete();
                }
            }
        }

        answerBean.save();
        Log.i("answer33333444", "ansid5:" + answerBean.getId());
        FLog.fw("保存答案信息-结果：", answerBean.getId());
        // save() sets the row id on the bean, so the id returned is that of the stored row,
        // whether new or existing.
        return answerBean.getId();
    }

    /**
     * 更新例行的AnswerBean到数据库，即做题过程中将答案实时更新到数据库中
     *
     * @param answerBean
     * @return
     */
    public long update(AnswerBean answerBean) {
        try {
            // Writes the bean's fields to the row with its id; 1 means no exception was thrown,
            // not a count of changed rows, and 0 means the update threw.
            answerBean.update(answerBean.getId());
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }


}
