/*
 * Integer codes: entry kinds FOLDER 10, FILE 20 and UPTO 30, media categories 1 to 5, All 100, and
 * distinct values for selected, unselect and forbid.
 */
package cn.com.dranomex.sva.utils.fileselector.utils;

public class FileType {

    public static final int FOLDER = 10;

    public static final int FILE = 20;

    public static final int UPTO = 30;

    public static final int AUDIO = 1;

    public static final int VIDEO = 2;

    public static final int IMAGE = 3;

    public static final int TEX = 4;

    public static final int OTHER = 5;

    /**
     * Default value of FileConfig.selectType.
     */
    public static final int All = 100;

    public static final int selected = 10086;

    public static final int unselect = 10010;


    public static final int forbid = 10000;






}
