/*
 * Orders map entries by the String stored under their "name" key, ignoring case.
 */
package cn.com.dranomex.sva.utils.fileselector.utils;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 按文件名称排序（忽略大小写）
 */
public class FileCompare implements Comparator<HashMap<String,Object>>{


    @Override
    public int compare(HashMap<String, Object> hashMap, HashMap<String, Object> t1) {
        String str1=(String)hashMap.get("name");
        String str2=(String)t1.get("name");
        // Both names are upper-cased first, so "apple" sorts before "Banana"; a map without a name
        // throws NullPointerException here.
        return str1.toUpperCase().compareTo(str2.toUpperCase());
    }


}
