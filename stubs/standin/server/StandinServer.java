/*
 * Stand-in for the driver app's server, which can't be had here: a small working replacement written
 * from the app's callers. It serves every /api path the app calls over its own data (seeded at each
 * start from stubs/standin/server/seed.json), the uploaded files, the update package, the documents
 * and the order chat WebSocket, with okhttp's MockWebServer (HTTPS on 127.0.0.1:443 with the build's
 * target/standin/standin.p12, the chat on 127.0.0.1:31738). Tests start it in their JVM; main() runs
 * it alone. The rules of the paths live in AccountRoutes and OrderRoutes.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandinServer extends Dispatcher implements AutoCloseable {

    public static final String HOST = "https://driverapp.example";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // Paths served without a token.
    private static final Set<String> PUBLIC = Set.of("/api/driver/login", "/api/driver/imgCode",
            "/api/driver/getCompany", "/api/driver/getCode", "/api/driver/loginByVerifyCode",
            "/api/common/getContactTel", "/api/common/checkUpdate", "/api/file");
    // One server runs in a JVM at a time, whatever class loader started it (Robolectric has its own).
    private static final String RUNNING = "standin.server.running";

    final JsonObject data;
    final Random random = new Random();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    // Uploaded recordings: "bucket/name" to the file's URL.
    final Map<String, String> recordings = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> sentSms = new HashMap<>();
    final Map<String, Long> smsTimes = new HashMap<>();
    final Map<String, String> imageCodes = new HashMap<>();
    String lastImageCode;
    private String lastHost;
    private final MockWebServer https = new MockWebServer();
    private final MockWebServer chat = new MockWebServer();

    interface Route {
        JsonElement handle(Call call) throws Refusal;
    }

    /** A request refused by a rule: state "0" with the message, an error code or a confirmation offer. */
    static class Refusal extends Exception {
        final String errorCode;
        final boolean requireConfirm;

        Refusal(String msg) {
            this(msg, null, false);
        }

        Refusal(String msg, String errorCode, boolean requireConfirm) {
            super(msg);
            this.errorCode = errorCode;
            this.requireConfirm = requireConfirm;
        }
    }

    /** One request: its path, its parameters from the query, a JSON, form or multipart body, its files and driver. */
    static class Call {
        String path;
        String device;
        String msg = "成功";
        JsonObject params = new JsonObject();
        Map<String, List<String>> files = new HashMap<>();
        JsonObject driver;

        String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String name, String msg) throws Refusal {
            String s = str(name);
            if (s == null || s.trim().isEmpty()) {
                throw new Refusal(msg);
            }
            return s.trim();
        }

        int num(String name, int otherwise) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[standin] serving " + HOST + " on 127.0.0.1:443 and the chat on 127.0.0.1:31738; Ctrl-C stops");
        Thread.currentThread().join();
    }

    /** Stops any stand-in this JVM runs and starts a new one over fresh seed data. */
    public static synchronized StandinServer start() throws Exception {
        stop();
        StandinServer server = new StandinServer();
        server.listen();
        System.getProperties().put(RUNNING, server);
        return server;
    }

    public static synchronized void stop() throws Exception {
        Object running = System.getProperties().remove(RUNNING);
        if (running instanceof AutoCloseable) {
            ((AutoCloseable) running).close();
        }
    }

    StandinServer() throws IOException {
        data = JsonParser.parseString(resolveDates(new String(Files.readAllBytes(
                Paths.get("stubs/standin/server/seed.json")), StandardCharsets.UTF_8))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
            files.put(image.getKey(), png(Color.decode(image.getValue().getAsString()), null));
        }
        new AccountRoutes(this);
        new OrderRoutes(this);
    }

    private void listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/standin/standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        https.useHttps(tls.getSocketFactory(), false);
        https.setProtocols(List.of(Protocol.HTTP_1_1));
        https.setDispatcher(this);
        chat.setDispatcher(this);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        https.start(loopback, 443);
        chat.start(loopback, 31738);
    }

    @Override
    public void close() throws IOException {
        https.shutdown();
        chat.shutdown();
    }

    // ---- what a test may do that the app can't: the customer's payment and the SMS the driver reads ----

    /** The customer pays the order's settlement through the pay URL; nothing else marks it paid. */
    public synchronized void markPaid(String orderCode) {
        JsonObject order = OrderRoutes.find(this, orderCode);
        if (order == null || !order.has("payUrl")) {
            throw new IllegalStateException("no pay URL was handed out for " + orderCode);
        }
        order.addProperty("paid", true);
        log("order " + orderCode + " paid");
    }

    /** The recording uploaded under a bucket and name, or null. */
    public synchronized byte[] recording(String bucketName, String uploadName) {
        String url = recordings.get(bucketName + "/" + uploadName);
        return url == null ? null : files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The last SMS code sent to a phone, as the phone would receive it. */
    public synchronized String smsCode(String phone) {
        return sentSms.get(phone);
    }

    /** The push registration id the app sent for a driver, or null. */
    public synchronized String pushRegId(String phone) {
        for (JsonElement driver : array("drivers")) {
            JsonObject push = driver.getAsJsonObject().getAsJsonObject("push");
            if (push != null && phone.equals(AccountRoutes.phone(driver.getAsJsonObject()))) {
                return text(push, "regId");
            }
        }
        return null;
    }

    /** The code drawn on the last image code handed out. */
    public synchronized String imageCode() {
        return lastImageCode;
    }

    /** The host the last request was sent to, as its Host header names it. */
    public synchronized String lastHost() {
        return lastHost;
    }

    // ---- HTTP ----

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath().replaceAll("/+", "/");
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        lastHost = request.getHeader("Host");
        try {
            if (path.equals("/ws")) {
                return chat(request);
            }
            MockResponse file = serveFile(path);
            if (file != null) {
                return file;
            }
            Call call = new Call();
            call.path = path;
            call.device = request.getHeader("X-Device-Id") == null ? "" : request.getHeader("X-Device-Id");
            readParams(call, query, request);
            Route route = path.startsWith("/api/order/getDetail/") ? routes.get("/api/order/getDetail/")
                    : routes.get(path);
            if (route == null) {
                return json(404, envelope("0", "没有这个接口：" + path, null));
            }
            try {
                if (!PUBLIC.contains(path)) {
                    call.driver = driverOf(request.getHeader("Authorization"));
                    if (call.driver == null) {
                        return json(401, envelope("0", "登录已失效，请重新登录", null));
                    }
                    if (!path.startsWith("/api/driver/") && call.driver.getAsJsonArray("selected").size() == 0) {
                        throw new Refusal("请先选择服务机构", "permission.supplier-not-selected", false);
                    }
                }
                JsonElement result = route.handle(call);
                return json(200, envelope("1", call.msg, result));
            } catch (Refusal refusal) {
                JsonObject refused = envelope("0", refusal.getMessage(), null);
                if (refusal.errorCode != null) {
                    refused.addProperty("errorCode", refusal.errorCode);
                }
                refused.addProperty("requireConfirm", refusal.requireConfirm);
                return json(200, refused);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, envelope("0", "服务器错误：" + e, null));
        }
    }

    private JsonObject envelope(String state, String msg, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("state", state);
        body.addProperty("msg", msg);
        if (result != null) {
            body.add("result", result);
        }
        body.addProperty("errorCode", "");
        body.addProperty("requireConfirm", false);
        return body;
    }

    private MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private JsonObject driverOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Basic ") ? authorization.substring(6) : authorization;
        return tokens.get(token.trim());
    }

    // Query, JSON, form and multipart parameters all land in call.params; file parts are stored and
    // their URLs listed in call.files under the part's name.
    private void readParams(Call call, String query, RecordedRequest request) throws IOException {
        addForm(call.params, query);
        Buffer body = request.getBody();
        String type = request.getHeader("Content-Type") == null ? "" : request.getHeader("Content-Type");
        String text = body.snapshot().utf8().trim();
        MediaType media = MediaType.parse(type);
        String boundary = media == null ? null : media.parameter("boundary");
        if (boundary == null && text.startsWith("--")) {
            boundary = text.substring(2, text.indexOf('\r') > 0 ? text.indexOf('\r') : text.indexOf('\n'));
        }
        if (boundary != null) {
            try (MultipartReader reader = new MultipartReader(body, boundary)) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = attribute(disposition, "name");
                    String fileName = attribute(disposition, "filename");
                    byte[] bytes = part.body().readByteArray();
                    if (fileName == null) {
                        call.params.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
                    } else if (bytes.length > 0) {
                        call.files.computeIfAbsent(name, k -> new ArrayList<>()).add(store(bytes, fileName));
                    }
                }
            }
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                call.params.add(e.getKey(), e.getValue());
            }
        } else if (text.contains("=")) {
            addForm(call.params, text);
        }
    }

    private static void addForm(JsonObject params, String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=\"?([^\";]*)\"?").matcher(header == null ? "" : header);
        return m.find() ? m.group(1) : null;
    }

    /** Keeps an uploaded file and gives the URL it is served back under. */
    String store(byte[] bytes, String fileName) {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, bytes);
        return HOST + "/files/" + name;
    }

    // Uploaded and seeded files, the update package, the documents, the web pages (named in any case) and the pay page.
    private MockResponse serveFile(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] bytes = null;
        if (path.startsWith("/files/")) {
            bytes = files.get(name);
        } else if (path.startsWith("/download/") && name.equals(data.getAsJsonObject("app").get("file").getAsString())) {
            bytes = ("Update package of the driver app, version "
                    + data.getAsJsonObject("app").get("latestVersion").getAsString()).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/docs/") && data.getAsJsonObject("documents").has(name)) {
            bytes = data.getAsJsonObject("documents").get(name).getAsString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/info/")) {
            for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
                if (page.getKey().equalsIgnoreCase(name)) {
                    bytes = page.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } else if (path.startsWith("/pay/")) {
            JsonObject order = OrderRoutes.find(this, name);
            if (order != null && order.has("payUrl")) {
                String html = "<html><body><p>订单 " + name + " 应付 ¥" + order.getAsJsonObject("check").get("totalPrice").getAsString()
                        + "</p><p>" + (order.has("paid") ? "已支付" : "待支付") + "</p></body></html>";
                bytes = html.getBytes(StandardCharsets.UTF_8);
            }
        } else {
            return null;
        }
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.startsWith("/info/") || path.startsWith("/pay/") ? "text/html; charset=utf-8" : "application/octet-stream";
        MockResponse response = new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
        // The app's PDF viewer page runs from a file: URL, which may read another origin's document only by CORS.
        return path.startsWith("/docs/") ? response.setHeader("Access-Control-Allow-Origin", "*") : response;
    }

    // The order chat: a driver signed in by both the header and the address's token gets the
    // messages back with the server's prefix.
    private MockResponse chat(RecordedRequest request) {
        JsonObject driver = driverOf(request.getHeader("Authorization"));
        if (driver == null || driver != driverOf(request.getRequestUrl().queryParameter("token"))) {
            return new MockResponse().setResponseCode(401);
        }
        String name = driver.getAsJsonObject("profile").get("driverName").getAsString();
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                log("chat opened by " + name);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send("调度中心已收到" + name + "的消息：" + text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        });
    }

    // ---- helpers for the routes ----

    void log(String line) {
        System.out.println("[standin] " + line);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The seed writes dates as days from today ("+1 09:30", "-2"); they become real dates at each start. */
    private static String resolveDates(String seed) {
        Matcher m = Pattern.compile("\"([+-]\\d+)( \\d\\d:\\d\\d)?\"").matcher(seed);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            LocalDate day = LocalDate.now().plusDays(Integer.parseInt(m.group(1)));
            m.appendReplacement(out, "\"" + day + (m.group(2) == null ? "" : m.group(2) + ":00") + "\"");
        }
        return m.appendTail(out).toString();
    }

    /** A solid placeholder image in one colour, or a code drawn in seven-segment digits on white. */
    static byte[] png(Color color, String digits) {
        int width = digits == null ? 64 : 24 * digits.length() + 16;
        BufferedImage image = new BufferedImage(width, digits == null ? 64 : 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1565C0));
        // segments a..g of each digit: top, top right, bottom right, bottom, bottom left, top left, middle
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 12, 3}, {13, 2, 3, 15}, {13, 19, 3, 15}, {2, 33, 12, 3}, {0, 19, 3, 15}, {0, 2, 3, 15}, {2, 17, 12, 3}};
        for (int i = 0; digits != null && i < digits.length(); i++) {
            int mask = masks[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask >> s & 1) == 1) {
                    g.fillRect(10 + 24 * i + bars[s][0], 4 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        return png(image);
    }

    /** A QR code of a text, black on white. */
    static byte[] qr(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            return png(image);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean flag(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
