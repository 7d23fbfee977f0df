/*
 * Serves the app's api.php calls, file downloads and notice pages over HTTP on the loopback
 * address, plus a raw-socket file transfer on a second port. Handler parses query and form or
 * multipart fields, call dispatches on c/a under the server's lock, and api wraps the result as
 * success 1 with data or a Fail as success 0 with msg. Data files in dataDir are parsed once and
 * cached. Sessions, users, answers, tickets and task states live in state, which save writes to
 * state.json after each call that changes it. RUNNING and STOPPED keep servers by port, so restart
 * reopens one on its old ports.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the survey server that the app talks to through NetTool (POST
 * http://{host}/{web}/api.php?c=..&a=.. with form fields and the session token "sn"; replies
 * {"success":1,"data":..} or {"success":0,"msg":..}). No such server can be had here, so this one,
 * built on the JDK's HTTP server only, answers every call the app makes from the JSON files of a
 * data directory (users, projects, tasks, questionnaires, notices, ...) and from what it stores
 * (sessions, answers, files, task states) in a writable folder. It listens on 127.0.0.1 only.
 *
 * Start: java stubs/server/src/stubserver/SurveyServer.java [port [dataDir [storeDir]]]
 * (defaults 8080, stubs/server/data, a new temp folder), then run the app with
 * -Dsva.host=127.0.0.1:PORT -Dsva.socket.port=FILEPORT (the raw-socket file transfer, printed at
 * start). Tests call start(0, dataDir) or startShared().
 */
public class SurveyServer {

    private static final Map<Integer, SurveyServer> RUNNING = new HashMap<>();
    private static final Map<Integer, SurveyServer> STOPPED = new HashMap<>();

    /** Seconds a session lives; an older sn gets code -2. */
    private static final long SESSION_SECONDS = 30L * 24 * 3600;

    private final File dataDir;
    private final File storeDir;
    private final Map<String, Object> state;
    private HttpServer server;
    /** The raw-socket file transfer (see receive); sourceid to stored path of unfinished transfers. */
    private ServerSocket fileServer;
    private final Map<String, String> transfers = new HashMap<>();
    /** The data files by path in dataDir, each parsed on first use (the server never changes them). */
    private final Map<String, Object> data = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : "stubs/server/data";
        String store = args.length > 2 ? args[2] : null;
        int p = start(port, data, store);
        SurveyServer s = RUNNING.get(p);
        System.out.println("Survey stand-in on http://127.0.0.1:" + p + "/smgk/api.php");
        System.out.println("data: " + s.dataDir.getAbsolutePath() + "  store: " + s.storeDir.getAbsolutePath());
        System.out.println("Run the app with -Dsva.host=127.0.0.1:" + p + " -Dsva.socket.port=" + s.fileServer.getLocalPort());
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) that stores into a new temp folder; returns the port. */
    public static int start(int port, String dataDir) throws IOException {
        return start(port, dataDir, null);
    }

    public static synchronized int start(int port, String dataDir, String storeDir) throws IOException {
        File store = storeDir == null ? Files.createTempDirectory("sva-stub").toFile() : new File(storeDir);
        store.mkdirs();
        SurveyServer s = new SurveyServer(new File(dataDir), store);
        s.listen(port, 0);
        int p = s.server.getAddress().getPort();
        RUNNING.put(p, s);
        return p;
    }

    public static synchronized void stop(int port) {
        SurveyServer s = RUNNING.remove(port);
        if (s != null) {
            s.server.stop(0);
            try {
                s.fileServer.close();
            } catch (IOException e) {
                // already closed
            }
            STOPPED.put(port, s);
        }
    }

    /** Starts a stopped server again on its ports, with its data and what it stored. */
    public static synchronized void restart(int port) throws IOException {
        SurveyServer s = STOPPED.remove(port);
        s.listen(port, s.fileServer.getLocalPort());
        RUNNING.put(port, s);
    }

    /** The folder where the server on this port stores state.json and the uploaded files. */
    public static synchronized File storeDir(int port) {
        SurveyServer s = RUNNING.containsKey(port) ? RUNNING.get(port) : STOPPED.get(port);
        return s.storeDir;
    }

    /** The port of the server that startShared started in this class loader, or null. */
    private static Integer shared;

    /**
     * One server per class loader for tests (Robolectric loads this class and NetTool anew in each
     * sandbox, and NetTool reads sva.host once): the first call starts a server on a free port with
     * stubs/server/data and sets sva.host to 127.0.0.1:PORT and sva.socket.port to its file port.
     * Returns that port.
     */
    public static synchronized int startShared() throws IOException {
        if (shared == null) {
            shared = start(0, "stubs/server/data");
            System.setProperty("sva.socket.port", String.valueOf(RUNNING.get(shared).fileServer.getLocalPort()));
            System.setProperty("sva.host", "127.0.0.1:" + shared);
        }
        return shared;
    }

    private SurveyServer(File dataDir, File storeDir) {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        File f = new File(storeDir, "state.json");
        Map<String, Object> st = f.exists() ? obj(Json.parse(read(f))) : new LinkedHashMap<String, Object>();
        for (String k : new String[]{"users", "answers"}) {
            if (!st.containsKey(k)) st.put(k, new ArrayList<Object>());
        }
        for (String k : new String[]{"sessions", "profiles", "task_status", "tickets", "locations"}) {
            if (!st.containsKey(k)) st.put(k, new LinkedHashMap<String, Object>());
        }
        this.state = st;
    }

    // ---------------------------------------------------------------- HTTP

    /** Serves HTTP on port and the file transfer on filePort (0 = a free port), both on 127.0.0.1. */
    private void listen(int port, int filePort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Handler());
        server.start();
        listenFiles(filePort);
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                String[] seg = path.replaceAll("^/+", "").split("/", 2);
                String rest = seg.length > 1 ? seg[1] : "";
                if (rest.equals("api.php")) {
                    Map<String, Object> params = parseQuery(ex.getRequestURI().getRawQuery());
                    params.putAll(parseBody(ex));
                    String c = str(params.get("c"));
                    String a = str(params.get("a"));
                    Object reply;
                    synchronized (SurveyServer.this) {
                        reply = api(c, a, params, ex.getRequestHeaders().getFirst("Host"), seg[0]);
                    }
                    send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                } else if (rest.startsWith("download/")) {
                    sendFile(ex, new File(dataDir, rest));
                } else if (rest.startsWith("upload/")) {
                    sendFile(ex, new File(storeDir, rest));
                } else if (rest.startsWith("notice/")) {
                    Map<String, Object> n = find(list("notices.json"), "id", rest.substring(7));
                    String html = n == null ? "" : "<html><head><meta charset=\"utf-8\"><title>" + str(n.get("title"))
                            + "</title></head><body><h3>" + str(n.get("title")) + "</h3><p>" + str(n.get("content")) + "</p></body></html>";
                    send(ex, n == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- file socket

    private void listenFiles(int port) throws IOException {
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        fileServer = ss;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        final Socket c = ss.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                receive(c);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop
                    }
                }
            }
        }, "sva-stub-files");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The transfer the app makes after file/getticket (BigFileUploadTool): the client sends
     * "Content-Length=N;filename=F;sourceid=S;uid=U;ticket=T\r\n", the server answers
     * "sourceid=S;position=P;path=PATH\r\n" (path "false" when the ticket is not the user's) and
     * the client sends the file from byte P. A sourceid the server gave before resumes that file.
     */
    private void receive(Socket c) {
        try (Socket sock = c) {
            InputStream in = sock.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
                if (b != '\r') line.write(b);
            }
            Map<String, String> head = new HashMap<>();
            for (String kv : line.toString("UTF-8").split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) head.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
            }
            OutputStream out = sock.getOutputStream();
            String sourceid = str(head.get("sourceid"));
            String path;
            Map<String, Object> ticket;
            synchronized (this) {
                ticket = obj(obj(state.get("tickets")).get(str(head.get("ticket"))));
                if (ticket.isEmpty() || !str(ticket.get("uid")).equals(str(head.get("uid")))) {
                    out.write("sourceid=;position=0;path=false\r\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                path = transfers.get(sourceid);
                if (path == null) {
                    sourceid = token();
                    path = uploadPath(str(ticket.get("stype")), str(ticket.get("sid")), str(head.get("filename")));
                    transfers.put(sourceid, path);
                }
            }
            File dest = new File(storeDir, path);
            dest.getParentFile().mkdirs();
            long length = Long.parseLong(str(head.get("Content-Length")));
            long got = dest.length();
            out.write(("sourceid=" + sourceid + ";position=" + got + ";path=" + path + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            try (OutputStream file = new java.io.FileOutputStream(dest, true)) {
                byte[] buf = new byte[8192];
                int n;
                while (got < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - got))) != -1) {
                    file.write(buf, 0, n);
                    got += n;
                }
            }
            if (got == length) {
                synchronized (this) {
                    transfers.remove(sourceid);
                    if ("2".equals(str(ticket.get("stype")))) {
                        addUpload(ownAnswer(num(ticket.get("uid")), str(ticket.get("sid"))), path);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile() || f.getPath().contains("..")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = f.getName().endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, Object> parseQuery(String raw) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
        }
        return m;
    }

    /** Form decoding: '+' is a space, %XX a byte, other chars their own bytes; the bytes are UTF-8. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Form fields as strings; a multipart file field becomes an Upload. */
    private static Map<String, Object> parseBody(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            return parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parseQuery(new String(body, StandardCharsets.ISO_8859_1));
    }

    static class Upload {
        String name;
        byte[] bytes;
    }

    private static Map<String, Object> parseMultipart(byte[] body, byte[] delim) {
        Map<String, Object> m = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.name = filename;
                    u.bytes = content;
                    m.put(name, u);
                } else {
                    m.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return m;
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- API

    static class Fail extends RuntimeException {
        final Integer code;

        Fail(String msg) {
            this(msg, null);
        }

        Fail(String msg, Integer code) {
            super(msg);
            this.code = code;
        }
    }

    private Object api(String c, String a, Map<String, Object> p, String host, String web) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = call(c + "/" + a, p, "http://" + host + "/" + web + "/");
            reply.put("success", 1);
            reply.put("data", data);
        } catch (Fail f) {
            reply.put("success", 0);
            if (f.code != null) reply.put("code", f.code);
            reply.put("msg", f.getMessage());
        }
        return reply;
    }

    private Object call(String ca, Map<String, Object> p, String base) {
        switch (ca) {
            case "user/login":
                return login(p);
            case "user/checksn":
                return map("code", sessionCode(str(p.get("sn"))));
            case "user/companyList":
                return page(list("companies.json"), p, true);
            case "user/regVisitor":
                return register(p);
            default:
        }
        String sn = str(p.get("sn"));
        int code = sessionCode(sn);
        if (code != 1) throw new Fail(code == -2 ? "凭证过期" : "凭证无效", code);
        long uid = num(obj(obj(state.get("sessions")).get(sn)).get("uid"));
        Map<String, Object> user = user(uid);
        switch (ca) {
            case "user/getinfo":
                return userInfo(user);
            case "user/setAvatar":
                return setAvatar(user, p, base);
            case "survey/getsites":
                return page(filterSites(p), p, false);
            case "survey/getHallProjects":
                return page(projects(uid, p, true), p, false);
            case "survey/getprojects":
                return page(projects(uid, p, false), p, false);
            case "survey/projectdetail":
                return projectView(project(str(p.get("id"))), uid);
            case "survey/gettasks":
                return page(tasks(uid, p, base), p, false);
            case "survey/taskstatus":
                return taskStatus(uid, p);
            case "survey/getQuestion":
                return getQuestion(uid, p);
            case "survey/questionInfo":
                return questionInfo(p);
            case "survey/getCascade":
                return getCascade(p);
            case "survey/getQuestionWaterMark":
                return waterMark(user, p);
            case "survey/getDefaultContent":
                return defaultContent(uid, p);
            case "survey/saveAnswerOffline":
                return saveAnswer(uid, p);
            case "survey/saveAnswerData":
                return saveAnswerData(uid, p);
            case "survey/answerstatus":
                return answerStatus(uid, p);
            case "survey/answerstat":
                return answerStat(uid);
            case "survey/getShortAnswers":
                return page(shortAnswers(uid, p), p, true);
            case "survey/getLoseScore":
                return loseScore(uid, p);
            case "survey/getnotices":
                return page(notices(p, base), p, false);
            case "survey/getTopAds":
                return map("ls", ads(base));
            case "survey/getAreaList":
                return list("areas.json");
            case "survey/getJiLinCity":
                return map("data", list("towns.json"));
            case "survey/saveVisitorLocation":
                return saveLocation(uid, p);
            case "file/getticket":
                return ticket(uid, p);
            case "file/upload":
            case "file/uploadPicture":
                return upload(uid, p, ca.endsWith("Picture"));
            default:
                throw new Fail("未知接口 " + ca);
        }
    }

    // ---- users and sessions

    private List<Object> allUsers() {
        List<Object> all = new ArrayList<>(list("users.json"));
        all.addAll(arr(state.get("users")));
        return all;
    }

    private Map<String, Object> user(long uid) {
        for (Object o : allUsers()) {
            if (num(obj(o).get("uid")) == uid) return obj(o);
        }
        throw new Fail("用户不存在", -1);
    }

    private int sessionCode(String sn) {
        Object s = obj(state.get("sessions")).get(sn);
        if (sn.isEmpty() || s == null) return -1;
        return now() - num(obj(s).get("time")) > SESSION_SECONDS ? -2 : 1;
    }

    private Object login(Map<String, Object> p) {
        String name = str(p.get("username"));
        String pwd = str(p.get("password"));
        if (name.isEmpty() || pwd.isEmpty()) throw new Fail("请输入用户名和密码");
        for (Object o : allUsers()) {
            Map<String, Object> u = obj(o);
            if (name.equals(str(u.get("username"))) || name.equals(str(u.get("mobile")))) {
                if (!pwd.equals(str(u.get("password")))) throw new Fail("密码错误");
                String sn = token();
                obj(state.get("sessions")).put(sn, map("uid", u.get("uid"), "time", now()));
                save();
                Map<String, Object> info = userInfo(u);
                info.put("sn", sn);
                return info;
            }
        }
        throw new Fail("用户不存在");
    }

    /** The user without password; avatar as last set, balance from passed answers. */
    private Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> info = new LinkedHashMap<>(u);
        info.remove("password");
        Map<String, Object> prof = obj(obj(state.get("profiles")).get(str(u.get("uid"))));
        info.putAll(prof);
        double balance = 0;
        for (Object o : arr(state.get("answers"))) {
            Map<String, Object> an = obj(o);
            if (num(an.get("uid")) == num(u.get("uid")) && num(an.get("status")) == 4) {
                Map<String, Object> t = taskOrNull(str(an.get("task_id")));
                balance += t == null ? 0 : bonus(t);
            }
        }
        info.put("balance", String.format("%.2f", balance));
        Map<String, Object> company = find(list("companies.json"), "id", str(u.get("company_id")));
        if (company != null) info.put("company_name", company.get("name"));
        return info;
    }

    private Object register(Map<String, Object> p) {
        String[] need = {"username", "password", "nickname", "email", "mobile", "company_id"};
        for (String k : need) {
            if (str(p.get(k)).isEmpty()) throw new Fail("缺少" + k);
        }
        long max = 0;
        for (Object o : allUsers()) {
            Map<String, Object> u = obj(o);
            if (str(u.get("username")).equals(str(p.get("username"))) || str(u.get("mobile")).equals(str(p.get("mobile")))) {
                throw new Fail("用户名或手机号已注册");
            }
            max = Math.max(max, num(u.get("uid")));
        }
        if (find(list("companies.json"), "id", str(p.get("company_id"))) == null) throw new Fail("公司不存在");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", max + 1);
        for (String k : need) u.put(k, p.get(k));
        u.put("sex", 1);
        u.put("avatar", "");
        u.put("user_no", String.format("V%04d", max + 1));
        arr(state.get("users")).add(u);
        save();
        return map("uid", max + 1);
    }

    private Object setAvatar(Map<String, Object> user, Map<String, Object> p, String base) {
        String path = str(p.get("path"));
        if (!path.startsWith("upload/") || path.contains("..") || !new File(storeDir, path).isFile()) {
            throw new Fail("图片不存在");
        }
        String url = base + path;
        obj(state.get("profiles")).put(str(user.get("uid")), map("avatar", url));
        save();
        return map("url", url);
    }

    // ---- projects, sites, tasks

    private Map<String, Object> project(String id) {
        Map<String, Object> pr = find(list("projects.json"), "id", id);
        if (pr == null) throw new Fail("项目不存在");
        return pr;
    }

    private List<Object> userTasks(long uid) {
        List<Object> out = new ArrayList<>();
        for (Object o : list("tasks.json")) {
            if (num(obj(o).get("uid")) == uid) out.add(o);
        }
        return out;
    }

    private int taskStatusOf(Map<String, Object> t) {
        Object s = obj(state.get("task_status")).get(str(t.get("id")));
        return (int) num(s != null ? s : t.get("status"));
    }

    private Map<String, Object> projectView(Map<String, Object> pr, long uid) {
        Map<String, Object> v = new LinkedHashMap<>(pr);
        int all = 0;
        int wait = 0;
        for (Object o : userTasks(uid)) {
            if (str(obj(o).get("project_id")).equals(str(pr.get("id")))) {
                all++;
                if (taskStatusOf(obj(o)) < 2) wait++;
            }
        }
        v.put("task_num", all);
        v.put("wait_num", wait);
        List<Object> audit = arr(pr.get("audit_list"));
        if (!audit.isEmpty()) {
            v.put("nickname", obj(audit.get(0)).get("nickname"));
            v.put("mobile", obj(audit.get(0)).get("mobile"));
        }
        return v;
    }

    private List<Object> projects(long uid, Map<String, Object> p, boolean hall) {
        long[] win = window(p);
        String name = str(p.get("name"));
        List<Object> out = new ArrayList<>();
        for (Object o : list("projects.json")) {
            Map<String, Object> pr = obj(o);
            Map<String, Object> v = projectView(pr, uid);
            if (!hall && num(v.get("task_num")) == 0) continue;
            if (!matches(pr, p, "ptype") || !matches(pr, p, "ctype")) continue;
            if (!name.isEmpty() && !str(pr.get("name")).contains(name)) continue;
            if (num(pr.get("start_time")) > win[1] || num(pr.get("end_time")) < win[0]) continue;
            out.add(v);
        }
        sort(out, p);
        return out;
    }

    private List<Object> filterSites(Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (Object o : list("sites.json")) {
            Map<String, Object> s = obj(o);
            if (!str(s.get("name")).contains(str(p.get("name")))) continue;
            if (!str(s.get("code")).contains(str(p.get("code")))) continue;
            out.add(s);
        }
        return out;
    }

    private Map<String, Object> taskOrNull(String id) {
        return find(list("tasks.json"), "id", id);
    }

    private double bonus(Map<String, Object> t) {
        Object b = t.get("bonus");
        return dbl(b != null ? b : project(str(t.get("project_id"))).get("bonus"));
    }

    /** A task as the lists read it: joined with its project and site, counts from stored answers. */
    private Map<String, Object> taskView(Map<String, Object> t, String base) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        Map<String, Object> pr = project(str(t.get("project_id")));
        v.put("project_name", pr.get("name"));
        v.put("question_id", pr.get("question_id"));
        v.put("short_qid", pr.get("short_qid"));
        v.put("bonus", String.format("%.2f", bonus(t)));
        List<Object> audit = arr(pr.get("audit_list"));
        if (!audit.isEmpty()) v.put("auditor", audit.get(0));
        Map<String, Object> site = find(list("sites.json"), "id", str(t.get("site_id")));
        if (site != null) {
            v.put("site_name", site.get("name"));
            v.put("address", site.get("address"));
            v.put("lat", site.get("lat"));
            v.put("lng", site.get("lng"));
            v.put("site_path", site.get("province") + "/" + site.get("city") + "/" + site.get("town") + "/" + site.get("name"));
        }
        int act = 0;
        int complete = 0;
        int pass = 0;
        long last = num(t.get("last_time"));
        for (Object o : arr(state.get("answers"))) {
            Map<String, Object> an = obj(o);
            if (!str(an.get("task_id")).equals(str(t.get("id"))) || num(an.get("status")) == 5) continue;
            act++;
            if (num(an.get("status")) >= 2) complete++;
            if (num(an.get("status")) == 4) pass++;
            last = Math.max(last, num(an.get("create_time")));
        }
        v.put("act_num", act);
        v.put("complete_num", complete);
        v.put("pass_num", pass);
        v.put("last_time", last);
        v.put("status", taskStatusOf(t));
        v.put("days", String.valueOf(Math.max(0, (num(t.get("end_time")) - now() + 86399) / 86400)));
        v.put("question_url", base + "api.php?c=survey&a=getQuestion&task_id=" + t.get("id"));
        return v;
    }

    private List<Object> tasks(long uid, Map<String, Object> p, String base) {
        long[] win = window(p);
        int status = (int) num(p.get("status"));
        String site = str(p.get("site_name"));
        List<Object> out = new ArrayList<>();
        for (Object o : userTasks(uid)) {
            Map<String, Object> v = taskView(obj(o), base);
            if (!matches(v, p, "project_id")) continue;
            if (status != 0 && num(v.get("status")) != status) continue;
            if (!site.isEmpty() && !str(v.get("site_name")).contains(site)) continue;
            if (num(v.get("last_time")) < win[0] || num(v.get("last_time")) > win[1]) continue;
            out.add(v);
        }
        sort(out, p);
        return out;
    }

    private Map<String, Object> ownTask(long uid, String id) {
        Map<String, Object> t = taskOrNull(id);
        if (t == null || num(t.get("uid")) != uid) throw new Fail("任务不存在");
        return t;
    }

    private Object taskStatus(long uid, Map<String, Object> p) {
        Map<String, Object> t = ownTask(uid, str(p.get("id")));
        int status = (int) num(p.get("status"));
        if (status < 0 || status > 2) throw new Fail("状态无效");
        if (status == 2 && num(taskView(t, "").get("act_num")) < num(t.get("num"))) {
            throw new Fail("任务未完成");
        }
        obj(state.get("task_status")).put(str(t.get("id")), status);
        save();
        return map("id", t.get("id"), "status", status);
    }

    // ---- questionnaires

    private Map<String, Object> questionnaire(String id) {
        String file = "questions/" + id + ".json";
        if (!new File(dataDir, file).isFile()) throw new Fail("问卷不存在");
        return obj(data(file));
    }

    private Object getQuestion(long uid, Map<String, Object> p) {
        Map<String, Object> pr;
        if (!str(p.get("task_id")).isEmpty()) {
            pr = project(str(ownTask(uid, str(p.get("task_id"))).get("project_id")));
        } else {
            pr = project(str(p.get("project_id")));
        }
        String key = "1".equals(str(p.get("flag"))) ? "short_qid" : "question_id";
        return questionnaire(str(pr.get(key)));
    }

    private Object questionInfo(Map<String, Object> p) {
        Map<String, Object> pr = project(str(p.get("project_id")));
        Map<String, Object> q = questionnaire(str(pr.get("question_id")));
        return map("project_id", pr.get("id"), "question_id", pr.get("question_id"), "title", q.get("title"), "version", q.get("version"));
    }

    private Object getCascade(Map<String, Object> p) {
        Object c = obj(data("cascades.json")).get(str(p.get("question_id")));
        if (c == null) throw new Fail("无级联数据");
        return c;
    }

    private Object waterMark(Map<String, Object> user, Map<String, Object> p) {
        Map<String, Object> pr = project(str(p.get("project_id")));
        return map("project_id", pr.get("id"), "text", str(pr.get("watermark")) + " " + str(user.get("nickname")),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "data", new ArrayList<Object>());
    }

    /** Answers of the newest stored answer of this project whose question no 1 was default_id. */
    private Object defaultContent(long uid, Map<String, Object> p) {
        String pid = str(p.get("pid"));
        String id = str(p.get("default_id"));
        List<Object> content = new ArrayList<>();
        List<Object> answers = arr(state.get("answers"));
        for (int i = answers.size() - 1; i >= 0 && !id.isEmpty(); i--) {
            Map<String, Object> an = obj(answers.get(i));
            if (!str(an.get("project_id")).equals(pid)) continue;
            List<Map<String, Object>> flat = flatAnswers(an);
            boolean hit = false;
            for (Map<String, Object> qa : flat) {
                if ("1".equals(str(qa.get("no"))) && id.equals(str(qa.get("answer")))) hit = true;
            }
            if (!hit) continue;
            for (Map<String, Object> qa : flat) {
                content.add(map("qid", qa.get("qid"), "content", qa.get("answer")));
            }
            break;
        }
        return map("pid", pid, "content", content);
    }

    // ---- answers

    private List<Map<String, Object>> flatAnswers(Map<String, Object> an) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object data = an.get("answer_data");
        if (!(data instanceof Map)) return out;
        for (Object group : arr(obj(data).get("answers"))) {
            if (group instanceof List) {
                for (Object qa : arr(group)) out.add(obj(qa));
            } else if (group instanceof Map) {
                out.add(obj(group));
            }
        }
        return out;
    }

    private Map<String, Object> ownAnswer(long uid, String aid) {
        for (Object o : arr(state.get("answers"))) {
            Map<String, Object> an = obj(o);
            if (str(an.get("aid")).equals(aid) && num(an.get("uid")) == uid) return an;
        }
        throw new Fail("答卷不存在");
    }

    private Object saveAnswer(long uid, Map<String, Object> p) {
        Map<String, Object> t = ownTask(uid, str(p.get("task_id")));
        Object data;
        try {
            data = Json.parse(str(p.get("answer_data")));
        } catch (RuntimeException e) {
            throw new Fail("答案数据格式错误");
        }
        if (!(data instanceof Map)) throw new Fail("答案数据格式错误");
        String ukey = str(p.get("ukey"));
        Map<String, Object> an = null;
        for (Object o : arr(state.get("answers"))) {
            Map<String, Object> old = obj(o);
            if (!ukey.isEmpty() && ukey.equals(str(old.get("ukey"))) && num(old.get("uid")) == uid) an = old;
        }
        if (an == null) {
            an = new LinkedHashMap<>();
            long max = 0;
            for (Object o : arr(state.get("answers"))) max = Math.max(max, num(obj(o).get("aid")));
            an.put("aid", max + 1);
            an.put("uid", uid);
            an.put("status", 1);
            an.put("files", new LinkedHashMap<String, Object>());
            an.put("create_time", now());
            arr(state.get("answers")).add(an);
        }
        an.put("task_id", t.get("id"));
        an.put("project_id", t.get("project_id"));
        an.put("question_id", obj(data).get("qid"));
        an.put("ukey", ukey);
        an.put("answer_data", data);
        for (String k : new String[]{"version", "lat", "lng", "satellite_time", "address", "location_describe"}) {
            an.put(k, str(p.get(k)));
        }
        save();
        return map("aid", an.get("aid"));
    }

    private Object saveAnswerData(long uid, Map<String, Object> p) {
        Map<String, Object> an = ownAnswer(uid, str(p.get("answer_id")));
        String no = str(p.get("question_no"));
        if (no.isEmpty()) throw new Fail("缺少题号");
        String value = str(p.get("answer_data"));
        obj(an.get("files")).put(no, value);
        for (Map<String, Object> qa : flatAnswers(an)) {
            if (no.equals(str(qa.get("no")))) qa.put("answer", value);
        }
        save();
        return map("aid", an.get("aid"), "question_no", no);
    }

    private Object answerStatus(long uid, Map<String, Object> p) {
        Map<String, Object> an = ownAnswer(uid, str(p.get("answer_id")));
        int status = (int) num(p.get("status"));
        if (status < 1 || status > 2) throw new Fail("状态无效");
        an.put("status", status);
        save();
        return map("aid", an.get("aid"), "status", status);
    }

    private Object answerStat(long uid) {
        int[] n = new int[6];
        for (Object o : arr(state.get("answers"))) {
            Map<String, Object> an = obj(o);
            if (num(an.get("uid")) == uid) n[(int) num(an.get("status"))]++;
        }
        return map("wait_num", String.valueOf(n[1]), "complete_num", String.valueOf(n[2]), "audit_num", String.valueOf(n[3]),
                "pass_num", String.valueOf(n[4]), "invalid_num", String.valueOf(n[5]));
    }

    private List<Object> shortAnswers(long uid, Map<String, Object> p) {
        String pid = str(p.get("project_id"));
        if (!pid.isEmpty()) project(pid);
        long[] win = window(p);
        List<Object> out = new ArrayList<>();
        for (Object o : arr(state.get("answers"))) {
            Map<String, Object> an = obj(o);
            // Without a project_id (the begun list of all projects) every project's short answers count.
            if (num(an.get("uid")) != uid || (!pid.isEmpty() && !str(an.get("project_id")).equals(pid))) continue;
            Map<String, Object> pr = project(str(an.get("project_id")));
            if (!str(an.get("question_id")).equals(str(pr.get("short_qid")))) continue;
            String title = str(questionnaire(str(pr.get("short_qid"))).get("title"));
            long time = num(an.get("create_time"));
            if (time < win[0] || time > win[1]) continue;
            Map<String, Object> tv = taskView(taskOrNull(str(an.get("task_id"))), "");
            // The task's own fields too: the begun list hands the row on to the questionnaire as its task.
            Map<String, Object> v = new LinkedHashMap<>(tv);
            v.put("aid", an.get("aid"));
            v.put("ukey", an.get("ukey"));
            v.put("task_id", an.get("task_id"));
            v.put("site_address", tv.get("address"));
            v.put("question_title", title);
            // Milliseconds, as the begun list keeps and shows it (like the local rows' to_time).
            v.put("create_time", String.valueOf(time * 1000));
            out.add(v);
        }
        Collections.reverse(out);
        return out;
    }

    /** Questions of the questionnaire that the stored answer left empty lose their score. */
    private Object loseScore(long uid, Map<String, Object> p) {
        Map<String, Object> an = ownAnswer(uid, str(p.get("thisid")));
        Map<String, Object> q = questionnaire(str(p.get("question_id")));
        Map<String, String> given = new HashMap<>();
        for (Map<String, Object> qa : flatAnswers(an)) {
            if (!str(qa.get("answer")).isEmpty()) given.put(str(qa.get("no")), str(qa.get("answer")));
        }
        List<Object> lose = new ArrayList<>();
        for (Object o : arr(q.get("questions"))) {
            String no = str(obj(o).get("no"));
            if (!given.containsKey(no)) lose.add(map("qno", no, "rno", "", "eno", ""));
        }
        return map("thisid", an.get("aid"), "list", lose);
    }

    // ---- notices, locations, files

    private List<Object> notices(Map<String, Object> p, String base) {
        List<Object> out = new ArrayList<>();
        for (Object o : list("notices.json")) {
            Map<String, Object> n = new LinkedHashMap<>(obj(o));
            if (!matches(n, p, "ntype")) continue;
            if (str(n.get("url")).isEmpty()) n.put("url", base + "notice/" + n.get("id"));
            out.add(n);
        }
        Collections.sort(out, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Long.compare(num(obj(b).get("last_time")), num(obj(a).get("last_time")));
            }
        });
        return out;
    }

    /** Ads with notice_url pointing at the notice page they name (notice_id). */
    private List<Object> ads(String base) {
        List<Object> out = new ArrayList<>();
        for (Object o : list("ads.json")) {
            Map<String, Object> ad = new LinkedHashMap<>(obj(o));
            ad.put("notice_url", ad.get("notice_id") == null ? "" : base + "notice/" + ad.remove("notice_id"));
            out.add(ad);
        }
        return out;
    }

    private Object saveLocation(long uid, Map<String, Object> p) {
        if (str(p.get("lat")).isEmpty() || str(p.get("lng")).isEmpty()) throw new Fail("缺少位置");
        Map<String, Object> loc = obj(obj(state.get("locations")).get(String.valueOf(uid)));
        List<Object> points = loc.containsKey("points") ? arr(loc.get("points")) : new ArrayList<Object>();
        points.add(map("lat", p.get("lat"), "lng", p.get("lng"), "address", str(p.get("address")), "time", now()));
        obj(state.get("locations")).put(String.valueOf(uid), map("points", points));
        save();
        return map("count", points.size());
    }

    private Object ticket(long uid, Map<String, Object> p) {
        if (str(p.get("sid")).isEmpty()) throw new Fail("缺少sid");
        if ("2".equals(str(p.get("stype")))) ownAnswer(uid, str(p.get("sid")));
        String t = token();
        obj(state.get("tickets")).put(t, map("uid", uid, "stype", str(p.get("stype")), "sid", str(p.get("sid")), "time", now()));
        save();
        return map("ticket", t);
    }

    /** Stores the "file" field under upload/{stype}/{sid}/; answer files (stype 2) must name the user's answer. */
    private Object upload(long uid, Map<String, Object> p, boolean picture) {
        Object f = p.get("file");
        if (!(f instanceof Upload)) throw new Fail("没有文件");
        Upload up = (Upload) f;
        String stype = str(p.get("stype")).replaceAll("[^0-9A-Za-z]", "");
        String sid = str(p.get("sid")).replaceAll("[^0-9A-Za-z]", "");
        if (stype.isEmpty() || sid.isEmpty()) throw new Fail("缺少stype或sid");
        Map<String, Object> an = "2".equals(stype) ? ownAnswer(uid, sid) : null;
        String path = uploadPath(stype, sid, up.name);
        File dest = new File(storeDir, path);
        dest.getParentFile().mkdirs();
        try {
            Files.write(dest.toPath(), up.bytes);
        } catch (IOException e) {
            throw new Fail("保存失败");
        }
        if (an != null) addUpload(an, path);
        return map("path", path, "size", up.bytes.length, "picture", picture ? 1 : 0);
    }

    /** Where a file sent for stype/sid is stored: upload/{stype}/{sid}/{time}_{name}, each part cut to safe characters. */
    private static String uploadPath(String stype, String sid, String filename) {
        return "upload/" + stype.replaceAll("[^0-9A-Za-z]", "") + "/" + sid.replaceAll("[^0-9A-Za-z]", "") + "/"
                + System.currentTimeMillis() + "_" + new File(filename).getName().replaceAll("[^0-9A-Za-z._-]", "_");
    }

    /** Adds a stored file to the answer's uploads. */
    private void addUpload(Map<String, Object> an, String path) {
        List<Object> files = an.containsKey("uploads") ? arr(an.get("uploads")) : new ArrayList<Object>();
        files.add(path);
        an.put("uploads", files);
        save();
    }

    // ---------------------------------------------------------------- helpers

    /** Page as the lists read it: now_page, total and ls (ls left out when empty unless always). */
    private static Map<String, Object> page(List<Object> all, Map<String, Object> p, boolean always) {
        int size = (int) num(p.get("page_size"));
        if (size <= 0) size = 20;
        int index = (int) Math.max(1, num(p.get("page_index")));
        int from = Math.min(all.size(), (index - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("now_page", index);
        m.put("page_size", size);
        m.put("total", all.size());
        if (always || !all.isEmpty()) m.put("ls", new ArrayList<Object>(all.subList(from, to)));
        return m;
    }

    /**
     * [from, to] in seconds from from_time/to_time: a from_time of 1, 2 or 3 means today, the last
     * week or the last month; larger values are times (milliseconds when above 10^11).
     */
    private static long[] window(Map<String, Object> p) {
        long from = num(p.get("from_time"));
        long to = num(p.get("to_time"));
        long now = now();
        long start = Long.MIN_VALUE;
        if (from >= 1 && from <= 3) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            start = from == 1 ? c.getTimeInMillis() / 1000 : now - (from == 2 ? 7L : 30L) * 86400;
        } else if (from > 3) {
            start = from > 100000000000L ? from / 1000 : from;
        }
        long end = to <= 0 ? Long.MAX_VALUE : (to > 100000000000L ? to / 1000 : to);
        return new long[]{start, end};
    }

    private static boolean matches(Map<String, Object> item, Map<String, Object> p, String key) {
        String want = str(p.get(key));
        return want.isEmpty() || want.equals(str(item.get(key)));
    }

    private static void sort(List<Object> items, Map<String, Object> p) {
        final String field = str(p.get("_field"));
        if (field.isEmpty()) return;
        final boolean desc = "desc".equalsIgnoreCase(str(p.get("_order")));
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                String x = str(obj(a).get(field));
                String y = str(obj(b).get(field));
                int r;
                try {
                    r = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                } catch (NumberFormatException e) {
                    r = x.compareTo(y);
                }
                return desc ? -r : r;
            }
        });
    }

    private List<Object> list(String file) {
        return arr(data(file));
    }

    private synchronized Object data(String file) {
        if (!data.containsKey(file)) data.put(file, Json.parse(read(new File(dataDir, file))));
        return data.get(file);
    }

    private static Map<String, Object> find(List<Object> items, String key, String value) {
        for (Object o : items) {
            if (str(obj(o).get(key)).equals(value)) return obj(o);
        }
        return null;
    }

    private void save() {
        File f = new File(storeDir, "state.json");
        try {
            Files.write(f.toPath(), Json.write(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Fail("数据文件缺失: " + f.getName());
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> arr(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    private static String str(Object o) {
        return o == null || o instanceof Upload ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        return (long) dbl(o);
    }

    private static double dbl(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A small JSON reader/writer: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) throw new IllegalArgumentException("JSON: extra text at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
            char ch = s.charAt(i);
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (ch == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("JSON: bad value at " + st);
            if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
            return Long.parseLong(n);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("JSON: expected " + c + " at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<?, ?> e = it.next();
                    quote(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    if (it.hasNext()) sb.append(',');
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                List<?> l = (List<?>) o;
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) sb.append(',');
                    write(l.get(k), sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                quote(String.valueOf(o), sb);
            }
        }

        private static void quote(String v, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < v.length(); k++) {
                char c = v.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
