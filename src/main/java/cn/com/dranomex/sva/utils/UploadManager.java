/*
 * Keeps one process-wide queue of survey answers to upload and runs the uploads one at a time.
 * sendList wraps each new answer in a SendAnswer task. rxSend sorts the pending tasks by answer
 * id, and sendNext starts the head task whenever nothing is active. setFinish and setUploadError
 * each call sendNext, so the queue keeps moving after every success or failure. uploadingList
 * holds answers that are queued or in flight, and unUploadList merges the database's unfinished
 * answers with them; callers share both lists through the getters. Results are broadcast on
 * EventBus, and each queued answer is summarised question by question into its own text log.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.util.Log;

import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.AnswerErrorEvent;
import cn.com.dranomex.sva.event.AnswerUnUploadEvent;
import cn.com.dranomex.sva.event.AnswerUploadFinishEvent;
import cn.com.dranomex.sva.view.TitleBarView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadManager {

    /**
     * Single shared instance; whichever getInstance overload runs first picks the constructor that
     * builds it.
     */
    private static UploadManager uploadManager = null;
    /**
     * The application's base context, used for the upload tool and the DAO instead of any caller's
     * context.
     */
    private Context context;
    /**
     * Caller context, stored only when the instance is created through getInstance(Context);
     * otherwise it stays null.
     */
    private Context initContext;
    private final String TAG = "UploadManager";

    private final BigFileUploadTool uploadTool;
    private final AnswerDao answerDao;
    /**
     * Answers shown as not yet uploaded. loadUnUpload rebuilds it, sendList adds to it and
     * setFinish removes from it; an answer whose upload failed stays here.
     */
    private List<AnswerBean> unUploadList = new ArrayList<>();
    private AnswerBean sendBean;
    private List<FileBean> fileBeans;
    /**
     * Answers queued or uploading. Membership is tested with contains, so blocking duplicate
     * queuing depends on AnswerBean equality.
     */
    private List<AnswerBean> uploadingList = new ArrayList<>();
    /**
     * The task currently uploading. Null means idle, which is the condition sendList and rxSend
     * check before clearing the queue or starting a task.
     */
    private SendAnswer sendAnswer;
    private SendHandler sendHandler = null;
    /**
     * Pending tasks, sorted by answer id and taken from index 0 by sendNext.
     */
    protected List<SendAnswer> rxSendList = new ArrayList();
    private static TitleBarView titleBarView;

    /**
     * Builds the upload tool and DAO, then fills unUploadList from the database at once, so the
     * list is ready on first access.
     */
    private UploadManager() {
        context = SvaApplication.getInstance().getBaseContext();
        uploadTool = new BigFileUploadTool(context);
        answerDao = new AnswerDao(context);
        loadUnUpload();
    }

    private UploadManager(Context initContext) {
        context = SvaApplication.getInstance().getBaseContext();
        this.initContext = initContext;
        uploadTool = new BigFileUploadTool(context);
        answerDao = new AnswerDao(context);
        loadUnUpload();
    }

    /**
     * Lazy singleton creation; synchronized so two threads calling together still get one
     * instance.
     */
    public static synchronized UploadManager getInstance() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    /**
     * The context is kept only if this call creates the instance; once the instance exists, the
     * argument is ignored.
     */
    public static synchronized UploadManager getInstance(Context context) {
        if (uploadManager == null) {
            uploadManager = new UploadManager(context);
        }
        return uploadManager;
    }

    /**
     * Delegates to the DAO and returns its result; unUploadList and uploadingList are not updated
     * here.
     */
    public boolean deleteAnswer(List<AnswerBean> answerBeen) {
        return answerDao.deleteTakeid(answerBeen);
    }

    /**
     * Rebuilds the list from the DAO while keeping answers that are in flight. Entries equal to an
     * uploading answer are removed, then all uploading answers are appended. Example: the DAO
     * returns A, B and uploadingList holds B, C, which gives A, B, C with no duplicate B.
     */
    public void loadUnUpload() {
        unUploadList.clear();
        List<AnswerBean> tempList = answerDao.findAllUnUpload();
        Log.e("uploadAnswer", "uploadAnswer:" + tempList.toString());
        FLog.fw("未上传答案数据", tempList);
        unUploadList.addAll(tempList);
        unUploadList.removeAll(uploadingList);
        unUploadList.addAll(uploadingList);
    }

    /**
     * 将答案加入上传队列并开始上传
     */
    public void sendList(List<AnswerBean> tempAnswers) {
        // Leftover tasks are cleared only when nothing is uploading, so the pending tasks of an
        // active batch survive when more answers arrive.
        if (sendAnswer == null) {
            rxSendList.clear();
        }
        Log.i("UpLoAd", "sendList:" + tempAnswers.size());
        // Every answer passed in has its selection cleared, including one skipped because it is
        // already uploading.
        for (AnswerBean answerBean : tempAnswers) {
            answerBean.setSelected(false);
            // 判断当前答案是否已经添加进上传队列，如果有的话就不添加进上传队列
            if (!uploadingList.contains(answerBean)) {
                uploadingList.add(answerBean);
                Log.e("tttttttempAnswers", "answerBean:" + answerBean.getAnswerData());
                Log.e("tttttttempAnswers", "answerBeantostring:" + answerBean.toString());
                // Logging failures are swallowed so that an answer with odd data still gets
                // queued.
                try {
                    FLog.fw("上传中", answerBean);
                    witreUploadLog(answerBean);
                } catch (Exception e) {
                }
                // 加入上传队列
                SendAnswer answer = new SendAnswer(this, uploadTool, answerBean);
                rxSendList.add(answer);
                // Keeps the new answer visible in the not-uploaded list while it uploads.
                if (!unUploadList.contains(answerBean)) {
                    unUploadList.add(answerBean);
                }
            }
        }
        Log.i("UpLoAd", "rxSendList:" + rxSendList.size());
        // Sorts the queue and starts a task only if idle; otherwise the new tasks wait behind the
        // active one.
        rxSend();
    }

    /**
     * Writes a readable per-question summary of the answer into a log file named from the project
     * name, site name and time. The answer JSON is handled as text, not parsed: the answers prefix
     * and "null," entries are stripped, then splitting on "]," gives one chunk per question.
     */
    public void witreUploadLog(AnswerBean answerBean) {
        DataLog.init(answerBean.getProjectName() + answerBean.getSite_name() + answerBean.getTime() + ".log");
        DataLog.fw("上传时间", Tools.getTimeFormat1());
        DataLog.fw("项目ID", answerBean.getProjectId());
        DataLog.fw("项目名称", answerBean.getProjectName());
        String type = "";
        // Any exception, such as a chunk with fewer than seven comma-separated fields, silently
        // ends the whole summary. Questions after that point are not logged, and queuing still
        // continues.
        try {
            String[] answers = answerBean.getAnswerData().replace("{\"answers\":[", "").replace("null,", "").split("],");
            // The last two chunks are never logged; with five chunks, only questions 1 to 3 are
            // written.
            for (int i = 0; i < answers.length - 2; i++) {
                // The question kind is found by matching the quoted qtype with its trailing comma,
                // which keeps q_city apart from q_city2 and q_audio apart from q_audio_text. Some
                // types share a code: q_location, q_location_special and q_map give 8, q_photo and
                // q_photos give 17, and anything unmatched gives 20.
                int qSide = 2;
                if (answers[i].contains(",\"qtype\":\"q_radio\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "单选题");
                    qSide = 1;
                } else if (answers[i].contains(",\"qtype\":\"q_yes_no\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "是非题");
                    qSide = 2;
                } else if (answers[i].contains(",\"qtype\":\"q_check\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "多选题");
                    qSide = 3;
                } else if (answers[i].contains(",\"qtype\":\"q_text\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "填空题");
                    qSide = 4;
                } else if (answers[i].contains(",\"qtype\":\"q_grade\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "评分题");
                    qSide = 5;
                } else if (answers[i].contains(",\"qtype\":\"q_text_contact\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "联系方式题");
                    qSide = 6;
                } else if (answers[i].contains(",\"qtype\":\"q_sign\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "签名题");
                    qSide = 7;
                } else if (answers[i].contains(",\"qtype\":\"q_location\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "定位题");
                    qSide = 8;
                } else if (answers[i].contains(",\"qtype\":\"q_location_special\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "定位题");
                    qSide = 8;
                } else if (answers[i].contains(",\"qtype\":\"q_map\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "坐标题");
                    qSide = 8;
                } else if (answers[i].contains(",\"qtype\":\"q_video\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "录像题");
                    qSide = 9;
                } else if (answers[i].contains(",\"qtype\":\"q_order\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "排序题");
                    qSide = 10;
                } else if (answers[i].contains(",\"qtype\":\"q_audio\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "录音题");
                    qSide = 11;
                } else if (answers[i].contains(",\"qtype\":\"q_file_upload\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "文件上传题");
                    qSide = 12;
                } else if (answers[i].contains(",\"qtype\":\"q_matrix_radio\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "矩阵单选题");
                    qSide = 13;
                } else if (answers[i].contains(",\"qtype\":\"q_matrix_checkbox\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "矩阵多选题");
                    qSide = 14;
                } else if (answers[i].contains(",\"qtype\":\"q_matrix_text\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "矩阵填空题");
                    qSide = 15;
                } else if (answers[i].contains(",\"qtype\":\"q_city\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "城市题");
                    qSide = 16;
                } else if (answers[i].contains(",\"qtype\":\"q_photo\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "图片题");
                    qSide = 17;
                } else if (answers[i].contains(",\"qtype\":\"q_city2\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "吉林城市题");
                    qSide = 18;
                } else if (answers[i].contains(",\"qtype\":\"q_audio_text\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "录音题");
                    qSide = 19;
                } else if (answers[i].contains(",\"qtype\":\"q_photos\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "图片题");
                    qSide = 17;
                } else if (answers[i].contains(",\"qtype\":\"q_cascade\",")) {
                    DataLog.fw("第" + (i + 1) + "题", "级联");
                    qSide = 21;
                } else {
                    DataLog.fw("第" + (i + 1) + "题", "未知题型");
                    qSide = 20;
                }
                Log.i("anstexttext", "ans:" + answers[i]);
                String item = answers[i];
                // A chunk without "}," holds one object, and its comma-split fields are read by
                // position: field 0 is the answer and field 6 the title. Example: fields[0]
                // "answer":"abc" and fields[6] "title":"Name" make a text question log
                // "Name":"abc". A comma inside a value shifts every later position.
                if (!answers[i].contains("},")) {
                    String[] fields = item.split(",");
                    // Signature and media kinds (7, 9, 11, 12, 17, 19) log a path label with the
                    // answer. Single-choice, yes/no and multi-choice kinds log only the title, and
                    // the other kinds log title and answer.
                    switch (qSide) {
                        case 1:
                            // 单选题
                            type += fields[6].replace("\"title\":", "");
                            break;
                        case 2:
                            // 是非题
                            type += fields[6].replace("\"title\":", "");
                            break;
                        case 3:
                            // 多选题
                            type += fields[6].replace("\"title\":", "");
                            break;
                        case 4:
                            // 填空题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 5:
                            // 评分题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 6:
                            // 联系方式
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 7:
                            // 签名题
                            type += "路径" + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 8:
                            // 定位题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 9:
                            // 录像题
                            type += "路径" + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 10:
                            // 排序题
                            type += fields[6].replace("\"title\":", "") + ":排列【" + fields[0].replace("\"answer\":", "") + "】";
                            break;
                        case 11:
                            // 录音题
                            type += "路径" + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 12:
                            // 文件上传题
                            type += "路径" + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 13:
                            // 矩阵单选题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 14:
                            // 矩阵多选题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 15:
                            // 矩阵填空题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 16:
                            // 城市题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 17:
                            // 图片题
                            type += "路径" + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 18:
                            // 吉林城市题
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 19:
                            // 录音题
                            type += "路径" + ":" + fields[0].replace("\"answer\":", "");
                            break;
                        case 20:
                            // 未知题型
                            type += "未知题型";
                            break;
                        case 21:
                            // 级联
                            type += fields[6].replace("\"title\":", "") + ":" + fields[0].replace("\"answer\":", "");
                            break;
                    }
                } else {
                    // A chunk holding several objects is split on "}," and each part is read the
                    // same way. A comma follows every part, the last included, since j never
                    // equals parts.length inside the loop.
                    Log.i("anstexttext", "xxa:" + item);
                    String[] parts = item.split("\\},");
                    Log.i("anstexttext", "xxa:" + parts.length);
                    for (int j = 0; j < parts.length; j++) {
                        String[] items = parts[j].split(",");
                        switch (qSide) {
                            case 1:
                                // 单选题
                                type += items[6].replace("\"title\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 2:
                                // 是非题
                                type += items[6].replace("\"title\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 3:
                                // 多选题
                                type += items[6].replace("\"title\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 4:
                                // 填空题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 5:
                                // 评分题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 6:
                                // 联系方式
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 7:
                                // 签名题
                                type += "路径" + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            // For code 8 in this branch, the title comes from field 4 instead of
                            // field 6.
                            case 8:
                                // 定位题
                                type += items[4].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 9:
                                // 录像题
                                type += "路径" + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 10:
                                // 排序题
                                type += items[6].replace("\"title\":", "") + ":排列【" + items[0].replace("\"answer\":", "") + "】";
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 11:
                                // 录音题
                                type += "路径" + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 12:
                                // 文件上传题
                                type += "路径" + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 13:
                                // 矩阵单选题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 14:
                                // 矩阵多选题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 15:
                                // 矩阵填空题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 16:
                                // 城市题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 17:
                                // 图片题
                                type += "路径" + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 18:
                                // 吉林城市题
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            case 19:
                                // 录音题
                                type += "路径" + ":" + items[0].replace("\"answer\":", "");
                                if (j != parts.length) {
                                    type += ",";
                                }
                                break;
                            // An unknown type replaces all text gathered so far for this question
                            // instead of appending to it.
                            case 20:
                                // 未知题型
                                type = "未知题型";
                                break;
                            // For cascade parts, no separator is added between parts.
                            case 21:
                                // 级联
                                type += items[6].replace("\"title\":", "") + ":" + items[0].replace("\"answer\":", "");
                                break;
                        }
                    }

                }
                // Brace and bracket remnants are stripped before writing. The buffer is then
                // reset, and a blank line separates questions.
                DataLog.fw("", type.replace("}", "").replace("[{", "").replace("{", ""));
                type = "";
                DataLog.fw("", "");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Orders pending tasks by ascending answer id, then starts one only if idle. Example: ids 7
     * and 3 give 7 - 3 = 4, which is positive, so id 3 runs first.
     */
    protected void rxSend() {
        Collections.sort(rxSendList, new Comparator<SendAnswer>() {
            @Override
            public int compare(SendAnswer sendAnswer2, SendAnswer sendAnswer1) {
                return sendAnswer2.sendBean.getId()
                        - sendAnswer1.sendBean.getId();
            }
        });
        if (sendAnswer == null) {
            sendNext();
        }
    }



    /**
     * Moves the head of the queue into sendAnswer and starts it. With an empty queue it sets
     * sendAnswer to null, which marks the manager idle for the next sendList.
     */
    private void sendNext() {
        if (rxSendList.size() > 0) {
            sendAnswer = rxSendList.get(0);
            Log.i("UpLoAd", "rxSendList2:" + rxSendList.size());
            rxSendList.remove(0);
        } else {
            sendAnswer = null;
        }
        if (sendAnswer != null) {
            sendAnswer.sendNext();
        }
    }

    /**
     * Forwards to the active task, so it needs an upload in progress; sendAnswer is null when
     * idle.
     */
    public void sendFile(String mPath) {
        sendAnswer.sendDeduFile(mPath);
    }

    /**
     * 当上传完毕后将样本信息从未上传中删除
     */
    public void setFinish(AnswerBean answerBean) {
        // Marks the answer finished with state 4 and clears its progress, upload flag and
        // selection.
        answerBean.setState(4);
        answerBean.setUpload(false);
        answerBean.setSelected(false);
        answerBean.setProgress(0);
        // isSingle turns false if any stored answer has the same ukey in its answer JSON. Both
        // branches below write the same execution log entry.
        boolean isSingle = true;
        for (AnswerBean answer : answerDao.findAll()) {
            String answerData1 = answer.getAnswerData();
            String answerData2 = answerBean.getAnswerData();
            JSONObject answers1 = JSONObject.parseObject(answerData1);
            JSONObject answers2 = JSONObject.parseObject(answerData2);

            String ukey1 = answers1.getString("ukey");
            String ukey2 = answers2.getString("ukey");
            Log.e("uploaddingList", "ukey:" + ukey1);
            Log.e("uploaddingList", "nowUkey:" + ukey2);
            if (!ukey1.equals(ukey2)) {
                Log.e("uploaddingList", "answerBean.setstate:" + answerBean.getState());
                Log.e("uploaddingList", "answerBean.getState:" + answerBean.getState());
                continue;
            }
            isSingle = false;
        }
        answerBean.setState(4);
        // The finished state is saved before the answer leaves the in-memory lists.
        answerBean.save();
        if (isSingle) {
            ExecuteLog.fw(answerBean.getProjectName(), answerBean.getProjectId() + "&" + answerBean.getUkey(), "完成时间:" + answerBean.getTime(), "上传成功");
            ExecuteLog.fw("", "", "", "");
        } else {
            ExecuteLog.fw(answerBean.getProjectName(), answerBean.getProjectId() + "&" + answerBean.getUkey(), "完成时间:" + answerBean.getTime(), "上传成功");
            ExecuteLog.fw("", "", "", "");
        }
        // Removing the answer from both lists drops it from the display. The toast then reports
        // how many uploads remain, and the execution log is sent only when none remain.
        uploadingList.remove(answerBean);
        unUploadList.remove(answerBean);
        Log.e("uploaddingList:", "uploadingList:"+uploadingList.size());
        Log.e("uploaddingList:", "unUploadList:"+unUploadList.size());
        if (uploadingList.size() != 0) {
            NewToast.makeText("正在上传，还有" + uploadingList.size() + "份样本正在上传");
        } else {
            NewToast.makeText("已上传完毕");
            uploadExecuteLog();
        }
        // Listeners are told first, then sendNext starts the next queued task, which keeps the
        // queue moving after each success.
        sendUnUploadEvent();
        sendUploadFinishEvent();
        sendNext();
    }

    /**
     * Posts the execution log file with fixed stype and sid values of "100" and the logged-in
     * user's uid. Both callbacks are empty, so a failed post is neither retried nor reported.
     */
    private void uploadExecuteLog() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("stype", "100");
        params.addBodyParameter("sid", "100");
        params.addBodyParameter("uid", "" + SvaApplication.getInstance().getLoginUser().getUid());
        params.addBodyParameter("type", "execute");
        params.addBodyParameter("file", ExecuteLog.executeLog);
        NetTool.sendFile("file", "upload", params, new RequestCallBack() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {

            }
        });
    }

    /**
     * Puts an answer back to state 1 with progress, selection and the upload flag cleared.
     */
    private void setBeanUnUpload(AnswerBean answerBean) {
        answerBean.setState(1);
        answerBean.setProgress(0);
        answerBean.setSelected(false);
        answerBean.setUpload(false);
    }

    /**
     * Sets state 2 with the upload flag on and progress and selection cleared.
     */
    private void setBeanUploading(AnswerBean answerBean) {
        answerBean.setState(2);
        answerBean.setProgress(0);
        answerBean.setUpload(true);
        answerBean.setSelected(false);
    }

    /**
     * Public so that other code can ask listeners to refresh the not-uploaded view.
     */
    public void sendUnUploadEvent() {
        EventBus.getDefault().post(new AnswerUnUploadEvent());
    }

    private void sendUploadFinishEvent() {
        EventBus.getDefault().post(new AnswerUploadFinishEvent());
    }

    private void sendErrorEvent() {
        EventBus.getDefault().post(new AnswerErrorEvent());
    }

    /**
     * Shared failure path: it clears progress and the upload flag, sets state 0, and removes the
     * answer from uploadingList but not from unUploadList, so it stays listed. sendNext runs
     * before the error event, so the next queued answer starts while listeners are still reacting
     * to the failure.
     */
    private void setUploadError(AnswerBean answerBean, int retryCount) {
        Log.d("UploadManager", "setError:" + answerBean.getProjectName());
        answerBean.setProgress(0);
        answerBean.setState(0);
        answerBean.setUpload(false);
        uploadingList.remove(answerBean);
        sendUnUploadEvent();
        sendNext();
        sendErrorEvent();
    }

    /**
     * Routes to the shared failure path with 0; setUploadStateError below passes -1.
     */
    public void setUploadError(AnswerBean answerBean) {
        Log.e("UploadManager", "setUp");
        setUploadError(answerBean, 0);
    }

    public void setUploadStateError(AnswerBean answerBean) {
        Log.e("UploadManager", "setUps");
        setUploadError(answerBean, -1);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change the manager's state.
     */
    public List<AnswerBean> getUnUploadList() {
        return unUploadList;
    }

    /**
     * Delegates straight to the DAO with the ukey; the in-memory lists are not consulted.
     */
    public int getIdUnUploadList(String ukey){
        return answerDao.findAllIdUnUpload(ukey);
    }

    /**
     * Also returns the live list, which setFinish and setUploadError change as uploads end.
     */
    public List<AnswerBean> getUploadingList() {
        return uploadingList;
    }

}
