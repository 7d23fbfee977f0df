/*
 * Holds the current UserBean in a public static field readable app-wide.
 */
package cn.com.dranomex.sva.utils;

import cn.com.dranomex.sva.bean.UserBean;

/**
 * 缓存工具类
 */
public class CacheTool {
    public static UserBean userBean;


}
