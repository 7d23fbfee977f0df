/*
 * Creates and fills .xls files with jxl. Every error is logged and none is thrown, so callers get
 * no sign of a failed write.
 */
package cn.com.dranomex.sva.utils.excelutils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes answer sheets as .xls files with jxl: initExcel makes the file with its header row,
 * writeObjListToExcel adds the data rows under it.
 */
public class ExcelUtil {
    private static final String TAG = "ExcelUtil";

    /**
     * A new workbook at fileName, one sheet whose first row is colName; an existing file is
     * replaced.
     */
    public static void initExcel(String fileName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            // jxl writes nothing until write() is called. The finally block closes the workbook
            // even when adding a cell failed.
            workbook = Workbook.createWorkbook(new File(fileName));
            WritableSheet sheet = workbook.createSheet("答卷", 0);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "initExcel", e);
        } finally {
            close(workbook);
        }
    }

    /**
     * Each element of objList is one row (a List of cell texts), written from the second row on
     * into the workbook initExcel made (a null cell stays empty); an empty list leaves the file as
     * it is.
     */
    public static <T> void writeObjListToExcel(List<T> objList, String fileName, Context c) {
        if (objList == null || objList.size() == 0) {
            return;
        }
        WritableWorkbook workbook = null;
        try {
            // jxl cannot edit a file in place. The existing file is read as a template and copied
            // into a new writable workbook on the same path, and the template is closed before
            // writing.
            Workbook template = Workbook.getWorkbook(new File(fileName));
            workbook = Workbook.createWorkbook(new File(fileName), template);
            template.close();
            WritableSheet sheet = workbook.getSheet(0);
            for (int row = 0; row < objList.size(); row++) {
                // Each element is cast to a List; any other type throws ClassCastException, which
                // the catch below logs.
                List<?> cells = (List<?>) objList.get(row);
                for (int col = 0; col < cells.size(); col++) {
                    // Rows start just below the header: rows [a, b] and [c] give A2 a, B2 b and A3
                    // c. Every call starts again at row 2, writing over what an earlier call put
                    // there.
                    sheet.addCell(new Label(col, row + 1, cells.get(col) == null ? "" : String.valueOf(cells.get(col))));
                }
            }
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "writeObjListToExcel", e);
        } finally {
            close(workbook);
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
