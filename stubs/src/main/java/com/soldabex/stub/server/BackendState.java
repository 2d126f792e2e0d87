// Stand-in for the app's backend (app.example, files.example, pages.example), which can't be had:
// the in-memory state of that stand-in. Users by phone, verification codes with their SMS outbox,
// check-in records, uploaded files, feedback, device registrations, daily use reports and the app
// version it reports. Nothing is canned: every answer is worked out from what was stored before.
package com.soldabex.stub.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BackendState {

    /** A code can be used for five minutes after it was sent. */
    static final long CODE_LIFETIME_MS = 5 * 60_000L;
    /** A phone gets at most one code a minute. */
    static final long RESEND_INTERVAL_MS = 60_000L;
    /** Limits of the app's own edit screen. */
    static final int NICKNAME_MAX = 16;

    /** Raised by the state for a refused request; answered as {code, message}. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final class User {
        public long id;
        public String phone;
        public String token;
        public String nickName;
        public String portrait;
        public int sex = 1;
        public String remark;
        public String wechatOpenid;
        public long registerTime;
    }

    public static final class SentCode {
        public String phone;
        public String code;
        public long sentAt;
        public long expiresAt;
    }

    /** One text the SMS gateway would have delivered. */
    public static final class SmsMessage {
        public String phone;
        public String code;
        public String text;
        public long time;
    }

    public static final class CheckIn {
        public long id;
        public transient long userId;
        public String portrait;
        public String nickName;
        public String remark;
        public long startTime;
        public long endTime;
        public long duration;
        public long insertTime;
        public long recordNumber;
    }

    public static final class StoredFile {
        public long id;
        public String fileName;
        public long fileSize;
        public String realName;
        public String ext;
        public String md5;
        public String fileClass;
        public transient String contentType;
        public transient long uploaderId;
        public long insertTime;
        public transient byte[] data;
    }

    public static final class Feedback {
        public long id;
        public long userId;
        public String question;
        public String contact;
        public long insertTime;
    }

    public static final class Device {
        public String deviceId;
        public long userId;
        public String os;
        public String model;
        public String pushToken;
        public String versionName;
        public long registerTime;
    }

    public static final class UseReport {
        public long userId;
        public String day;
        public long time;
    }

    /** The version the server reports; field names are those UpdateAppInfo reads. */
    public static final class AppVersion {
        public int id = 1;
        public String latestAppVersionName;
        public int latestAppVersionCode;
        public boolean isNeedUpdate;
        public long insertTime;
        public long appSize;
        public boolean isForceUpdate;
        public String updateMessage;
        public String updateMessageTitle;
        public long fileId;
        public String appMd5;
        public long userId;
        public String userName;
    }

    private final SecureRandom random = new SecureRandom();
    private long clockOffset;

    private long nextUserId = 1001;
    private long nextRecordId = 1;
    private long nextFileId = 1;
    private long nextFeedbackId = 1;

    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<Long, User> usersById = new LinkedHashMap<>();
    private final Map<String, SentCode> codes = new LinkedHashMap<>();
    private final List<SmsMessage> outbox = new ArrayList<>();
    private final List<CheckIn> records = new ArrayList<>();
    private final Map<Long, StoredFile> files = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<UseReport> useReports = new ArrayList<>();
    private AppVersion version;

    BackendState() {
        // Until told otherwise the server knows the version the app is built as, with nothing newer.
        setVersion(15, "1.0.5.44", null, null, false, null, null);
    }

    // ---- clock -------------------------------------------------------------------------------

    synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    // ---- verification codes ------------------------------------------------------------------

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Sends a new code unless one went out less than a minute ago. Returns {flag, msg, validTime}. */
    synchronized Map<String, Object> sendCode(String phone, String app) {
        if (!isPhone(phone)) {
            throw new ApiError(400, "手机号码格式不正确");
        }
        long now = now();
        Map<String, Object> result = new LinkedHashMap<>();
        SentCode last = codes.get(phone);
        if (last != null && now - last.sentAt < RESEND_INTERVAL_MS) {
            int wait = (int) ((RESEND_INTERVAL_MS - (now - last.sentAt) + 999) / 1000);
            result.put("flag", false);
            result.put("msg", "验证码已发送，请" + wait + "秒后再试");
            result.put("validTime", wait);
            return result;
        }
        SentCode sent = new SentCode();
        sent.phone = phone;
        sent.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        sent.sentAt = now;
        sent.expiresAt = now + CODE_LIFETIME_MS;
        codes.put(phone, sent);

        SmsMessage sms = new SmsMessage();
        sms.phone = phone;
        sms.code = sent.code;
        sms.text = "【阳光自律】您的验证码是" + sent.code + "，" + (CODE_LIFETIME_MS / 60_000) + "分钟内有效。";
        sms.time = now;
        outbox.add(sms);
        System.out.println("[sms] to " + phone + ": " + sms.text);

        result.put("flag", true);
        result.put("msg", "发送成功");
        result.put("validTime", (int) (RESEND_INTERVAL_MS / 1000));
        return result;
    }

    /** Checks a code and uses it up. */
    private void useCode(String phone, String code) {
        if (!isPhone(phone)) {
            throw new ApiError(400, "手机号码格式不正确");
        }
        SentCode sent = codes.get(phone);
        if (sent == null) {
            throw new ApiError(400, "请先获取验证码");
        }
        if (now() > sent.expiresAt) {
            codes.remove(phone);
            throw new ApiError(400, "验证码已过期，请重新获取");
        }
        if (code == null || !sent.code.equals(code.trim())) {
            throw new ApiError(400, "验证码错误");
        }
        codes.remove(phone);
    }

    synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).phone.equals(phone)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }

    synchronized List<SmsMessage> outbox(String phone) {
        List<SmsMessage> list = new ArrayList<>();
        for (SmsMessage sms : outbox) {
            if (phone == null || sms.phone.equals(phone)) {
                list.add(sms);
            }
        }
        return list;
    }

    // ---- users -------------------------------------------------------------------------------

    private User userForPhone(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            user.nickName = "用户" + phone.substring(phone.length() - 4);
            user.registerTime = now();
            usersByPhone.put(phone, user);
            usersById.put(user.id, user);
        }
        return user;
    }

    /** Every login gives a fresh token; the last one given is the one in force. */
    private void newToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        user.token = hex(bytes);
    }

    synchronized User login(String phone, String code, String app) {
        useCode(phone, code);
        User user = userForPhone(phone);
        newToken(user);
        return user;
    }

    synchronized User bind(String phone, String nickName, String portrait, String code,
                           String wechatOpenid, String app) {
        useCode(phone, code);
        User known = usersByPhone.get(phone);
        if (known != null && notEmpty(known.wechatOpenid) && notEmpty(wechatOpenid)
                && !known.wechatOpenid.equals(wechatOpenid)) {
            throw new ApiError(400, "该手机号已绑定其他微信");
        }
        User user = userForPhone(phone);
        if (notEmpty(nickName)) {
            user.nickName = nickName;
        }
        if (notEmpty(portrait)) {
            user.portrait = portrait;
        }
        if (notEmpty(wechatOpenid)) {
            user.wechatOpenid = wechatOpenid;
        }
        newToken(user);
        return user;
    }

    synchronized User editUser(User user, String nickName, String portrait, String remark) {
        if (nickName != null) {
            String name = nickName.trim();
            if (name.isEmpty()) {
                throw new ApiError(400, "昵称不能为空");
            }
            if (name.codePointCount(0, name.length()) > NICKNAME_MAX) {
                throw new ApiError(400, "昵称不能超过" + NICKNAME_MAX + "个字");
            }
            user.nickName = name;
        }
        if (notEmpty(portrait)) {
            if (portrait.matches("\\d+") && !files.containsKey(Long.parseLong(portrait))) {
                throw new ApiError(400, "头像文件不存在");
            }
            user.portrait = portrait;
        }
        if (remark != null) {
            user.remark = remark.trim();
        }
        return user;
    }

    synchronized void logout(User user) {
        user.token = null;
    }

    synchronized User userById(long id) {
        return usersById.get(id);
    }

    synchronized User userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    /** The token in force for a user, or null when logged out. */
    synchronized String tokenOf(User user) {
        return user.token;
    }

    // ---- check-ins ---------------------------------------------------------------------------

    synchronized CheckIn addCheckIn(User user, String startTime, String endTime, String remark) {
        long start;
        long end;
        try {
            start = Long.parseLong(startTime.trim());
            end = Long.parseLong(endTime.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "打卡时间有误");
        }
        if (start <= 0 || end < start) {
            throw new ApiError(400, "打卡时间有误");
        }
        long count = 0;
        for (CheckIn r : records) {
            if (r.userId == user.id) {
                count++;
            }
        }
        CheckIn record = new CheckIn();
        record.id = nextRecordId++;
        record.userId = user.id;
        record.remark = remark == null ? "" : remark;
        record.startTime = start;
        record.endTime = end;
        record.duration = end - start;
        record.insertTime = now();
        record.recordNumber = count + 1;
        records.add(record);
        return withUser(record);
    }

    /** The check-in with the user's current name and avatar. */
    private CheckIn withUser(CheckIn record) {
        User user = usersById.get(record.userId);
        if (user != null) {
            record.nickName = user.nickName;
            record.portrait = user.portrait;
        }
        return record;
    }

    /**
     * Newest first. A lastId above 0 continues after that record; startPosition skips that many
     * more; maxResult caps the page. totalRecord counts all records.
     */
    synchronized Map<String, Object> checkInPage(long startPosition, int maxResult, long lastId) {
        if (startPosition < 0 || maxResult <= 0) {
            throw new ApiError(400, "分页参数有误");
        }
        List<CheckIn> newestFirst = new ArrayList<>(records);
        Collections.reverse(newestFirst);
        List<CheckIn> page = new ArrayList<>();
        long skipped = 0;
        for (CheckIn r : newestFirst) {
            if (lastId > 0 && r.id >= lastId) {
                continue;
            }
            if (skipped < startPosition) {
                skipped++;
                continue;
            }
            if (page.size() >= Math.min(maxResult, 100)) {
                break;
            }
            page.add(withUser(r));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("totalRecord", (long) records.size());
        body.put("resultData", page);
        return body;
    }

    synchronized List<CheckIn> checkIns() {
        List<CheckIn> list = new ArrayList<>();
        for (CheckIn r : records) {
            list.add(withUser(r));
        }
        return list;
    }

    // ---- files -------------------------------------------------------------------------------

    synchronized StoredFile storeFile(String fileName, String contentType, byte[] data,
                                      String fileClass, long uploaderId) {
        if (data == null || data.length == 0) {
            throw new ApiError(400, "上传文件为空");
        }
        StoredFile file = new StoredFile();
        file.id = nextFileId++;
        file.fileName = fileName == null || fileName.isEmpty() ? "file" + file.id : fileName;
        int dot = file.fileName.lastIndexOf('.');
        file.ext = dot >= 0 ? file.fileName.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        file.realName = hex(randomBytes(8)) + (file.ext.isEmpty() ? "" : "." + file.ext);
        file.fileSize = data.length;
        file.md5 = md5Hex(data);
        file.fileClass = fileClass;
        file.contentType = contentTypeOf(file.ext, data, contentType);
        file.uploaderId = uploaderId;
        file.insertTime = now();
        file.data = data;
        files.put(file.id, file);
        return file;
    }

    synchronized StoredFile file(long id) {
        return files.get(id);
    }

    private static String contentTypeOf(String ext, byte[] data, String declared) {
        if (data.length >= 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (data.length >= 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        if (data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W' && data[9] == 'E') {
            return "image/webp";
        }
        if ("apk".equals(ext)) {
            return "application/vnd.android.package-archive";
        }
        if (declared != null && !declared.startsWith("multipart/")) {
            return declared;
        }
        return "application/octet-stream";
    }

    // ---- feedback, devices, use --------------------------------------------------------------

    synchronized Feedback addFeedback(User user, String question, String contact) {
        if (question == null || question.trim().isEmpty()) {
            throw new ApiError(400, "请填写反馈内容");
        }
        Feedback item = new Feedback();
        item.id = nextFeedbackId++;
        item.userId = user == null ? -1 : user.id;
        item.question = question;
        item.contact = contact;
        item.insertTime = now();
        feedback.add(item);
        return item;
    }

    synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized Device registerDevice(User user, String deviceId, String os, String model,
                                       String pushToken, String versionName) {
        if (deviceId == null || deviceId.trim().isEmpty()) {
            throw new ApiError(400, "设备id不能为空");
        }
        Device device = new Device();
        device.deviceId = deviceId;
        device.userId = user.id;
        device.os = os;
        device.model = model;
        device.pushToken = pushToken;
        device.versionName = versionName;
        device.registerTime = now();
        devices.put(deviceId, device);
        return device;
    }

    synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    /** One report per user and day counts; a repeat on the same day is still answered 200. */
    synchronized Map<String, Object> reportUse(User user) {
        long userId = user == null ? -1 : user.id;
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date(now()));
        boolean first = true;
        for (UseReport r : useReports) {
            if (r.userId == userId && r.day.equals(day)) {
                first = false;
                break;
            }
        }
        if (first) {
            UseReport report = new UseReport();
            report.userId = userId;
            report.day = day;
            report.time = now();
            useReports.add(report);
        }
        int days = 0;
        for (UseReport r : useReports) {
            if (r.userId == userId) {
                days++;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("day", day);
        body.put("useDays", days);
        return body;
    }

    synchronized List<UseReport> useReports() {
        return new ArrayList<>(useReports);
    }

    // ---- app version -------------------------------------------------------------------------

    /**
     * Sets the version reported at example-desktop/apk/version/one. An APK, when given, is stored as
     * a file and served at the download URL; its size and MD5 go into the reply.
     */
    synchronized AppVersion setVersion(int versionCode, String versionName, byte[] apk, String apkName,
                                       boolean force, String title, String message) {
        AppVersion v = new AppVersion();
        v.latestAppVersionCode = versionCode;
        v.latestAppVersionName = versionName;
        v.isForceUpdate = force;
        v.updateMessageTitle = title;
        v.updateMessage = message;
        v.insertTime = now();
        if (apk != null) {
            StoredFile file = storeFile(apkName == null ? "app-" + versionName + ".apk" : apkName,
                    "application/vnd.android.package-archive", apk, "APK", -1);
            v.fileId = file.id;
            v.appSize = file.fileSize;
            v.appMd5 = file.md5;
        }
        v.isNeedUpdate = apk != null;
        v.id = version == null ? 1 : version.id + 1;
        version = v;
        return v;
    }

    synchronized AppVersion version() {
        return version;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
