/*
 * Part of the stand-in server (see StandinServer): the driver's account paths (login with password,
 * image code and SMS code, organisations, profile and certificates, scores and points, sign-in,
 * WeChat binding), the common paths and the messages, with the rules the app's screens rest on.
 */
package standin.server;

import static standin.server.StandinServer.flag;
import static standin.server.StandinServer.number;
import static standin.server.StandinServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntPredicate;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Refusal;

class AccountRoutes {

    private static final int PAGE = 10;
    private final StandinServer server;
    // Phones whose next password login needs the image code, after a wrong password.
    private final Set<String> captchaPhones = new HashSet<>();
    private final Set<String> signedIn = new HashSet<>();
    // Security tokens handed out for uploading recordings.
    private final Set<String> soundTokens = new HashSet<>();

    AccountRoutes(StandinServer server) {
        this.server = server;
        Map<String, StandinServer.Route> r = server.routes;
        r.put("/api/driver/imgCode", this::imageCode);
        r.put("/api/driver/login", this::login);
        r.put("/api/driver/getCompany", c -> {
            JsonArray companies = new JsonArray();
            for (JsonObject company : companies(driver(c.need("userPhone", "请输入手机号")), false)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("companyId", company.get("companyId").getAsString());
                bean.add("companyName", company.get("companyName"));
                companies.add(bean);
            }
            return companies;
        });
        r.put("/api/driver/getCode", this::sendSms);
        r.put("/api/driver/loginByVerifyCode", this::loginBySms);
        r.put("/api/driver/change-password", this::changePassword);
        r.put("/api/driver/getCurrentDriver", c -> userInfo(c.driver));
        r.put("/api/driver/saveDriverImg", this::saveImages);
        r.put("/api/driver/evaluation/driverScore", c -> score(c.driver));
        r.put("/api/driver/evaluation/getInfo", this::monthScore);
        r.put("/api/driver/operate/getBaseInfo", c -> operate(c.driver));
        r.put("/api/driver/operate/getPointsRecord", c -> pointsRecord(c.driver));
        r.put("/api/driver/bindWechat", c -> {
            String code = c.need("wechatAuthCode", "微信授权失败");
            JsonObject profile = c.driver.getAsJsonObject("profile");
            if (number(profile, "isBindWechat") == 1) {
                throw new Refusal("已绑定微信");
            }
            profile.addProperty("isBindWechat", 1);
            profile.addProperty("wechatName", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
            return new JsonPrimitive(true);
        });
        r.put("/api/driver/unbindWechat", c -> {
            JsonObject profile = c.driver.getAsJsonObject("profile");
            if (number(profile, "isBindWechat") != 1) {
                throw new Refusal("尚未绑定微信");
            }
            profile.addProperty("isBindWechat", 0);
            profile.remove("wechatName");
            return new JsonPrimitive(true);
        });
        r.put("/api/driver/clock", c -> {
            if (!signedIn.add(phone(c.driver) + LocalDate.now())) {
                throw new Refusal("今日已签到");
            }
            return clockState("OK");
        });
        r.put("/api/driver/clockState", c -> clockState(signedIn.contains(phone(c.driver) + LocalDate.now()) ? "OK" : "NO"));
        r.put("/api/driver/getCompanyList", this::companyList);
        r.put("/api/driver/associateWithCompany", this::associate);
        r.put("/api/driver/addCompany", this::addCompany);
        r.put("/api/common/getContactTel", c -> server.data.get("contact"));
        r.put("/api/common/checkUpdate", this::checkUpdate);
        r.put("/api/message/getMessageTabList", c -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : server.array("messageTabs")) {
                JsonObject copy = tab.getAsJsonObject().deepCopy();
                copy.addProperty("unreadCount", unread(c.driver, text(copy, "tabId")));
                tabs.add(copy);
            }
            return tabs;
        });
        r.put("/api/message/getNewestMessagePage", this::messagePage);
        r.put("/api/message/setMessageAlreadyRead", this::markRead);
        r.put("/api/message/getAllNewMessagesCount", c -> {
            JsonObject counts = new JsonObject();
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : server.array("messageTabs")) {
                JsonObject count = new JsonObject();
                count.add("tabId", tab.getAsJsonObject().get("tabId"));
                count.addProperty("unreadCount", unread(c.driver, text(tab.getAsJsonObject(), "tabId")));
                tabs.add(count);
            }
            counts.addProperty("allNewMsgCount", unread(c.driver, null));
            counts.add("unreadTabMessageCountList", tabs);
            return counts;
        });
        r.put("/api/message/sendMiPushInfo", c -> {
            if (!phone(c.driver).equals(c.str("alias"))) {
                throw new Refusal("推送别名与登录账号不符");
            }
            JsonObject push = new JsonObject();
            push.addProperty("regId", c.need("regId", "缺少推送注册号"));
            push.addProperty("type", c.num("type", 1));
            c.driver.add("push", push);
            return new JsonPrimitive(true);
        });
        r.put("/api/file/getSoundRecordTokenInfo", c -> {
            JsonObject token = new JsonObject();
            token.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8));
            token.addProperty("accessKeySecret", UUID.randomUUID().toString());
            token.addProperty("securityToken", UUID.randomUUID().toString());
            token.addProperty("expiration", LocalDateTime.now().plusHours(1).format(StandinServer.TIME));
            token.addProperty("endpoint", StandinServer.HOST);
            token.addProperty("bucketName", "driver-records");
            soundTokens.add(token.get("securityToken").getAsString());
            return token;
        });
        // A recording is kept under the bucket and name its order gave, for the holder of a token.
        r.put("/api/file", c -> {
            if (!soundTokens.contains(String.valueOf(c.str("securityToken")))) {
                throw new Refusal("上传凭证无效");
            }
            List<String> urls = c.files.get("file");
            if (urls == null) {
                throw new Refusal("缺少录音文件");
            }
            server.recordings.put(c.need("bucketName", "缺少存储空间") + "/" + c.need("uploadName", "缺少文件名"), urls.get(0));
            return new JsonPrimitive(urls.get(0));
        });
    }

    // ---- login ----

    private JsonElement imageCode(Call c) {
        String code = server.digits(4);
        server.imageCodes.put(c.device, code);
        server.lastImageCode = code;
        server.log("image code for device '" + c.device + "': " + code);
        return new JsonPrimitive(Base64.getEncoder().encodeToString(StandinServer.png(Color.WHITE, code)));
    }

    private JsonElement login(Call c) throws Refusal {
        JsonObject driver = driver(c.need("userPhone", "请输入手机号"));
        String phone = phone(driver);
        if (captchaPhones.contains(phone)) {
            String code = c.need("code", "验证码不能为空");
            // An image code is good for one try.
            if (!code.equals(server.imageCodes.remove(c.device))) {
                throw new Refusal("验证码错误");
            }
        }
        if (!text(driver, "password").equals(c.str("userPwd"))) {
            captchaPhones.add(phone);
            throw new Refusal("账号或密码错误");
        }
        captchaPhones.remove(phone);
        String companyId = c.str("companyId");
        if (companyId != null && !companyId.isEmpty() && !driver.getAsJsonArray("companies").contains(new JsonPrimitive(c.num("companyId", -1)))) {
            throw new Refusal("您未在该机构注册");
        }
        // A driver watched for new devices confirms a device it hasn't used with an SMS code first.
        if (flag(driver, "verifyDevice") && !driver.getAsJsonArray("devices").contains(new JsonPrimitive(c.device))) {
            JsonObject result = new JsonObject();
            result.addProperty("needVerify", "1");
            result.addProperty("associateWithCompany", "0");
            result.addProperty("promptResetPwd", "0");
            return result;
        }
        return loginResult(driver);
    }

    private JsonObject loginResult(JsonObject driver) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, driver);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("associateWithCompany", driver.getAsJsonArray("selected").size() == 0 ? "1" : "0");
        result.addProperty("needVerify", "0");
        result.addProperty("promptResetPwd", flag(driver, "mustResetPwd") ? "1" : "0");
        result.addProperty("fileToken", UUID.randomUUID().toString().replace("-", ""));
        server.log("driver " + phone(driver) + " signed in, token " + token);
        return result;
    }

    private JsonElement sendSms(Call c) throws Refusal {
        String phone = phone(driver(c.need("phone", "请输入手机号")));
        Long last = server.smsTimes.get(phone);
        if (last != null && System.currentTimeMillis() - last < 60_000) {
            throw new Refusal("发送过于频繁，请稍后再试！");
        }
        String code = server.digits(6);
        server.sentSms.put(phone, code);
        server.smsTimes.put(phone, System.currentTimeMillis());
        server.log("SMS to " + phone + ": 您的登录验证码是" + code + "，5分钟内有效");
        c.msg = "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7);
        return new JsonPrimitive(true);
    }

    private JsonElement loginBySms(Call c) throws Refusal {
        JsonObject driver = driver(c.need("phone", "请输入手机号"));
        String phone = phone(driver);
        String code = c.need("verifyCode", "请输入验证码");
        Long sent = server.smsTimes.get(phone);
        if (!code.equals(server.sentSms.get(phone)) || System.currentTimeMillis() - sent > 5 * 60_000) {
            throw new Refusal("验证码错误或已过期");
        }
        server.sentSms.remove(phone);
        if (flag(driver, "verifyDevice")) {
            driver.getAsJsonArray("devices").add(c.device);
        }
        return loginResult(driver);
    }

    private JsonElement changePassword(Call c) throws Refusal {
        String old = c.need("oldPassword", "请输入原密码");
        String fresh = c.need("newPassword", "请输入新密码");
        if (!old.equals(text(c.driver, "password"))) {
            throw new Refusal("原密码错误");
        }
        if (fresh.length() < 6 || fresh.length() > 20 || fresh.equals(old)) {
            throw new Refusal("新密码须为6到20位且不能与原密码相同");
        }
        c.driver.addProperty("password", fresh);
        c.driver.addProperty("mustResetPwd", false);
        return new JsonPrimitive(true);
    }

    // ---- profile ----

    JsonObject userInfo(JsonObject driver) {
        JsonObject info = driver.getAsJsonObject("profile").deepCopy();
        List<String> names = new ArrayList<>();
        for (JsonObject company : companies(driver, true)) {
            names.add(text(company, "companyName"));
        }
        info.addProperty("agentName", String.join("、", names));
        JsonObject current = OrderRoutes.current(server, driver);
        if (current != null) {
            info.add("currentOrderId", current.get("id"));
        }
        return info;
    }

    private JsonElement saveImages(Call c) throws Refusal {
        JsonObject profile = c.driver.getAsJsonObject("profile");
        int saved = 0;
        for (String part : new String[]{"driverLicenseImg1", "driverLicenseImg2", "idCardImg1", "idCardImg2", "humanImg", "noCrimeImg1"}) {
            if (c.files.containsKey(part)) {
                // The portrait is shown from driverBanner.
                profile.addProperty(part.equals("humanImg") ? "driverBanner" : part, c.files.get(part).get(0));
                saved++;
            }
        }
        if (saved == 0) {
            throw new Refusal("请选择要上传的图片");
        }
        return userInfo(c.driver);
    }

    // ---- scores and points ----

    private JsonElement score(JsonObject driver) {
        JsonObject result = new JsonObject();
        result.addProperty("score", average(driver, days -> -days <= 100000));
        result.addProperty("sevenDaysScore", average(driver, days -> -days <= 7));
        result.addProperty("thirtyDaysScore", average(driver, days -> -days <= 30));
        result.addProperty("oneHundredDaysScore", average(driver, days -> -days <= 100));
        Set<String> good = new LinkedHashSet<>();
        Set<String> bad = new LinkedHashSet<>();
        for (JsonElement e : driver.getAsJsonArray("evaluations")) {
            int score = number(e.getAsJsonObject(), "score");
            for (JsonElement tag : e.getAsJsonObject().getAsJsonArray("tags")) {
                if (score >= 4) {
                    good.add(tag.getAsString());
                } else if (score <= 2) {
                    bad.add(tag.getAsString());
                }
            }
        }
        result.add("goodReviewList", StandinServer.strings(new ArrayList<>(good)));
        result.add("badReviewList", StandinServer.strings(new ArrayList<>(bad)));
        return result;
    }

    // The average of the evaluations whose day (days from today) is wanted, one decimal.
    private String average(JsonObject driver, IntPredicate wanted) {
        double sum = 0;
        int count = 0;
        for (JsonElement e : driver.getAsJsonArray("evaluations")) {
            if (wanted.test(number(e.getAsJsonObject(), "days"))) {
                sum += number(e.getAsJsonObject(), "score");
                count++;
            }
        }
        return String.format("%.1f", count == 0 ? 0 : sum / count);
    }

    private JsonElement monthScore(Call c) throws Refusal {
        int month = c.num("timeRange", 0);
        int year = c.num("year", 0);
        if (month < 1 || month > 12) {
            throw new Refusal("请选择月份");
        }
        String score = average(c.driver, days -> {
            LocalDate day = LocalDate.now().plusDays(days);
            return day.getYear() == year && day.getMonthValue() == month;
        });
        JsonObject item = new JsonObject();
        item.addProperty("itemId", "1");
        item.addProperty("shortName", "服务评分");
        item.addProperty("score", score);
        JsonObject result = new JsonObject();
        result.addProperty("time", String.format("%d-%02d", year, month));
        result.addProperty("timeLabel", month + "月");
        JsonArray scores = new JsonArray();
        scores.add(item);
        result.add("scores", scores);
        return result;
    }

    // Growth points: the base, the special rewards and penalties in force, and the finished once-tasks.
    private int points(JsonObject driver) {
        JsonObject points = driver.getAsJsonObject("points");
        int total = number(points, "base");
        String now = StandinServer.now();
        for (JsonElement e : points.getAsJsonArray("special")) {
            JsonObject record = e.getAsJsonObject();
            boolean inForce = number(record, "isPermanent") == 1
                    || (text(record, "startDate").compareTo(now) <= 0 && now.compareTo(text(record, "endDate")) <= 0);
            total += inForce ? number(record, "adjustPoint") : 0;
        }
        for (JsonElement e : points.getAsJsonArray("once")) {
            total += number(e.getAsJsonObject(), "status") == 1 ? number(e.getAsJsonObject(), "point") : 0;
        }
        return total;
    }

    private JsonElement operate(JsonObject driver) {
        int point = points(driver);
        JsonObject result = new JsonObject();
        result.add("attribute", driver.getAsJsonObject("profile").get("attribute"));
        for (JsonElement e : server.array("levels")) {
            JsonObject level = e.getAsJsonObject();
            if (point >= number(level, "startPoint") && point < number(level, "endPoint")) {
                result.add("drivelLevel", level.get("level"));
                result.add("levelEndPoint", level.get("endPoint"));
                result.addProperty("upgradesNeedPoint", number(level, "endPoint") - point);
            }
        }
        result.addProperty("driverPoint", point);
        result.add("levelList", server.array("levels"));
        return result;
    }

    private JsonElement pointsRecord(JsonObject driver) {
        JsonObject points = driver.getAsJsonObject("points");
        JsonArray special = new JsonArray();
        for (JsonElement e : points.getAsJsonArray("special")) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("driverId", server.array("drivers").asList().indexOf(driver) + 1);
            record.addProperty("driverName", text(driver.getAsJsonObject("profile"), "driverName"));
            record.addProperty("driverPhone", phone(driver));
            record.add("point", record.get("adjustPoint"));
            record.addProperty("updateTime", StandinServer.now());
            record.addProperty("updator", "运营中心");
            special.add(record);
        }
        JsonObject result = new JsonObject();
        result.add("driverSpecialPointsRecordList", special);
        result.add("onceTaskRuleList", points.get("once"));
        result.add("scrollTaskRuleList", points.get("scroll"));
        return result;
    }

    private static JsonObject clockState(String state) {
        JsonObject result = new JsonObject();
        result.addProperty("state", state);
        return result;
    }

    // ---- organisations ----

    private JsonElement companyList(Call c) throws Refusal {
        String phone = c.str("userPhone");
        if (phone != null && !phone.isEmpty() && !phone.equals(phone(c.driver))) {
            throw new Refusal("手机号与登录账号不符");
        }
        JsonArray list = new JsonArray();
        for (JsonObject company : companies(c.driver, false)) {
            list.add(companyRow(c.driver, company, false));
        }
        JsonObject result = new JsonObject();
        result.add("companyList", list);
        return result;
    }

    private JsonObject companyRow(JsonObject driver, JsonObject company, boolean added) {
        JsonObject row = company.deepCopy();
        boolean selected = driver.getAsJsonArray("selected").contains(company.get("companyId"));
        row.addProperty("existOrders", OrderRoutes.unfinished(server, driver, number(company, "companyId")) ? 1 : 0);
        row.addProperty("selected", selected ? 1 : 0);
        row.addProperty("isChoose", selected ? 1 : 0);
        row.addProperty("isNewAdd", added);
        return row;
    }

    private JsonElement associate(Call c) throws Refusal {
        JsonElement ids = c.params.get("companyIdList");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new Refusal("请至少选择一个机构");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!c.driver.getAsJsonArray("companies").contains(new JsonPrimitive(id.getAsInt()))) {
                throw new Refusal("您未在该机构注册");
            }
        }
        JsonArray chosen = new JsonArray();
        ids.getAsJsonArray().forEach(id -> chosen.add(id.getAsInt()));
        for (JsonObject company : companies(c.driver, true)) {
            if (!chosen.contains(company.get("companyId")) && OrderRoutes.unfinished(server, c.driver, number(company, "companyId"))) {
                throw new Refusal(text(company, "companyName") + "有未完成的订单，不能取消");
            }
        }
        c.driver.add("selected", chosen);
        return new JsonPrimitive(true);
    }

    private JsonElement addCompany(Call c) throws Refusal {
        String name = c.need("companyName", "请输入机构名称");
        JsonObject profile = c.driver.getAsJsonObject("profile");
        if (!phone(c.driver).equals(c.str("driverPhone")) || !text(profile, "driverName").equals(c.str("driverName"))
                || !text(profile, "cardno").equals(c.str("driverIdCardNo"))) {
            throw new Refusal("司机信息与登录账号不符");
        }
        for (JsonElement e : server.array("companies")) {
            JsonObject company = e.getAsJsonObject();
            if (text(company, "companyName").equals(name)) {
                if (c.driver.getAsJsonArray("companies").contains(company.get("companyId"))) {
                    throw new Refusal("已添加该机构");
                }
                c.driver.getAsJsonArray("companies").add(company.get("companyId"));
                return companyRow(c.driver, company, true);
            }
        }
        throw new Refusal("未找到该机构");
    }

    /** The companies a driver is registered with, or only those chosen to work for. */
    List<JsonObject> companies(JsonObject driver, boolean selectedOnly) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray ids = driver.getAsJsonArray(selectedOnly ? "selected" : "companies");
        for (JsonElement e : server.array("companies")) {
            if (ids.contains(e.getAsJsonObject().get("companyId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- common ----

    private JsonElement checkUpdate(Call c) {
        JsonObject app = server.data.getAsJsonObject("app");
        String installed = c.str("androidVersion") == null ? "0" : c.str("androidVersion");
        JsonObject result = new JsonObject();
        boolean older = compare(installed, text(app, "latestVersion")) < 0;
        result.addProperty("isNeedToUpdateAndroid", older ? 1 : 0);
        if (older) {
            result.add("newAndroidVersion", app.get("latestVersion"));
            result.addProperty("newAndroidVersionUrl", StandinServer.HOST + "/download/" + text(app, "file"));
            result.add("newAndroidVersionRemark", app.get("remark"));
            // Below the lowest version still served, the update can't be put off.
            result.addProperty("updateTypeAndroid", compare(installed, text(app, "minVersion")) < 0 ? "force" : "delay");
        }
        return result;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- messages ----

    private List<JsonObject> messages(JsonObject driver, String tabId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.array("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (phone(driver).equals(text(message, "driver")) && (tabId == null || tabId.equals(text(message, "tabId")))) {
                list.add(message);
            }
        }
        list.sort((a, b) -> text(b, "sendTime").compareTo(text(a, "sendTime")));
        return list;
    }

    private int unread(JsonObject driver, String tabId) {
        int count = 0;
        for (JsonObject message : messages(driver, tabId)) {
            count += flag(message, "alreadyRead") ? 0 : 1;
        }
        return count;
    }

    private JsonElement messagePage(Call c) throws Refusal {
        String tabId = c.need("tabId", "请选择消息类型");
        int page = Math.max(1, c.num("page", 1));
        List<JsonObject> all = messages(c.driver, tabId);
        JsonArray list = new JsonArray();
        for (JsonObject message : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) {
            JsonObject item = message.deepCopy();
            item.remove("driver");
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("newMessageNum", unread(c.driver, tabId));
        result.add("list", list);
        return result;
    }

    // One message by its id, or every message of a tab, is marked read or unread.
    private JsonElement markRead(Call c) throws Refusal {
        boolean read = c.str("alreadyRead") == null || Boolean.parseBoolean(c.str("alreadyRead"));
        String messageId = c.str("messageId");
        List<JsonObject> marked = new ArrayList<>();
        for (JsonObject message : messages(c.driver, messageId == null ? c.need("tabId", "请选择消息") : null)) {
            if (messageId == null || messageId.equals(text(message, "messageId"))) {
                message.addProperty("alreadyRead", read);
                marked.add(message);
            }
        }
        if (marked.isEmpty()) {
            throw new Refusal("消息不存在");
        }
        return new JsonPrimitive(marked.size());
    }

    // ---- drivers ----

    JsonObject driver(String phone) throws Refusal {
        for (JsonElement e : server.array("drivers")) {
            if (phone.equals(phone(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal("该手机号未注册");
    }

    static String phone(JsonObject driver) {
        return text(driver.getAsJsonObject("profile"), "driverPhone");
    }
}
