/*
 * Uploads a list of offline answers one after another on an io thread and reports progress through
 * EventBus. For each answer, submitAnswerMap first makes sure the answer has a server id.
 * sendFileMap then uploads its images and returns an error message, or an empty string when all
 * went well. The outcome for each answer is posted as UploadEvent action 1 and the end of the
 * whole list as action 2. AnswerUploadingEvent and AnswerUploadFinishEvent carry progress and the
 * final state of each answer.
 */
package cn.com.dranomex.sva.utils;

import android.util.Log;

import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.event.AnswerUploadFinishEvent;
import cn.com.dranomex.sva.event.AnswerUploadingEvent;
import cn.com.dranomex.sva.event.UploadEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxUploadManager {

    public static final String TAG="RxUpload";
    private Observable<AnswerBean> observable;

    public void upload(List<AnswerBean> types){
        // subscribeOn moves the whole chain to an io thread even though it sits before the maps.
        // onNext gets "" on success, so any other text, such as "答案未上传", posts a failure event.
        Observable.from(types).subscribeOn(Schedulers.io()).map(submitAnswerMap).map(sendFileMap).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                sendUploadEVent(2,"上传完成");
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream, so answers after the failing one are not processed.
                sendUploadEVent(2,"上传失败");
            }

            @Override
            public void onNext(String s) {
                Log.d(TAG,s);
                sendUploadEVent(1,"".equals(s)?"上传成功":"上传失败");
            }
        });
    }


    /**
     * Marks the answer as uploading and posts progress. The server call happens only when the
     * answer id is null, "" or "0", so an answer saved earlier goes straight to its files.
     */
    protected Func1<AnswerBean,AnswerBean> submitAnswerMap=new Func1<AnswerBean,AnswerBean>(){
       @Override
       public AnswerBean call(AnswerBean answerBean) {
           answerBean.setState(3);
           answerBean.setUpload(true);
           answerBean.setQuestionInfo("正在上传离线数据");
           postUploading();
           if(answerBean.getAnswerId() == null||answerBean.getAnswerId().equals("")||answerBean.getAnswerId().equals("0")){
               RequestParams requestParams=new RequestParams();
               requestParams.addBodyParameter("task_id",answerBean.getTaskId());
               requestParams.addBodyParameter("answer_id",answerBean.getAnswerId());
               requestParams.addBodyParameter("status",String.valueOf(2));
               try {
                   String      resultData=NetTool.sendSync("survey", "saveAnswerOffline", requestParams).readString();
                   JSONObject jsonObject=JSON.parseObject(resultData);
                   if(jsonObject.getIntValue("success")!=1){
                       throw  new Exception(jsonObject.getString("msg"));
                   }
                   JSONObject data=jsonObject.getJSONObject("data");
                   Integer aid=data.getInteger("aid");
                   answerBean.setAnswerId(String.valueOf(aid));
                   answerBean.save();
               } catch (Exception e) {
                   // On failure the bean is reset and reported finished but still returned. Its id
                   // stays blank, so sendFileMap yields "答案未上传" for it.
                   uploadError(answerBean);
               }
           }
           return answerBean;
       }
   };


    protected Func1<FileBean,FileBean> sendOtherFile=new Func1<FileBean, FileBean>() {
        @Override
        public FileBean call(FileBean fileBean) {
            return fileBean;
        }
    };

    //上传图片
    protected Func1<FileBean,FileBean> sendImg=new Func1<FileBean, FileBean>() {
        @Override
        public FileBean call(FileBean fileBean) {
            if(fileBean.getType()==FileBean.TYPE_IMG){
                String filePath=fileBean.getFilePath();
                File img=new File(filePath);
                if(img.exists()){
                    // The answer id comes from the file bean itself, copied there by sendFileMap
                    // before this runs.
                    ResponseStream responseStream =NetTool.sendImgSync(fileBean.getAnswerId(),img);
                    try {
                        String               resultData=responseStream.readString();
                        JSONObject jsonObject=JSON.parseObject(resultData);
                        if(jsonObject.getIntValue("success")!=1){
                            throw new RuntimeException(resultData);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        // The failure message names the question number, and the original
                        // exception is kept as the cause.
                        throw new RuntimeException("第"+fileBean.getNo()+"题，文件上传失败",e);
                    }
                }
            }
            return fileBean;
        }
    };

    //上传文件
    protected Func1<AnswerBean,String> sendFileMap =new Func1<AnswerBean, String>() {
        @Override
        public String call(final AnswerBean answerBean) {
            if(answerBean.getAnswerId() != null&&!answerBean.getAnswerId().equals("")&&!answerBean.getAnswerId().equals("0")){
                // A one-element array lets the anonymous subscriber write the result. The chain
                // below has no scheduler, so it runs synchronously and result[0] is final before
                // the return.
                final String result[]={""};
                List<FileBean> fileBeans=JSON.parseArray(answerBean.getFilePath(),FileBean.class);
                if(fileBeans==null){
                    fileBeans=new ArrayList<FileBean>();
                }
                // Progress step per file; with 3 files it is 100/3+1 = 34. An empty file list has
                // no step.
                int setp=fileBeans.isEmpty()?0:(100/fileBeans.size()+1);

               for(FileBean fileBean:fileBeans){
                   fileBean.setAnswerId(answerBean.getAnswerId());
              }
                Observable.from(fileBeans).map(sendImg).map(sendOtherFile).subscribe(new Subscriber<FileBean>() {
                    @Override
                    public void onCompleted() {
                        // uploadFinish sets state 4 only after every file has passed; an error
                        // resets the answer through uploadError instead.
                        uploadFinish(answerBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result[0] =e.getMessage();
                        uploadError(answerBean);
                    }

                    @Override
                    public void onNext(FileBean fileBean) {
                        int progress=answerBean.getPosition();
                        answerBean.setProgress(progress+setp);
                        postUploading();
                    }
                });
                return result[0];

            }
            return "答案未上传";
        }
    };


    protected void postUploading(){
        EventBus.getDefault().post(new AnswerUploadingEvent());
    }

    protected void postFinish(AnswerBean answerBean){
       EventBus.getDefault().post(new AnswerUploadFinishEvent(answerBean));
    }

    /**
     * Resets the answer to state 0 with no progress, saves it and posts the finish event with the
     * reset bean.
     */
    protected void uploadError(AnswerBean answerBean){
        answerBean.setProgress(0);
        answerBean.setState(0);
        answerBean.setUpload(false);
        answerBean.save();
        postFinish(answerBean);
    }

    protected void uploadFinish(AnswerBean answerBean){
        answerBean.setState(4);
        answerBean.setUpload(false);
        answerBean.setSelected(false);
        answerBean.setProgress(0);
        answerBean.save();
        postFinish(answerBean);
    }

    protected void sendUploadEVent(int action,String text){
        EventBus.getDefault().post(new UploadEvent(action,text));
    }

}
