/*
 * Holds one mutable static map that any caller can read or fill.
 */
package cn.com.dranomex.sva.utils;

import java.util.HashMap;
import java.util.Map;

public class MatrixMap {
    public static Map<String,Object> matirx=new HashMap<>();
}
