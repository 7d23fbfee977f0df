/*
 * Uploads a local file to a socket server and can resume from an offset the server gives.
 * uploadFile starts a SendFileHandler thread. Its run looks up a stored source id, sends a
 * one-line RequestHeader and reads one reply line into a ResponseHeader. It then streams the file
 * from the server's position and ends by deleting the stored record once every byte is sent.
 * Progress and results travel as Messages to UiHandler on the main looper, which calls the
 * SendFileCallBack there. cancel closes the shared streams from another thread and sets close, so
 * run's catch does not report the resulting exception.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.dranomex.sva.dao.UploadLogService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class BigFileUploadTool {
    /**
     * Takes the text before the first colon of NetTool.host, so a "name:port" value yields "name";
     * a value with no colon is used whole.
     */
    public static final String serverIp = NetTool.host.split(":")[0];
    /**
     * Reads the system property sva.socket.port as an int and falls back to 8788 when it is absent
     * or not a number.
     */
    public static final int serverPort = Integer.getInteger("sva.socket.port", 8788);
    private Context context;

    /**
     * 文件上传回调，与界面操作相关
     */
    public interface SendFileCallBack {
        void onStart();

        /**
         * length is the total file size from the request header; position counts bytes sent
         * including the resumed offset, so it can start above zero.
         */
        void onSending(long length, long position);

        void onSuccess(String path);

        /**
         * e is null when the server rejects the upload, because that path only puts a message in
         * the Bundle.
         */
        void onError(Exception e, String msg);

        void onCancel();
    }

    public BigFileUploadTool(Context context) {
        this.context = context;
    }

    /**
     * The thread starts before this returns; keep the handle to call cancel. Callbacks always
     * arrive on the main thread.
     */
    public SendFileHandler uploadFile(File uploadFile, final String uid, final String ticket, final SendFileCallBack handler) {
        SendFileHandler sendFileHandler = new SendFileHandler(uploadFile,uid,ticket, handler);
        sendFileHandler.start();
        return sendFileHandler;
    }


    public class SendFileHandler extends Thread implements SendHandler {
        private File uploadFile;
        private String uid;
        private String ticket;
        /**
         * Set by cancel so that the exception caused by closing the socket is not reported as an
         * ERROR.
         */
        private boolean close = false;
        private final UploadLogService logService;
        private final UiHandler uiHandler;
        private Socket socket;
        private OutputStream outStream;
        private PushbackInputStream inStream;
        private final Context context;
        private static final String TAG = "SendFile";
        /**
         * Opened read-only in run; it is the source of the bytes sent.
         */
        private RandomAccessFile fileOutStream;

        /**
         * Callbacks are wrapped in a UiHandler bound to the main looper so they run on the UI
         * thread. Both contexts here come from SvaApplication, not from the outer tool.
         */
        public SendFileHandler(File uploadFile, String uid, String ticket, SendFileCallBack frag) {
            this.uploadFile = uploadFile;
            logService = new UploadLogService(SvaApplication.getInstance().getBaseContext());
            context = SvaApplication.getInstance().getBaseContext();
            Looper mainLooper = Looper.getMainLooper();
            uiHandler = new UiHandler(mainLooper, frag);
            this.ticket = ticket;
            this.uid = uid;
        }
        @Override
        public void run() {
            try {
                Log.e(TAG, "1");
                // A null id means no earlier attempt is recorded; the header then sends an empty
                // sourceid.
                String souceid = logService.getBindId(uploadFile);
                Log.e(TAG, "souceid:"+souceid);
                RequestHeader header = new RequestHeader(uploadFile.length(), uploadFile.getName(), souceid, uid, ticket);
                Log.e(TAG, "uploadFile.getName():" + uploadFile.getName());
                Log.e(TAG, "uploadFile.length():" + uploadFile.length());
                String head = header.toString();
                // Logged without uid and ticket
                Log.e(TAG, "head:" + new RequestHeader(header.getContentLength(), header.getFileName(), header.getSourceid()));
                socket = new Socket(serverIp, serverPort);
                Log.e(TAG, "2:");
                socket.setKeepAlive(true);
                Log.e(TAG, "3:");
                // 3 * 3600 * 1000 = 10,800,000 ms, so a blocking read such as the reply line may
                // wait up to three hours.
                socket.setSoTimeout(3 * 3600 * 1000);
                Log.e(TAG, "4:");

                // START is posted once the connection is open and before the header is written.
                uiHandler.sendEmptyMessage(UiHandler.START);
                Log.e(TAG, "5:");
                outStream = socket.getOutputStream();
                Log.e(TAG, "6:");
                outStream.write(head.getBytes());
                Log.e(TAG, "7:");

                inStream = new PushbackInputStream(socket.getInputStream());
                Log.e(TAG, "8:");
                // Blocks until the server sends one line, which ResponseHeader parses by position.
                String response = StreamTool.readLine(inStream);
                Log.d(TAG, "连接成功:" + uploadFile.getAbsolutePath());
                Log.d(TAG, "response:" + response);
                Log.d(TAG, "head:" + new RequestHeader(header.getContentLength(), header.getFileName(), header.getSourceid()));
                ResponseHeader responseHeader = new ResponseHeader(response);
                // A path equal to "false" means rejection: nothing is sent and an ERROR carrying
                // only a message is posted.
                if(!responseHeader.getPath().equals("false")){
                // The server-issued id is saved only on a first attempt, so a later retry can send
                // it and resume.
                if (souceid == null) {
                    logService.save(responseHeader.getSourceid(), uploadFile);
                }
                fileOutStream = new RandomAccessFile(uploadFile, "r");
                // Skips the bytes the server already holds. For example, with position 4096 of a
                // 10000-byte file, reading starts at byte 4096 and progress starts at 4096.
                fileOutStream.seek(responseHeader.getPosition());
                byte[] buffer = new byte[1024];
                int len;
                long length = responseHeader.getPosition();

                // One SENDING message is posted per chunk of up to 1024 bytes, so a 1 MB file
                // produces about 1024 progress callbacks.
                while ((len = fileOutStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    length += len;
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putLong("length", header.contentLength);
                    data.putLong("position", length);
                    msg.setData(data);
                    msg.what = UiHandler.SENDING;
                    uiHandler.sendMessage(msg);
                }

                // Closing the socket ends the transfer; no reply is read after the data.
                fileOutStream.close();
                outStream.close();
                inStream.close();
                socket.close();

                // SUCCESS is posted and the stored record removed only when the bytes counted
                // equal the file's current length. Otherwise neither SUCCESS nor ERROR is posted
                // and the record stays.
                if (length == uploadFile.length()) {
                    logService.delete(uploadFile);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("path", responseHeader.getPath());
                    msg.setData(data);
                    msg.what = UiHandler.SUCCESS;
                    uiHandler.sendMessage(msg);
                }
                }else{
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("msg", "上传失败：校验失败");
                    msg.setData(data);
                    msg.what = UiHandler.ERROR;
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // After cancel, the closed streams make the blocked read or write throw; close
                // suppresses that ERROR because cancel posts CANCEL itself.
                if (!close) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putSerializable("exception", e);
                    data.putString("msg", e.getMessage());
                    msg.setData(data);
                    msg.what = UiHandler.ERROR;
                    uiHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void cancel() {
            close = true;
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(UiHandler.CANCEL);
        }
    }

    /**
     * Maps the message codes 1 to 5 onto the callback methods; unknown codes are ignored.
     */
    private class UiHandler extends Handler {
        public static final int START = 1;
        public static final int SENDING = 2;
        public static final int SUCCESS = 3;
        public static final int ERROR = 4;
        public static final int CANCEL = 5;
        private SendFileCallBack callBack;

        public UiHandler(Looper looper, SendFileCallBack handler) {
            super(looper);
            this.callBack = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case START:
                    callBack.onStart();
                    break;
                case SENDING:
                    long length = data.getLong("length");
                    long position = data.getLong("position");
                    callBack.onSending(length, position);
                    break;
                case SUCCESS:
                    String path = data.getString("path");
                    callBack.onSuccess(path);
                    break;
                case ERROR:
                    // Null for the server-rejection ERROR, which carries no exception.
                    Exception exception = (Exception) data.getSerializable("exception");
                    String msgstr = data.getString("msg");
                    callBack.onError(exception, msgstr);
                    break;
                case CANCEL:
                    callBack.onCancel();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 服务端的封装工具类
     */
    public static class ResponseHeader {
        private String sourceid;
        private long position;
        private String path;


        /**
         * Splits on ';' and keeps the text after the first '=' in parts 0, 1 and 2, so order
         * matters and key names are ignored. "sourceid=ab;position=512;path=/x" gives ab, 512 and
         * /x. Fewer than three parts or a non-numeric position throws, which run's catch reports
         * as an ERROR.
         */
        public ResponseHeader(String line) {
            String[] params = line.split(";");
            sourceid = params[0].substring(params[0].indexOf("=") + 1);
            position = Long.parseLong(params[1].substring(params[1].indexOf("=") + 1));
            path = params[2].substring(params[2].indexOf("=")+1);
        }

        public String getSourceid() {
            return sourceid;
        }

        public String getPath() {
            return path;
        }

        public long getPosition() {
            return position;
        }
    }

    /**
     * The three-argument constructor leaves uid and ticket null; run uses it only to log a header
     * without them.
     */
    public static class RequestHeader {
        private long contentLength;
        private String fileName;
        private String sourceid;
        private String uid;
        private String ticket;

        public RequestHeader(long contentLength, String fileName, String souceid) {
            this.contentLength = contentLength;
            this.fileName = fileName;
            this.sourceid = souceid;
        }

        public RequestHeader(long contentLength, String fileName, String souceid, String uid, String ticket) {
            this.contentLength = contentLength;
            this.fileName = fileName;
            this.sourceid = souceid;
            this.ticket = ticket;
            this.uid = uid;
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getFileName() {
            return fileName;
        }

        public String getSourceid() {
            return sourceid;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Content-Length=" + contentLength + ";");
            builder.append("filename=" + fileName + ";");
            builder.append("sourceid=" + (sourceid == null ? "" : sourceid) + ";");
            builder.append("uid=" + (uid == null ? "" : uid) + ";");
            builder.append("ticket=" + (ticket == null ? "" : ticket));
            builder.append("\r\n");
            return builder.toString();
        }
    }

}
