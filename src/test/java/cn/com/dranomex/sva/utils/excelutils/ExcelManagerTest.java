/*
 * Checks that exporExcel writes one .xls file per answer under sva/excel, named from the project
 * name, time and ukey. The file is read back with jxl and must have a header row and one row per
 * answered question.
 */
package cn.com.dranomex.sva.utils.excelutils;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import cn.com.dranomex.sva.bean.AnswerBean;

import java.io.File;
import java.util.Collections;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExcelManagerTest {

    @Test
    public void answerSheetIsExportedAsXlsWithHeaderAndOneRowPerAnsweredQuestion() throws Exception {
        AnswerBean bean = new AnswerBean();
        bean.setProjectName("P");
        bean.setProjectId("9");
        bean.setUkey("k1");
        bean.setTime("2019-03-18 10:05:01");
        bean.setLatitude("39.9");
        bean.setLongitude("116.3");
        // The answers hold three groups, and the empty middle one gives no row, so the sheet has
        // the header plus two rows.
        bean.setAnswerData("{\"ukey\":\"k1\",\"answers\":[[{\"qtype\":\"q_radio\",\"title\":\"A\",\"no\":\"1\"}],[],"
                + "[{\"qtype\":\"q_photo\",\"answer\":\"a.jpg\",\"no\":\"3\"}]]}");

        new ExcelManager(RuntimeEnvironment.getApplication()).exporExcel(Collections.singletonList(bean));

        File xls = new File(Environment.getExternalStorageDirectory().getPath() + "//sva//excel//"
                + "项目名称:P|执行时间:2019-03-18 10:05:01|答卷标识码:k1.xls");
        Workbook workbook = Workbook.getWorkbook(xls);
        Sheet sheet = workbook.getSheet(0);
        assertEquals(3, sheet.getRows());
        assertEquals("执行日期", sheet.getCell(0, 0).getContents());
        assertEquals("ukey", sheet.getCell(7, 0).getContents());
        // Column 2 holds the question number, and column 3 holds the answer or, for the q_radio
        // question, its title.
        assertEquals("1", sheet.getCell(2, 1).getContents());
        assertEquals("A", sheet.getCell(3, 1).getContents());
        assertEquals("a.jpg", sheet.getCell(3, 2).getContents());
        // Columns 4 and 7 carry the answer's longitude and ukey on the data rows.
        assertEquals("116.3", sheet.getCell(4, 2).getContents());
        assertEquals("k1", sheet.getCell(7, 2).getContents());
        workbook.close();
    }
}
