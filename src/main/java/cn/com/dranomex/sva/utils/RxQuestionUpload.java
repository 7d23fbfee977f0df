/*
 * Uploads a stored survey answer and its attached files, then marks the task done on the server.
 * sendAnswerBean posts the answer to saveAnswerOffline and keeps the returned aid as the answer
 * id. It then hands the bean to sendAnswerBeanFiles, which runs sendFile for each attached file,
 * and finally to updateTaskStatus. The answer id must exist before any file goes out, because the
 * file ticket and the image upload are both keyed by it. Each server reply passes through
 * checkSuccess, and every file bean holds the same answer bean so later steps can reach it.
 */
package cn.com.dranomex.sva.utils;

import android.util.Log;

import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.dao.UploadLogService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class RxQuestionUpload {
    /**
     * Host and port of the raw socket that uploadFile uses for resumable file transfer, taken from
     * BigFileUploadTool.
     */
    private static final String serverIp= BigFileUploadTool.serverIp;
    private static final int serverPort=BigFileUploadTool.serverPort;

    public void  sendAnswerBeans( List<AnswerBean> answerBeans){
        Observable.from(answerBeans).flatMap(uploadAnswerData()).subscribeOn(Schedulers.io());

    }

    /**
     * Emits the answer once, after the answer post, its files and the status update have all
     * succeeded; a failure in the answer post reaches the subscriber as onError instead.
     */
    public Observable<AnswerBean> sendAnswerBean(final AnswerBean answerBean){
        return Observable.create(new Observable.OnSubscribe<AnswerBean>() {
            @Override
            public void call(Subscriber<? super AnswerBean> subscriber) {
                // State 3 and the upload flag mark the answer as in progress before the request
                // starts.
                answerBean.setState(3);
                answerBean.setUpload(true);
                Log.e("ukey","sendBeanukey="+answerBean.getUkey());
                RequestParams requestParams=new RequestParams();

                requestParams.addBodyParameter("task_id",answerBean.getTaskId());
                requestParams.addBodyParameter("answer_data",answerBean.getAnswerData());
                requestParams.addBodyParameter("lat",String.valueOf(answerBean.getLatitude()));
                // Longitude is stored as "lng%satellite_time", so for "116.39%12345" lng gets
                // "116.39" and satellite_time gets "12345". Without a "%" the index 1 lookup
                // throws, and the catch below turns that into onError.
                requestParams.addBodyParameter("lng",String.valueOf(answerBean.getLongitude()).split("%")[0]);
                requestParams.addBodyParameter("satellite_time",answerBean.getLongitude().split("%")[1]);
                requestParams.addBodyParameter("address",String.valueOf(answerBean.getAddress()));
                requestParams.addBodyParameter("ukey",String.valueOf(answerBean.getUkey()));
                requestParams.addBodyParameter("version",String.valueOf(answerBean.getVersion()));
                requestParams.addBodyParameter("location_describe",String.valueOf(answerBean.getLocation_describe()));

                try {
                    String      resultData=NetTool.sendSync("survey", "saveAnswerOffline", requestParams).readString();
                    JSONObject jsonObject=checkSuccess(resultData);
                    // aid is read from the "data" object returned by checkSuccess and becomes the
                    // answer id used by the file uploads and the status update.
                    Integer aid=jsonObject.getInteger("aid");
                    answerBean.setAnswerId(String.valueOf(aid));
                    answerBean.save();
                    subscriber.onNext(answerBean);

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).flatMap(new Func1<AnswerBean, Observable<AnswerBean>>() {
            @Override
            public Observable<AnswerBean> call(AnswerBean answerBean) {
              return sendAnswerBeanFiles(answerBean);

            }
        }).flatMap(new Func1<AnswerBean, Observable<AnswerBean>>() {
            @Override
            public Observable<AnswerBean> call(AnswerBean answerBean) {
                return updateTaskStatus(answerBean);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The file list is stored as a JSON array in the answer's file path; a null or empty list
     * skips straight to the answer.
     */
    public Observable<AnswerBean> sendAnswerBeanFiles(AnswerBean answerBean){
        List<Observable<FileBean>> fileBeanList=new ArrayList<>();
        List<FileBean> fileBeans= JSON.parseArray(answerBean.getFilePath(),FileBean.class);
        if(fileBeans==null||fileBeans.size()==0){
            return Observable.just(answerBean);
        }

        // Each file bean is given the answer so uploadFile and uploadImg can read its answer id.
        for( FileBean fileBean:fileBeans){
            fileBean.setAnswerBean(answerBean);
            fileBeanList.add(sendFile(fileBean));
        }
        // zip waits until every sendFile observable has emitted its single item, so it emits once.
        // All file beans share the same answer, so the first argument is enough to return it.
        Observable<AnswerBean> answerBeanObservable=Observable.zip(fileBeanList, new FuncN<AnswerBean>() {
            @Override
            public AnswerBean call(Object... args) {
                return ((FileBean)args[0]).getAnswerBean();
            }
        });
        return answerBeanObservable;
    }

    /**
     * uploadFile runs before uploadImg, and each acts only on its own file types, so a bean passes
     * through the other unchanged.
     */
    public Observable<FileBean> sendFile(FileBean fileBean){
        return Observable.just(fileBean)
                .map(uploadFile())
                .map(uploadImg())
                .subscribeOn(Schedulers.io());
    }


    /**
     * Reports status 2 for the answer. On success the local bean leaves the uploading state (state
     * 4, progress 0, flags cleared) and is saved.
     */
    protected Observable<AnswerBean> updateTaskStatus(final AnswerBean answerBean){
        return Observable.create(new Observable.OnSubscribe<AnswerBean>() {
            @Override
            public void call(Subscriber<? super AnswerBean> subscriber) {
                RequestParams requestParams=new RequestParams();
               requestParams.addBodyParameter("task_id",answerBean.getTaskId());
                requestParams.addBodyParameter("answer_id",answerBean.getAnswerId());
                requestParams.addBodyParameter("status",String.valueOf(2));
                try {
                    String resultData= NetTool.sendSync("survey","answerstatus",requestParams).readString();
                    JSONObject jsonObject=checkSuccess(resultData);
                    answerBean.setUpload(false);
                    answerBean.setSelected(false);
                    answerBean.setProgress(0);
                    answerBean.setState(4);
                    answerBean.save();
                    subscriber.onNext(answerBean);
                }catch (HttpException e) {
                    e.printStackTrace();
                    throw new RuntimeException("网络异常");
                }catch (IOException e){
                    e.printStackTrace();
                    throw new RuntimeException("数据异常");

                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Flat-map form of the answer post: it sends the same fields except location_describe, then
     * emits the answer's file beans, each linked to the answer, instead of the answer itself.
     */
    protected Func1<AnswerBean,Observable<FileBean>> uploadAnswerData() {
        return new Func1<AnswerBean, Observable<FileBean>>() {
            @Override
            public Observable<FileBean> call(AnswerBean answerBean) {
                answerBean.setState(3);
                answerBean.setUpload(true);

                RequestParams requestParams=new RequestParams();
                requestParams.addBodyParameter("task_id",answerBean.getTaskId());

                requestParams.addBodyParameter("answer_data",answerBean.getAnswerData());
                requestParams.addBodyParameter("lat",String.valueOf(answerBean.getLatitude()));
                requestParams.addBodyParameter("lng",String.valueOf(answerBean.getLongitude()).split("%")[0]);
                requestParams.addBodyParameter("satellite_time",answerBean.getLongitude().split("%")[1]);
                requestParams.addBodyParameter("address",String.valueOf(answerBean.getAddress()));
                requestParams.addBodyParameter("ukey",String.valueOf(answerBean.getUkey()));
                requestParams.addBodyParameter("version",String.valueOf(answerBean.getVersion()));
                try {
                     String      resultData=NetTool.sendSync("survey", "saveAnswerOffline", requestParams).readString();
                    JSONObject jsonObject=checkSuccess(resultData);
                    Integer aid=jsonObject.getInteger("aid");
                    answerBean.setAnswerId(String.valueOf(aid));
                    answerBean.save();
                    List<FileBean> fileBeans= JSON.parseArray(answerBean.getFilePath(),FileBean.class);
                    for( FileBean fileBean:fileBeans){
                        fileBean.setAnswerBean(answerBean);
                    }
                    // The answer has been saved with its new id before any file bean is emitted.
                    return Observable.from(fileBeans);
                }catch (HttpException e) {
                    e.printStackTrace();
                    ErrorTools.error(e);
                    throw new RuntimeException("网络异常");
                }catch (IOException e){
                    e.printStackTrace();
                    ErrorTools.error(e);
                    throw new RuntimeException("数据读取异常");
                }catch (JSONException e){
                    throw new RuntimeException("服务器异常");
                }


            }
        };
    }

    /**
     * Uploads images that still exist on disk; a missing image or a bean of another type is
     * returned unchanged.
     */
    protected Func1<FileBean,FileBean> uploadImg() {
        return new Func1<FileBean, FileBean>() {
            @Override
            public FileBean call(FileBean fileBean) {
                if(fileBean.getType()==FileBean.TYPE_IMG){
                    String filePath=fileBean.getFilePath();
                    File img=new File(filePath);
                    if(img.exists()) {
                        ResponseStream responseStream =NetTool.sendImgSync(fileBean.getAnswerBean().getAnswerId(),img);
                        try {
                            String no=fileBean.getNo();
                            // The question number is stored on the answer before the reply is
                            // read, so it is set even when the reply later fails.
                            fileBean.getAnswerBean().setQuestionInfo(no);
                            String resultData=responseStream.readString();
                            JSONObject jsonObject=checkSuccess(resultData);
                            fileBean.setUploadSuccess(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new RuntimeException("数据读取异常");
                        }
                    }
                }
                return fileBean;
            }
        };
    }

    /**
     * Resumable socket upload, applied only to file types 2 and 3 that are not yet marked uploaded
     * and still exist on disk.
     */
    protected Func1<FileBean,FileBean> uploadFile() {
        return new Func1<FileBean, FileBean>() {
            @Override
            public FileBean call(FileBean fileBean) {
                File file=new File(fileBean.getFilePath());
                if(!fileBean.isUploadSuccess()&&(fileBean.getType()==2||fileBean.getType()==3 )){
                    if(file.exists()){
                        String uid=String.valueOf(SvaApplication.getInstance().getLoginUser().getUid());
                        UploadLogService logService=new UploadLogService(SvaApplication.getInstance().getBaseContext());
                        RequestParams requestParams=new RequestParams();
                        requestParams.addBodyParameter("stype","2");
                        requestParams.addBodyParameter("sid",fileBean.getAnswerBean().getAnswerId());
                        try {
                            // A ticket scoped to the answer (stype 2, sid set to the answer id) is
                            // fetched first and sent in the socket header.
                            String resultData=NetTool.sendSync("file","getticket",requestParams).readString();
                            JSONObject jsonObject=checkSuccess(resultData);
                            String ticket=jsonObject.getString("ticket");
                            // A bindId from the upload log means an earlier attempt for this file
                            // was recorded; null means a fresh upload.
                            String bindId=logService.getBindId(file);
                            BigFileUploadTool.RequestHeader requestHeader=new BigFileUploadTool.RequestHeader(file.length(),
                                    file.getName(),bindId,uid,ticket);

                            Socket socket=new Socket(serverIp,serverPort);
                            OutputStream outputStream=socket.getOutputStream();
                            // The header text is the first thing written to the socket, before any
                            // file data.
                            outputStream.write(requestHeader.toString().getBytes());
                            //得到服务端的响应信息
                            PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
                            // The server answers with one line, parsed into the path, the source
                            // id and the byte position to resume from.
                            String response = StreamTool.readLine(inStream);
                            Log.d("uploadFile->","连接成功:"+file.getAbsolutePath());
                            //从服务端返回的位置开始读取文件数据,并将文件数据发送给服务端
                            BigFileUploadTool.ResponseHeader responseHeader = new BigFileUploadTool.ResponseHeader(response);
                            if(responseHeader.getPath().equals("false")){
                                throw new RuntimeException("上传失败：校验失败");
                            }
                            // Only a fresh upload records the server source id, so a later retry
                            // can find it through getBindId.
                            if(bindId==null){
                                logService.save(responseHeader.getSourceid(), file);
                            }
                            RandomAccessFile fileOutStream = new RandomAccessFile(file, "r");
                            // Sending resumes at the server's position. For a 5000-byte file and
                            // position 2048, 2952 bytes go out in chunks of up to 1024 and length
                            // ends at 5000.
                            fileOutStream.seek(responseHeader.getPosition());
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            long length = responseHeader.getPosition();
                            while ((len = fileOutStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                                length += len;
                            }
                            fileOutStream.close();
                            outputStream.close();
                            inStream.close();
                            socket.close();
                            // Only when the counted bytes reach the file length is the log entry
                            // removed and the file marked uploaded; otherwise the entry stays for
                            // the next attempt.
                            if(length == file.length()){
                                logService.delete(file);
                                fileBean.setUploadSuccess(true);
                            }
                            return fileBean;
                        } catch (Exception e) {
                            // Any failure, including the verification failure above, is rethrown
                            // unchecked with its message and cause kept.
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                }
                return fileBean;
            }
        };
    }

    /**
     * Parses a server reply, requires "success" to equal 1 and returns its "data" object; any
     * other success value throws with the reply's "msg" as the message.
     */
    protected JSONObject checkSuccess(String resultData){
        JSONObject jsonObject= JSON.parseObject(resultData);
        if(jsonObject.getIntValue("success")!=1){
            throw new RuntimeException(jsonObject.getString("msg"));
        }
        return jsonObject.getJSONObject("data");
    }
}
