/*
 * Keeps LitePal UploadLogBean rows that pair a file's absolute path with a bind id. save records
 * the pair, getBindId looks it up, and delete drops every row for that path once the upload is
 * done. Lookups compare absolute path strings, so the same file must resolve to the same path.
 * getBindId returns the first matching row's sourceid, or null when there is none.
 */
package cn.com.dranomex.sva.dao;

import android.content.Context;

import cn.com.dranomex.sva.bean.UploadLogBean;

import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UploadLogService {

    private DbUtils dbUtils;

    public UploadLogService(Context ctx) {
        dbUtils = DbUtils.create(ctx);

    }


    /**
     * 添加一个上传日志
     */
    public void save(String bindId, File file) {
        UploadLogBean log = new UploadLogBean(bindId, file.getAbsolutePath());
        log.save();
    }

    /**
     * 上传完成后删除该日志信息
     *
     * @param file
     */
    public void delete(File file) {
        DataSupport.deleteAll(UploadLogBean.class, "path=?", file.getAbsolutePath());
    }

    /**
     * 获取日志中，该路径下文件对应的绑定id
     *
     * @param file
     * @return
     */
    public String getBindId(File file) {
        List<UploadLogBean> uploadLogBeans = DataSupport.where("path=?", file.getAbsolutePath()).find(UploadLogBean.class);
        if (uploadLogBeans != null && uploadLogBeans.size() > 0){
            return uploadLogBeans.get(0).getSourceid();
        }
        return null;
    }
}
