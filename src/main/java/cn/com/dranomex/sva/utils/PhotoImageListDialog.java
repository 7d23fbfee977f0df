/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.dranomex.sva.utils;

public class PhotoImageListDialog
{    

}
