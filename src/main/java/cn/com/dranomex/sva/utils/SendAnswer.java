/*
 * Uploads one stored answer and its attached files to the server as a chain of asynchronous
 * requests, each step starting the next from its callback. sendNext first posts the answer body to
 * saveAnswerOffline when no answer id is known or sendAnswerFrist is set, stores the returned aid,
 * then calls itself to take files one at a time from fileBeans. Images go straight to
 * NetTool.sendImgFile; other files fetch a ticket and go through BigFileUploadTool, and each file
 * success runs updateAnswer and then setUploadFinish. setUploadFinish continues with sendNext
 * until the list is empty, then posts status 2 and reports the finish to UploadManager. A failed
 * answer, ticket, file or update request stops the chain and reports an error to UploadManager
 * with the message in questionInfo.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.utils.imageoper.ImageUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendAnswer {
    public static final String TAG = "SendAnswer";
    /**
     * Forces the answer body to be posted on the first sendNext even when an answer id already
     * exists. It is cleared after saveAnswerOffline succeeds and set back to true when
     * setUploadFinish sends the final status.
     */
    private Boolean sendAnswerFrist=true;
    protected UploadManager uploadManager;
    protected Context context;
    protected AnswerBean sendBean;
    UploadStartInter startInter;
    UploadStopInter stopInter;
    private final List<FileBean> fileBeans;
    private BigFileUploadTool uploadTool;
    /**
     * Holds one single-entry map per uploaded file, mapping a question number to its file key (or
     * "option;key"). updateAnswer joins every entry for the current question, so earlier files of
     * that question are sent again with each new one.
     */
    List<Map<String,String>> fileNoPath=new ArrayList<>();
    public SendAnswer(UploadManager uploadManager, BigFileUploadTool uploadTool, AnswerBean sendBean) {
        this.uploadManager = uploadManager;
        this.uploadTool = uploadTool;
        this.sendBean = sendBean;
        context = SvaApplication.getInstance().getBaseContext();
        Log.i("upload", "sendbean:" + sendBean.toString());
        // The file list is parsed once and consumed from the front by sendNext. An instance
        // therefore walks its files only once; a null result is replaced by an empty list.
        List<FileBean> parsedBeans = JSON.parseArray(sendBean.getFilePath(), FileBean.class);
        fileBeans = parsedBeans != null ? parsedBeans : new ArrayList<FileBean>();
        Log.i("upload", "fileBeans:" + fileBeans.toString());
        Log.d(TAG, "start2");
    }
    /**
     * Uploads the file "<questionNo>-question.log" from sva/questionE on external storage. It is
     * fire-and-forget: neither its result nor its absence affects the upload chain.
     */
    public void sendQuestionLog(String questionNo) {
         String question_log_file = Environment.getExternalStorageDirectory().getPath()
                + "//sva//questionE//" + questionNo+"-question.log";
        final File qLog = new File(question_log_file);
         Log.e("execute", "path:"+question_log_file);
        if(!qLog.exists()){
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("stype","100");
        params.addBodyParameter("sid","100");
        params.addBodyParameter("uid",String.valueOf(SvaApplication.getInstance().getLoginUser().getUid()));
        params.addBodyParameter("type","answer");
        params.addBodyParameter("file",qLog);
        NetTool.sendFile("file", "upload", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("execute", "成了");
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    /**
     * Runs one step of the chain and is re-entered from callbacks. The first branch posts the
     * answer itself; the second takes and sends the next file.
     */
    public void sendNext() {
        sendBean.setState(3);
        sendBean.setUpload(true);
        Log.e("sendAnswer","sendAnswerFrist="+sendAnswerFrist);
        // An answer id that is null, empty or "0" means the server has no record yet, so the body
        // must be posted before any file can reference it.
        if(sendBean.getAnswerId()==null||"".equals(sendBean.getAnswerId())||"0".equals(sendBean.getAnswerId())
                ||sendAnswerFrist) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("task_id", sendBean.getTaskId());
            params.addBodyParameter("answer_data", sendBean.getAnswerData());
            params.addBodyParameter("version", sendBean.getVersion());
            params.addBodyParameter("answer_id", sendBean.getAnswerId());
            Log.e("sendAnswer", "answer_data=" + sendBean.toString());
            Log.e("sendAnswer", "answer_data=" + sendBean.getUkey());
            Log.e("sendAnswer", "answer_data=" + sendBean.getVersion());
            Log.e("sendAnswer", "answer_data=" + sendBean.getAnswerData()
                    );
            //上传答案日志
            sendQuestionLog(sendBean.getUkey());
            params.addBodyParameter("lat", sendBean.getLatitude() + "");
            try {

                // Longitude may carry "lng%satellite_time", so "116.4%123" sends lng "116.4". If
                // the split yields no element, the fallback strips every '%' instead.
                params.addBodyParameter("lng", (sendBean.getLongitude() + "").split("%")[0]);
            } catch (Exception e) {
                params.addBodyParameter("lng", (sendBean.getLongitude() + "").replace("%", ""));
            }
            try {
                // Without a '%' the index fails and satellite_time is sent empty.
                params.addBodyParameter("satellite_time", (sendBean.getLongitude()).split("%")[1]);
            } catch (Exception e) {
                params.addBodyParameter("satellite_time", "");
            }
            params.addBodyParameter("address", sendBean.getAddress() + "");
            params.addBodyParameter("location_describe", sendBean.getLocation_describe());
            params.addBodyParameter("ukey", sendBean.getUkey());
            Log.i("UpLoAd", "task_id::" + sendBean.getTaskId());
            Log.i("UpLoAd", "satellite_time::" + "");
            Log.i("UpLoAd", "ukey::" + sendBean.getUkey());
            Log.d(TAG, "start");
            NetTool.send("survey", "saveAnswerOffline", params, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    // The server's aid becomes the answer id that every later file request uses.
                    // Clearing the flag and recursing moves the chain into the file branch.
                    Integer aid = jsonObject.getInteger("aid");
                    Log.i("UpLoAd", "1111111::" + aid);
                   EventBus.getDefault().post(new FinishShortQuestionEvent());
                    sendBean.setAnswerId(aid + "");
                    sendAnswerFrist=false;
                    sendNext();
                }

                @Override
                public void onFailure(String s) {
                    Log.i("UpLoAd", "2222222");
                    NewToast.makeText(context, "提交答案" + "失败" + s);
                    // State 0 with the server message in questionInfo marks this answer as failed
                    // for UploadManager.
                    sendBean.setState(0);
                    sendBean.setQuestionInfo(s);
                    Log.e("SendAnswer", "setUps1");
                    uploadManager.setUploadError(sendBean);
                }
            });
        }else {
            Log.i("UpLoAd", "3333:" + sendBean.getAnswerId());
            Log.i("UpLoAd", "4444:" + fileBeans.size());
            Log.i("UpLoAd", "6666:" + fileBeans.toString());
            if (fileBeans != null && fileBeans.size() > 0) {
                final FileBean bean = fileBeans.get(0);
                ExecuteLog.fw(sendBean.getProjectName(), sendBean.getProjectId(), bean.toString(), "上传文件");
                ExecuteLog.fw("", "", "", "");
                // The file is removed before its upload starts, so the next sendNext always moves
                // on to the following entry, whether this one succeeds or is skipped.
                fileBeans.remove(0);
                final String no=bean.getNo();
                // updateAnswer later reads this value as the question key, possibly in the form
                // "no*option".
                sendBean.setQuestionInfo(no);
                // TYPE_STATE entries carry no file and go straight to setUploadFinish.
                if (bean.getType() != FileBean.TYPE_STATE) {
                    String filePath = bean.getFilePath();
                    File uploadFile = null;
                    try {
                        // Image files are passed through ImageUtil before upload. A decoding
                        // failure only shows a toast and leaves uploadFile null, so the file is
                        // skipped rather than failing the answer.
                        if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".gif") || filePath.endsWith(".png")) {
                            try {
                                uploadFile = ImageUtil.GetFile(ImageUtil.GetBitmap(filePath));
                            } catch (Exception e) {
                                e.printStackTrace();
                                NewToast.makeText(SvaApplication.getContext(), "图片被删除了！！！");
                            }
                        } else
                            uploadFile = new File(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NewToast.makeText(SvaApplication.getContext(), "获取文件路径异常");
                    }
                    // A file that is missing or could not be prepared is skipped, and the chain
                    // continues.
                    if (uploadFile != null && uploadFile.exists()) {
                        // Images are sent directly under the answer id. Other files first request
                        // a ticket (stype 2, sid = answer id), which TicketCallBack then uses for
                        // the upload.
                        if (bean.getType() == FileBean.TYPE_IMG) {
                            Log.i("UpLoAd", "5555:" + uploadFile.getPath());
                            Log.i("UpLoAd", "size:" + uploadFile.length());
                            NetTool.sendImgFile(sendBean.getAnswerId(), uploadFile, sendFileCallBack);
                        } else {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("stype", String.valueOf(2));
                            params.addBodyParameter("sid", sendBean.getAnswerId());
                            NetTool.send("file", "getticket", params, new TicketCallBack(uploadFile));
                        }
                    } else {
                            setUploadFinish();
                    }
                } else {
                    setUploadFinish();
                }
            } else {
                setUploadFinish();
            }
        }
    }

        public void sendDeduFile(String viewListtostring) {
        RequestParams params = new RequestParams();
        Log.e("viewListtostring", "file" + viewListtostring);
    }
    /**
     * With no files left, reports status 2 for the answer and resets sendAnswerFrist. Otherwise it
     * continues with the next file. Only this final request reports failure through
     * setUploadStateError instead of setUploadError.
     */
    private void setUploadFinish() {
        if(fileBeans.size()==0) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("task_id", sendBean.getTaskId());
            params.addBodyParameter("answer_id", sendBean.getAnswerId());
            params.addBodyParameter("status", String.valueOf(2));
            sendAnswerFrist=true;
            NetTool.send("survey", "answerstatus", params, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    Log.d(TAG, jsonObject.toJSONString());
                    uploadManager.setFinish(sendBean);
                }

                @Override
                public void onFailure(String s) {
                    Log.d(TAG, s);
                    Log.e("SendAnswer", "setUps");
                    sendBean.setQuestionInfo(s);
                    uploadManager.setUploadStateError(sendBean);
                }
            });
        }else {
            sendNext();
        }
    }
    /**
     * Shared by image uploads and ticketed uploads, so both kinds report progress and results the
     * same way.
     */
    private BigFileUploadTool.SendFileCallBack sendFileCallBack =new BigFileUploadTool.SendFileCallBack() {
        @Override
        public void onStart() {
            sendBean.setState(3);
            sendBean.setProgress(0);
            uploadManager.sendUnUploadEvent();
        }
        @Override
        public void onSending(long total, long current) {
            // Gives progress as a whole percentage; for example, 512 of 2048 bytes gives 25.
            long cal = current * 100 / total;
            sendBean.setProgress((int) cal);
            uploadManager.sendUnUploadEvent();
        }

        @Override
        public void onSuccess(String responseInfo) {
            Log.d(TAG, "sendFileSuccess:" + responseInfo);
            updateAnswer(responseInfo);
        }
        @Override
        public void onError(Exception e, String s) {
            // A null exception means s is a message to show as is; otherwise a generic connection
            // toast is shown.
            if(e==null){
                NewToast.makeText(context, s);
            }else {
                NewToast.makeText(context, "连接异常");
                e.printStackTrace();
            }
            sendBean.setQuestionInfo(s);
            Log.e("SendAnswer", "setUps3");
            uploadManager.setUploadError(sendBean);
        }
        @Override
        public void onCancel() {
        }
    };

    /**
     * Records the uploaded file key against its question and posts every key for that question to
     * saveAnswerData. For questionInfo "5*2" and key "k1", after an earlier "k0" for the same
     * question, it sends "2;k0;2;k1". For "7" it sends just "k1".
     */
    private void updateAnswer(String fileKey) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", sendBean.getTaskId());
        params.addBodyParameter("answer_id", sendBean.getAnswerId());
        // question info may be "no*option"
        String tempNo="",tempOption="";
        // A null questionInfo is caught here, leaving tempNo empty so the plain question number
        // path is used.
        try {
            if (sendBean.getQuestionInfo().contains("*")) {
                tempNo = sendBean.getQuestionInfo().split("\\*")[0];
                try {
                    // For "5*" there is no second part, so tempOption stays "" and the stored
                    // value is ";k1".
                    tempOption = sendBean.getQuestionInfo().split("\\*")[1];
                    Log.d(TAG, "tempNo:" + tempNo);
                    Log.d(TAG, "tempOption:" + tempOption);
                }catch (Exception e1){
                }
            }
        }catch (Exception e){
        }
        if(!tempNo.equals(""))
        params.addBodyParameter("question_no",tempNo);
        else params.addBodyParameter("question_no", sendBean.getQuestionInfo());

        Log.d(TAG, "sendBean:" + sendBean.toString());
        try {
            Log.d(TAG, "Integer:" + (Integer.parseInt(sendBean.getQuestionInfo()) -1));
        } catch (NumberFormatException e) {
            Log.d(TAG, "Integer:" + sendBean.getQuestionInfo());
        }
        // The answer data is parsed only for the log lines below; it does not go into the request.
        JSONObject json = JSONObject.parseObject(sendBean.getAnswerData());
        Log.d(TAG, "size:" + json.getJSONArray("answers").size());
        Log.d(TAG, "array:" + json.getJSONArray("answers").toString());
        String setPath="";
        Map<String,String> temp=new HashMap<>();
        if(!tempNo.equals("")){
            temp.put(tempNo,tempOption+";"+fileKey);
        }else {
            temp.put(sendBean.getQuestionInfo(),fileKey);
        }
        fileNoPath.add(temp);
        Log.d(TAG, "fileNoPath:" + fileNoPath.toString());
        for (Map<String,String> temps:fileNoPath){
            if(!tempNo.equals("")){
                if(temps.get(tempNo)!=null){
                    setPath+=temps.get(tempNo)+";";
                }
            }else {
                if (temps.get(sendBean.getQuestionInfo()) != null) {
                    setPath += temps.get(sendBean.getQuestionInfo()) + ";";
                }
            }
            Log.d(TAG, "setPath:" + setPath);
        }
            Log.d(TAG, "setPath:" + setPath);
            // Drops the ";" that the loop appends after the last entry.
            if(setPath.substring(setPath.length()-1,setPath.length()).equals(";")){
                setPath=setPath.substring(0,setPath.length()-1);
            }
        params.addBodyParameter("answer_data", setPath);
        Log.d(TAG, "updateAnswer:" + sendBean.getQuestionInfo() +"-"+setPath);
        NetTool.send("survey", "saveAnswerData", params, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d(TAG, jsonObject.toJSONString());
                // Success resumes the chain with the next file or the final status.
                setUploadFinish();
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                Log.d(TAG, s);
                sendBean.setQuestionInfo(s);
                Log.e("SendAnswer", "setUps4");
                uploadManager.setUploadError(sendBean);
            }
        });
    }
    /**
     * Keeps the file until the ticket arrives, then uploads it with the user's uid and that
     * ticket. Progress and results come back through sendFileCallBack.
     */
    class TicketCallBack extends NetToolCallBack {
        private File uploadFile;

        public TicketCallBack(File uploadFile) {
            super();
            this.uploadFile = uploadFile;
        }

        @Override
        protected void onSuccess(JSONObject jsonObject) {
            Log.d(TAG, "getTicketSuccess:" + jsonObject.toJSONString());
            String ticket = jsonObject.getString("ticket");
            UserBean loginUser = SvaApplication.getInstance().getLoginUser();
            uploadTool.uploadFile(uploadFile, loginUser.getUid() + "", ticket, sendFileCallBack);
        }

        @Override
        public void onFailure(String s) {
            super.onFailure(s);
            Log.d(TAG, s);
            sendBean.setQuestionInfo(s);
            Log.e("SendAnswer", "setUps2");
            uploadManager.setUploadError(sendBean);
        }
    }
}
