/*
 * Writes each answer sheet to its own .xls file under the external storage directory's sva/excel
 * folder. The header row comes from title, and the data rows come from getExcelData. That method
 * parses the bean's answer JSON and emits one row per answered question. ExcelUtil.initExcel
 * creates the file with the header before writeObjListToExcel appends the rows.
 */
package cn.com.dranomex.sva.utils.excelutils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.com.dranomex.sva.bean.AnswerBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExcelManager {
    /**
     * Column headers; getExcelData adds its eight values per row in this same order.
     */
    private String[] title = { "执行日期", "项目ID", "题号", "題目答案", "经度", "纬度", "题目类型", "ukey" };

    /**
     * Replaced with a fresh list on every getExcelData call and returned directly, so each call's
     * result is separate from earlier ones.
     */
    ArrayList<ArrayList<String>> excelList;
    public Context context;

    public ExcelManager() {
        excelList = new ArrayList<ArrayList<String>>();
    }

    public ExcelManager(Context context) {
        this.context = context;
        excelList = new ArrayList<ArrayList<String>>();
    }

    // 每份答卷导出为一个单独的xls文件，存放在sva/excel目录下
    public void exporExcel(List<AnswerBean> list) {
        String filename;
        String path;

        Log.e("exporExcel", "sendList:" + list.toString());
        for (AnswerBean bean : list) {
            filename = "项目名称:" + bean.getProjectName() + "|执行时间:" + bean.getTime() + "|答卷标识码:" + bean.getUkey() + ".xls";//以项目名称、执行时间和答卷标识码为名
            path = Environment.getExternalStorageDirectory().getPath() + "//sva//";
            String path1 = path + "excel//"; //存放表格的路径
            File destDir = new File(path1);
            // mkdirs creates both sva and excel if either is absent.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            String path2 = path1 + filename;
            // The file must be initialised with the header before rows are written to the same
            // path.
            ExcelUtil.initExcel(path2, title);
            ExcelUtil.writeObjListToExcel(getExcelData(bean), path2, context);
        }
    }

    public ArrayList<ArrayList<String>> getExcelData(AnswerBean bean) {
        excelList = new ArrayList<>();
        JSONObject json = new JSONObject();
        // The answer data's string form must be a JSON object holding an "answers" array and a
        // "ukey" string.
        json = JSON.parseObject(bean.getAnswerData().toString());
        Log.e("exporExcel", "json:" + json);

        JSONArray answers = json.getJSONArray("answers");
        String ukey = json.getString("ukey");

        //数组里一个元素是一道题目，下标是顺序号
        for (int i = 0; i < answers.size(); i++) {
            // Null entries in answers are skipped, so their indexes produce no row.
            if (answers.getJSONArray(i) != null) {
                ArrayList<String> arrayList = new ArrayList<>();

                JSONArray answer = answers.getJSONArray(i);
                Log.e("exporExcel", "answers:" + answer);
                Log.e("exporExcel", "size:" + answer.size());
                //未作答省略，以免造成错误
                if (answer.size()!=0){
                    String ansText = "";
                    String num = "";
                    String qtype = "";
                    //在同一道题中，分为不同的选项，循环获取其中的答案和题号
                    for (int j = 0; j < answer.size(); j++) {
                        JSONObject jsonChildren = answer.getJSONObject(j);

                        qtype = jsonChildren.getString("qtype");
                        // Radio and checkbox options use their title; the listed media and grade
                        // types use their answer; any other type adds only the separator.
                        if (qtype.equals("q_radio")||qtype.equals("q_check")){
                            //单选题、多选题使用title，不是编号no
                            ansText += jsonChildren.getString("title") + ";";
                        }else if (qtype.equals("q_grade")||qtype.equals("q_sign")||qtype.equals("q_photos")||qtype.equals("q_photo")||qtype.equals("q_audio_text")||qtype.equals("q_audio")||qtype.equals("q_video")||qtype.equals("q_file_upload")){
                            //取出答案
                            ansText += jsonChildren.getString("answer") + ";";
                        }else{
                            //其他题型不取答案，只追加分隔符
                            ansText += ";";
                        }

                        num =jsonChildren.getString("no");
                    }
                    // Drops the trailing separator, e.g. check options "A" and "B" give "A;B;"
                    // then "A;B", and one option of another type gives ";" then an empty string.
                    ansText=ansText.substring(0,ansText.length()-1);
                    arrayList.add(bean.getTime());//执行日期
                    arrayList.add(bean.getProjectId());//项目ID
                    arrayList.add(num);//题号
                    arrayList.add(ansText);//答案
                    Log.e("exporExcel", "ansText:" + ansText);
                    Log.e("exporExcel", "num:" + num);
                    Log.e("exporExcel", "qtype:" + qtype);
                    arrayList.add(bean.getLongitude());//经度
                    arrayList.add(bean.getLatitude());//纬度
                    arrayList.add(qtype);//题目类型
                    arrayList.add(ukey);//ukey
                    excelList.add(arrayList);
                }
            }
        }
        return excelList;
    }
}
