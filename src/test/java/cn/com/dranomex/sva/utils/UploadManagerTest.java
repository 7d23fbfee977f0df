/*
 * End-to-end check of UploadManager against a local SurveyServer. After logging in, the test saves
 * an answer with one recording through AnswerDao and sends it with sendList. It then waits for the
 * dao to report it, reads the server's state.json to find the stored answer, and compares the
 * uploaded file with the original bytes.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.dao.AnswerDao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    /**
     * Port of the shared server, started once for the class and used to locate its store folder.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = SurveyServer.startShared();
    }

    /** A recording goes over the ticketed socket transfer and ends up in the answer on the server. */
    @Test
    public void recordingOfAnAnswerIsSentOverTheFileSocket() throws Exception {
        StartSupport.login("demo", "demo123");
        File recording = File.createTempFile("answer", ".amr");
        byte[] sound = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run.
        new java.util.Random(7).nextBytes(sound);
        Files.write(recording.toPath(), sound);
        final AnswerBean answer = new AnswerBean();
        answer.setUkey("rec-1");
        answer.setTaskId("103");
        answer.setProjectId("12");
        answer.setProjectName("门店环境问卷");
        answer.setVersion("1");
        answer.setAnswerData("{\"qid\":202,\"tid\":103,\"ukey\":\"rec-1\",\"answers\":[]}");
        // The recording is listed as a FileBean with key 5, and the server stores its path under
        // files.5 of the answer.
        answer.setFilePath(JSON.toJSONString(Collections.singletonList(new FileBean("5", recording.getPath(), 2))));
        final AnswerDao dao = new AnswerDao(SvaApplication.getInstance());
        dao.save(answer);

        UploadManager.getInstance().sendList(Collections.singletonList(answer));

        // sendList works in the background, so the test polls until findAll(4) returns exactly one
        // answer.
        StartSupport.waitFor(() -> dao.findAll(4).size() == 1);
        File state = new File(SurveyServer.storeDir(port), "state.json");
        JSONArray answers = JSON.parseObject(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getJSONArray("answers");
        JSONObject stored = null;
        for (int i = 0; i < answers.size(); i++) {
            if ("rec-1".equals(answers.getJSONObject(i).getString("ukey"))) {
                stored = answers.getJSONObject(i);
            }
        }
        String path = stored.getJSONObject("files").getString("5");
        // The path in files must also be the first entry of uploads, and the file at that path
        // must hold the original bytes.
        assertEquals(path, stored.getJSONArray("uploads").getString(0));
        assertArrayEquals(sound, Files.readAllBytes(new File(SurveyServer.storeDir(port), path).toPath()));
    }

}
