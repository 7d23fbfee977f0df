/*
 * Checks FileFilter.accept in filter model 10, where the allowed extensions come from the static
 * CUSTOM_FILTER. Folders always pass, and files pass only when their extension matches an entry,
 * ignoring case.
 */
package cn.com.dranomex.sva.utils.fileselector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;
import cn.com.dranomex.sva.utils.fileselector.utils.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void customModelListsFoldersAndOnlyTheExtensionsTheQuestionSet() throws Exception {
        // As FileUploadBox splits ".jpg|.PNG" and opens the selector with filterModel 10.
        FileFilter.CUSTOM_FILTER = new String[]{"jpg", "PNG"};
        FileConfig config = new FileConfig();
        config.filterModel = 10;

        assertTrue(FileFilter.accept(tmp.newFolder("dir"), config));
        assertTrue(FileFilter.accept(tmp.newFile("a.JPG"), config));
        assertTrue(FileFilter.accept(tmp.newFile("b.png"), config));
        assertFalse(FileFilter.accept(tmp.newFile("c.txt"), config));
        // A file named just jpg has no extension, so it is rejected.
        assertFalse(FileFilter.accept(tmp.newFile("jpg"), config));
    }
}
