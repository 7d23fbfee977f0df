/*
 * Checks getFileOrFilesSize with a 1,536 KB file. Unit 3 gives megabytes and unit 2 gives
 * kilobytes, and a folder path sums the files inside it.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadSizeIsMeasuredInMegabytesOf1024Kb() throws Exception {
        File file = tmp.newFile("upload.bin");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // 1536 × 1024 bytes is 1536 KB, which is 1.5 MB when a megabyte is 1024 KB.
        raf.setLength(1536 * 1024);
        raf.close();

        assertEquals(1.5, FileSizeUtil.getFileOrFilesSize(file.getPath(), 3), 1e-9);
        assertEquals(1536.0, FileSizeUtil.getFileOrFilesSize(tmp.getRoot().getPath(), 2), 1e-9);
    }
}
