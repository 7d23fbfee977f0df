/*
 * Sums file lengths recursively under a path, then divides by a power of 1024 chosen by sizeType.
 */
package cn.com.dranomex.sva.utils;

import java.io.File;

/**
 * Size of a file, or of everything under a folder, in the unit asked for.
 */
public class FileSizeUtil {

    /**
     * sizeType 1 gives bytes, 2 KB, 3 MB, 4 GB (units of 1024); a path that does not exist has
     * size 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        // sizeType 3 gives 1024^2 = 1,048,576, so 5,242,880 bytes returns 5.0; sizeType 0 gives
        // 1/1024, so the size is multiplied instead.
        double unit = Math.pow(1024, sizeType - 1);
        return size / unit;
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // A missing path is not a directory, and File.length returns 0 for it.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null when the folder cannot be read, and that folder then counts as 0.
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }
}
