/*
 * Prepares bitmaps and hands them to ImageFactory for output to one JPEG path under the external
 * storage "img" directory. Both GetBitmap overloads first call CreateFile so the directory and
 * file exist. GetFile passes the bitmap and that same path to compressAndGenImage, then returns
 * the path as a File.
 */
package cn.com.dranomex.sva.utils.imageoper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ImageUtil {
    // 路径在类加载时确定一次，之后所有调用共用同一个文件
    static String imageFilePath = Environment.getExternalStorageDirectory() + "/img/" + System.currentTimeMillis() + ".jpg";
    /**
     * Directory that holds imageFilePath; CreateFile makes it before the file.
     */
    static String imageDirPath = Environment.getExternalStorageDirectory() + "/img/";
    private static ImageFactory imageFactory = new ImageFactory();

    public static Bitmap GetBitmap(Bitmap bitmap) {
        CreateFile(imageDirPath, imageFilePath);
        // Passes 600 and 800 to ImageFactory.ratio along with the bitmap.
        return imageFactory.ratio(bitmap,600,800);
    }

    public static Bitmap GetBitmap(String path) {
        CreateFile(imageDirPath, imageFilePath);
        return BitmapFactory.decodeFile(path);
    }

    public static File GetFile(Bitmap bitmap) throws IOException {
        imageFactory.compressAndGenImage(bitmap, imageFilePath, 5000);
        return new File(imageFilePath);
    }

    /**
     * Makes the directory chain first, so createNewFile has a parent to create in. An existing
     * file is left untouched, and exceptions from either step are caught without being rethrown.
     */
    public static void CreateFile(String dirPath, String filePath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }
        file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
    }
}
