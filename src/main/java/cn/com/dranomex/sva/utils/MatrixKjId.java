/*
 * Holds one mutable static map that all code importing it shares.
 */
package cn.com.dranomex.sva.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:接收实时数据的id
 */

public class MatrixKjId {
    public static Map<String,Object> MatrixKj=new HashMap<>();
}
