/*
 * Stores VisitBean rows through LitePal; add stamps each one with the uid of the user logged in
 * when the DAO was built. findAll, clear and getLast ignore uid and work on every stored visit.
 * getLast returns visits whose time is strictly greater than the given value. Both list methods
 * give an empty list instead of null.
 */
package cn.com.dranomex.sva.dao;

import android.content.Context;

import cn.com.dranomex.sva.bean.VisitBean;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class VisitDao {

    private DbUtils dbUtils;
    private int uid;

    public VisitDao(Context ctx) {
        dbUtils = DbUtils.create(ctx);
        this.uid = SvaApplication.getInstance().getLoginUser().getUid();
    }

    /**
     * 添加记录信息
     *
     * @param visit
     */
    public void add(VisitBean visit) {
        visit.setUid(this.uid);
        visit.save();
    }

    public List<VisitBean> findAll() {
        List<VisitBean> list = DataSupport.findAll(VisitBean.class);
        if (list == null)
            list = new ArrayList<VisitBean>();
        return list;
    }

    /**
     * 清空数据库
     */
    public void clear() {
        DataSupport.deleteAll(VisitBean.class);
    }

    public List<VisitBean> getLast(long time) {
        List<VisitBean> list =
                DataSupport.where("time>?", String.valueOf(time)).find(VisitBean.class);
        if (list == null)
            list = new ArrayList<VisitBean>();
        return list;
    }
}
