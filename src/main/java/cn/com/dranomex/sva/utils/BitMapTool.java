package cn.com.dranomex.sva.utils;

/**
 * @description Bitmap工具类
 */
public class BitMapTool {
}
