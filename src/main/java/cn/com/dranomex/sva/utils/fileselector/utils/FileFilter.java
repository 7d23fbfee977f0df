/*
 * Decides per file whether the file selector lists it. The hidden test runs first, then every
 * directory passes, then a regular file is matched by name suffix against the extension list that
 * filterModel picks. CUSTOM_FILTER is static, so whichever caller set it last decides for every
 * config in CUSTOM_MODEL.
 */
package cn.com.dranomex.sva.utils.fileselector.utils;

import java.io.File;

import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;

/**
 * Which files FileSelectorDialog lists. Folders always pass (hidden ones only with
 * showHiddenFiles). With filterModel CUSTOM_MODEL a file passes by CUSTOM_FILTER, the extensions
 * (without dot, any case) the upload questions set last; otherwise by config.filter, and with
 * no filter every file passes. positiveFiter false turns the extension test round: the listed
 * extensions are left out.
 */
public class FileFilter {
    public static final int CUSTOM_MODEL = 10;

    /**
     * Shared by every selector: set by the question that opens one.
     */
    public static String[] CUSTOM_FILTER;

    public static boolean accept(File file, FileConfig config) {
        if (file.isHidden() && !config.showHiddenFiles) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        String[] extensions = config.filterModel == CUSTOM_MODEL ? CUSTOM_FILTER : config.filter;
        if (extensions == null) {
            return true;
        }
        String name = file.getName().toLowerCase();
        boolean listed = false;
        for (String extension : extensions) {
            // The dot is added here, so jpg matches a.JPG but not ajpg, and spaces around an entry
            // are ignored.
            if (name.endsWith("." + extension.trim().toLowerCase())) {
                listed = true;
                break;
            }
        }
        return listed == config.positiveFiter;
    }
}
