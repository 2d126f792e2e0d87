// Stand-in for the app's backend (app.example, files.example, pages.example), which can't be had:
// a small HTTP server of our own, written from the app's own calls (SignInApi, AppInfoApi,
// FileUploadApi, FeedbackService, AppPaths, ApiConfig, SignatureInterceptor). The JDK's HttpServer
// carries the HTTP; the state lives in memory (BackendState). Replies have the app's ApiResponse
// shape {code, message, body}, code 200 being success. Verification codes go to an SMS outbox that
// tests read with lastCode(phone) and people with GET /sms/outbox?phone=... or the log.
// Point the app at it with -Ddiscipline.server=http://127.0.0.1:<port>/
package com.soldabex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The setting the app reads (ApiConfig, AppPaths) to find this server. */
    public static final String SERVER_PROPERTY = "discipline.server";

    static final String CLOCK_RECORD = "/eversunshine-discipline/clock/record";
    static final String APP_VERSION = "/example-desktop/apk/version/one";
    static final String FILE_UPLOAD = "/fileserver/file/upload";
    static final String FILE_BROWSE = "/fileserver/file/browse/";
    static final String FILE_DOWNLOAD = "/fileserver/file/download/";
    static final String PRIVACY_PAGE = "/download/self/self-privacy-agree.html";
    static final String AGREEMENT_PAGE = "/download/self/self-use-agree.html";
    static final String HELP_PAGE = "/download/self/self-help.html";
    static final String SMS_OUTBOX = "/sms/outbox";

    // FeedbackService paths (the app's Retrofit interface names them).
    static final String VERIFY_CODE = "/eversunshine-discipline/user/verifyCode";
    static final String PHONE_LOGIN = "/eversunshine-discipline/user/login";
    static final String PHONE_BIND = "/eversunshine-discipline/user/bind";
    static final String EDIT_CHILDREN = "/eversunshine-discipline/user/info";
    static final String DEVICE_REGISTER = "/eversunshine-discipline/device/register";
    static final String FEEDBACK = "/eversunshine-discipline/feedback";
    static final String USE = "/eversunshine-discipline/statistics/use";
    static final String LOGOUT = "/eversunshine-discipline/user/logout";

    private interface Api {
        Object handle(Request request) throws Exception;
    }

    private final BackendState state = new BackendState();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Map<String, Api>> routes = new HashMap<>();
    private final Map<String, Deque<int[]>> httpFaults = new HashMap<>();
    private final Map<String, Deque<Object[]>> apiFaults = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        route("PUT", CLOCK_RECORD, r -> state.addCheckIn(r.user(),
                r.required("startTime"), r.required("endTime"), r.param("remark")));
        route("GET", CLOCK_RECORD, r -> state.checkInPage(r.longParam("startPosition", 0),
                (int) r.longParam("maxResult", 20), r.longParam("id", -1)));
        route("GET", APP_VERSION, r -> {
            if (!"EXAMPLE_SELF_DISCIPLINE".equals(r.param("apkVersionType"))) {
                throw new BackendState.ApiError(400, "未知的版本类型");
            }
            return state.version();
        });
        route("POST", FILE_UPLOAD, r -> {
            Multipart.Part part = r.filePart();
            if (part == null) {
                throw new BackendState.ApiError(400, "没有上传文件");
            }
            return state.storeFile(part.fileName, part.contentType, part.data,
                    r.param("fileClass"), r.user().id);
        });
        route("POST", VERIFY_CODE, r -> state.sendCode(r.required("phone"), r.param("app")));
        route("POST", PHONE_LOGIN, r -> state.login(r.required("phone"), r.required("code"), r.param("app")));
        route("POST", PHONE_BIND, r -> state.bind(r.required("phone"), r.param("nickName"),
                r.param("portrait"), r.required("code"), r.param("wechatOpenid"), r.param("app")));
        route("PUT", EDIT_CHILDREN, r -> state.editUser(r.user(), r.param("nickName"), r.param("portrait"),
                r.param("remark")));
        route("POST", DEVICE_REGISTER, r -> state.registerDevice(r.user(), r.param("deviceId"),
                r.param("os"), r.param("model"), r.param("pushToken"), r.param("versionName")));
        route("POST", FEEDBACK, r -> state.addFeedback(r.userOrNull(), r.param("question"), r.param("contact")));
        route("POST", USE, r -> state.reportUse(r.userOrNull()));
        route("POST", LOGOUT, r -> {
            state.logout(r.user());
            return null;
        });
    }

    private void route(String method, String path, Api api) {
        routes.computeIfAbsent(path, p -> new HashMap<>()).put(method, api);
    }

    // ---- life cycle --------------------------------------------------------------------------

    /** Starts on the loopback address; port 0 picks a free port (see port()). */
    public synchronized BackendServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public synchronized BackendServer start(String host, int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        log("listening on " + baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The value to give the app's discipline.server setting, e.g. http://127.0.0.1:8085/ */
    public synchronized String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + port() + "/";
    }

    // ---- for tests ---------------------------------------------------------------------------

    /** The last verification code the SMS outbox holds for this phone, or null. */
    public String lastCode(String phone) {
        return state.lastCode(phone);
    }

    /** Moves the server's clock on, e.g. past a code's lifetime. */
    public void advanceClock(long millis) {
        state.advanceClock(millis);
    }

    /**
     * Sets the version the server reports. With an APK file the reply asks for an update and the
     * file, with its size and MD5, is served at the download URL; without one there is no update.
     */
    public BackendState.AppVersion setAppVersion(int versionCode, String versionName, File apk,
                                                 boolean force, String title, String message) throws IOException {
        byte[] data = apk == null ? null : Files.readAllBytes(apk.toPath());
        return state.setVersion(versionCode, versionName, data, apk == null ? null : apk.getName(),
                force, title, message);
    }

    /** The next request to this path gets this ApiResponse code and message instead of its answer. */
    public synchronized void failNext(String path, int code, String message) {
        apiFaults.computeIfAbsent(normalize(path), p -> new ArrayDeque<>()).add(new Object[]{code, message});
    }

    /** The next request to this path gets this bare HTTP status. */
    public synchronized void failNextHttp(String path, int status) {
        httpFaults.computeIfAbsent(normalize(path), p -> new ArrayDeque<>()).add(new int[]{status});
    }

    public BackendState.User user(String phone) {
        return state.userByPhone(phone);
    }

    public List<BackendState.CheckIn> checkIns() {
        return state.checkIns();
    }

    public BackendState.StoredFile file(long id) {
        return state.file(id);
    }

    public List<BackendState.Feedback> feedback() {
        return state.feedback();
    }

    public List<BackendState.Device> devices() {
        return state.devices();
    }

    public List<BackendState.UseReport> useReports() {
        return state.useReports();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        int q = p.indexOf('?');
        return q >= 0 ? p.substring(0, q) : p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String outcome;
        try {
            int[] httpFault = takeFault(httpFaults, path);
            Object[] apiFault = httpFault == null ? takeFault(apiFaults, path) : null;
            if (httpFault != null) {
                status = httpFault[0];
                send(exchange, status, "text/plain; charset=utf-8",
                        ("HTTP " + status).getBytes(StandardCharsets.UTF_8), null);
                outcome = "HTTP " + status + " (set by a test)";
            } else if (apiFault != null) {
                sendApi(exchange, (Integer) apiFault[0], (String) apiFault[1], null);
                outcome = apiFault[0] + " " + apiFault[1] + " (set by a test)";
            } else if (path.startsWith(FILE_BROWSE) || path.startsWith(FILE_DOWNLOAD)) {
                status = serveFile(exchange, method, path);
                outcome = "HTTP " + status;
            } else if (path.equals(PRIVACY_PAGE) || path.equals(AGREEMENT_PAGE) || path.equals(HELP_PAGE)) {
                status = servePage(exchange, method, path);
                outcome = "HTTP " + status;
            } else if (path.equals(SMS_OUTBOX)) {
                Request request = new Request(exchange);
                byte[] json = gson.toJson(state.outbox(request.param("phone"))).getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json; charset=utf-8", json, null);
                outcome = "HTTP 200";
            } else {
                outcome = serveApi(exchange, method, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendApi(exchange, 500, "服务器错误：" + e, null);
            } catch (IOException | RuntimeException ignored) {
                // the reply had already begun
            }
            outcome = "500 " + e;
        } finally {
            exchange.close();
        }
        log(method + " " + exchange.getRequestURI() + " -> " + outcome);
    }

    private synchronized <T> T takeFault(Map<String, Deque<T>> faults, String path) {
        Deque<T> queue = faults.get(path);
        return queue == null ? null : queue.poll();
    }

    private String serveApi(HttpExchange exchange, String method, String path) throws IOException {
        Map<String, Api> byMethod = routes.get(path);
        if (byMethod == null) {
            sendApi(exchange, 404, "接口不存在：" + path, null);
            return "404";
        }
        Api api = byMethod.get(method);
        if (api == null) {
            sendApi(exchange, 405, "不支持的请求方法：" + method, null);
            return "405";
        }
        try {
            Object body = api.handle(new Request(exchange));
            sendApi(exchange, 200, "success", body);
            return "200";
        } catch (BackendState.ApiError e) {
            sendApi(exchange, e.code, e.getMessage(), null);
            return e.code + " " + e.getMessage();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void sendApi(HttpExchange exchange, int code, String message, Object body) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("body", body);
        send(exchange, 200, "application/json; charset=utf-8",
                gson.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
    }

    private int serveFile(HttpExchange exchange, String method, String path) throws IOException {
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            send(exchange, 405, "text/plain; charset=utf-8", "405".getBytes(StandardCharsets.UTF_8), null);
            return 405;
        }
        boolean download = path.startsWith(FILE_DOWNLOAD);
        String id = path.substring(download ? FILE_DOWNLOAD.length() : FILE_BROWSE.length());
        BackendState.StoredFile file = id.matches("\\d{1,18}") ? state.file(Long.parseLong(id)) : null;
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8",
                    ("文件不存在：" + id).getBytes(StandardCharsets.UTF_8), null);
            return 404;
        }
        String disposition = (download ? "attachment" : "inline") + "; filename=\"" + file.realName + "\"";
        send(exchange, 200, file.contentType, "HEAD".equals(method) ? null : file.data, disposition);
        return 200;
    }

    private int servePage(HttpExchange exchange, String method, String path) throws IOException {
        String title = path.equals(PRIVACY_PAGE) ? "阳光自律隐私协议"
                : path.equals(AGREEMENT_PAGE) ? "阳光自律声明及服务协议" : "使用帮助";
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body><h2>" + title + "</h2>\n"
                + "<p>This page is served by the stand-in backend (stubs/).</p>\n</body></html>\n";
        send(exchange, 200, "text/html; charset=utf-8",
                "HEAD".equals(method) ? null : html.getBytes(StandardCharsets.UTF_8), null);
        return 200;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data,
                             String disposition) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (disposition != null) {
            exchange.getResponseHeaders().set("Content-Disposition", disposition);
        }
        if (data == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** One request: query and form parameters, multipart parts, and the signed-in user. */
    private final class Request {
        final HttpExchange exchange;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Multipart.Part> parts = new ArrayList<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (lower.startsWith("multipart/")) {
                for (Multipart.Part part : Multipart.parse(type, body)) {
                    if (part.fileName == null) {
                        params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    } else {
                        parts.add(part);
                    }
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String required(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new BackendState.ApiError(400, "缺少参数：" + name);
            }
            return value;
        }

        long longParam(String name, long fallback) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new BackendState.ApiError(400, "参数有误：" + name);
            }
        }

        Multipart.Part filePart() {
            for (Multipart.Part part : parts) {
                if ("file".equals(part.name)) {
                    return part;
                }
            }
            return parts.isEmpty() ? null : parts.get(0);
        }

        BackendState.User user() {
            BackendState.User user = userOrNull();
            if (user == null) {
                throw new BackendState.ApiError(401, "登录已失效，请重新登录");
            }
            return user;
        }

        /**
         * The user named by the parentId header, if the request proves it holds that user's token:
         * either the token header itself, or the app's signature (MD5 of Base64(parentId) +
         * timestamp + random + token, as SignatureInterceptor makes it).
         */
        BackendState.User userOrNull() {
            String parentId = header("parentId");
            if (parentId == null || !parentId.matches("\\d{1,18}")) {
                return null;
            }
            BackendState.User user = state.userById(Long.parseLong(parentId));
            String token = user == null ? null : state.tokenOf(user);
            if (token == null) {
                return null;
            }
            String sentToken = header("token");
            if (sentToken != null) {
                return token.equals(sentToken) ? user : null;
            }
            String signature = header("signature");
            String timestamp = header("timestamp");
            String random = header("random");
            if (signature == null || timestamp == null || random == null) {
                return null;
            }
            String content = Base64.getEncoder().encodeToString(parentId.getBytes(StandardCharsets.UTF_8))
                    + timestamp + random + token;
            String expected = BackendState.md5Hex(content.getBytes(StandardCharsets.UTF_8));
            return expected.equalsIgnoreCase(signature) ? user : null;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- command line ------------------------------------------------------------------------

    /**
     * java -cp discipline-stubs.jar:gson.jar com.soldabex.stub.server.BackendServer
     *     [--host 127.0.0.1] [--port 8085] [--version-file version.properties]
     *     [--version-code N --version-name X [--apk app.apk] [--force] [--title T] [--message M]]
     * The version file holds the same keys: versionCode, versionName, apk, force, title, message.
     */
    public static void main(String[] args) throws IOException {
        String host = "127.0.0.1";
        int port = 8085;
        Properties version = new Properties();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "--host": host = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--version-file":
                    try (InputStream in = new FileInputStream(args[++i])) {
                        version.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                    break;
                case "--version-code": version.setProperty("versionCode", args[++i]); break;
                case "--version-name": version.setProperty("versionName", args[++i]); break;
                case "--apk": version.setProperty("apk", args[++i]); break;
                case "--force": version.setProperty("force", "true"); break;
                case "--title": version.setProperty("title", args[++i]); break;
                case "--message": version.setProperty("message", args[++i]); break;
                default:
                    System.err.println("unknown argument: " + arg);
                    System.exit(2);
            }
        }
        BackendServer backend = new BackendServer();
        if (version.containsKey("versionCode")) {
            String apk = version.getProperty("apk");
            BackendState.AppVersion v = backend.setAppVersion(Integer.parseInt(version.getProperty("versionCode")),
                    version.getProperty("versionName", version.getProperty("versionCode")),
                    apk == null ? null : new File(apk), Boolean.parseBoolean(version.getProperty("force")),
                    version.getProperty("title"), version.getProperty("message"));
            log("reporting version " + v.latestAppVersionName + " (" + v.latestAppVersionCode + ")"
                    + (v.fileId != 0 ? ", apk file " + v.fileId + " md5 " + v.appMd5 : ", no apk"));
        }
        backend.start(host, port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
    }
}
