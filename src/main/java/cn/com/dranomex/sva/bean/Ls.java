/*
 * Holds one list entry: an id, title, logo, summary, last update time, view count, link and an
 * ntype code. The comments on id and ntype give the meanings of their numbers. The class only
 * stores these values and defines no toString.
 */
package cn.com.dranomex.sva.bean;

public class Ls {

    /**
     * 公告:0、最新活动(微信)：wxhd
     * 1、最新项目：new_project
     * 2、最新推荐试卷(微信)：wxsj
     * 3、最近联系人：最近联系人
     */
    private int id;
    //标题
    private String title;
    //图标
    private String logo;
    //摘要
    private String summary;
    //上次更新时间
    private long last_time;
    //浏览次数
    private int view_num;
    //链接地址
    private String url;
    /**
     * 0 呼叫解除
     * 1 拨号提示
     * 2 呼叫失败
     * 3 成功通话
     */
    private int ntype;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * last_time is a primitive long, so it reads 0 when it was never set.
     */
    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    /**
     * ntype and id are primitive ints that start at 0. A freshly made entry therefore already
     * carries the value that the field comments assign to code 0.
     */
    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
