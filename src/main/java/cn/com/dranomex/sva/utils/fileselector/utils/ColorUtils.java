/*
 * Looks up a color resource by id through the given context's Resources.
 */
package cn.com.dranomex.sva.utils.fileselector.utils;

import android.content.Context;

/**
 * 返回颜色值
 */
public class ColorUtils {

    public static int getColorFromResources(Context context,int resId){
        return context.getResources().getColor(resId);
    }

}
