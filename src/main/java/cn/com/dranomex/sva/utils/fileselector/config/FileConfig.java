/*
 * Holds the file selector's settings as public mutable fields with defaults: hidden files off,
 * theme 1, filterModel -1, positive filtering, root and start path "/", single selection and
 * selectType FileType.All. It is Serializable, so the whole object can be written out at once.
 */
package cn.com.dranomex.sva.utils.fileselector.config;

import java.io.Serializable;

import cn.com.dranomex.sva.utils.fileselector.utils.FileType;

/**
 * The filter array is the only field left null by default.
 */
public class FileConfig implements Serializable{

    public static final  String FILE_CONFIG="fileConfig";
    /**
     * 是否显示隐藏文件
     */
    public boolean showHiddenFiles=false;

    /**
     * 自定义主题
     */
    public int theme=1;

    /**
     * 自定义过滤器
     */
    public int filterModel=-1;

    /**
     *是否距正向过滤
     */
    public boolean positiveFiter=true;

    /**
     * 文件类型过滤器
     */
    public String[] filter;

    /**
     * 标题
     */
    public String title="选择文件";

    /**
     *体验模式
     */
    public boolean easyMode=false;

    /**
     * 文件选择最高路径
     */
    public String rootPath="/";

    /**
     * 开始搜索路径
     */
    public String startPath="/";
    /**
     * 多选模式
     */
    public boolean multiModel=false;

    /**
     * 选择文件类型
     */
    public int selectType=FileType.All;

    public boolean actionBarMode=true;




}
