/*
 * Part of the stand-in server (see StandinServer): the order paths. An order moves step by step
 * (4 assigned, 5 confirmed, 6 departed, 7 arrived, 8 passenger on board, 9 done) through
 * updateStatus under the checks the detail screen answers (arrival far from the pickup asks for
 * confirmation, a scan or the passenger's code before boarding, the odometer photo before a charter
 * ends); photos, exceptions, signatures, vouchers and tracks are kept on the order; a charter's
 * extra time and distance are priced from its contract and paid through a pay URL.
 */
package standin.server;

import static standin.server.StandinServer.flag;
import static standin.server.StandinServer.number;
import static standin.server.StandinServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandinServer.Call;
import standin.server.StandinServer.Refusal;

class OrderRoutes {

    private static final int PAGE = 10;
    private static final String[] STATUS = {"待确认", "待出发", "已出发", "已到达", "服务中", "已完成"};
    private static final String[] ACTION = {"确认订单", "出发", "到达上车点", "乘客上车", "服务完成"};
    private static final String[] STEP = {"已派单", "已确认", "已出发", "已到达", "乘客已上车", "服务完成"};
    // Kept by the server only; the rest of an order is what the detail shows.
    private static final Set<String> PRIVATE = Set.of("driver", "companyId", "step", "called", "cancelled", "qrcode",
            "ownerCode", "contract", "stepTimes", "scanned", "check", "billReceived", "payUrl", "paid", "events");
    private static final String[] LIST_FIELDS = {"id", "code", "statusName", "modeName", "rentTime", "limitKm", "fromAddress",
            "toAddress", "supplierName", "date", "passengerLevel", "petInfo", "driverCodeVerification", "ownerCheck", "outsideSmsCode"};
    private final StandinServer server;
    // Each driver's order that the app turned tracking on for: the last in progress with enableTrace it opened.
    private final Map<String, String> traced = new HashMap<>();

    OrderRoutes(StandinServer server) {
        this.server = server;
        for (JsonElement e : server.array("orders")) {
            for (Map.Entry<String, JsonElement> d : server.data.getAsJsonObject("orderDefaults").entrySet()) {
                if (!e.getAsJsonObject().has(d.getKey())) {
                    e.getAsJsonObject().add(d.getKey(), d.getValue().deepCopy());
                }
            }
        }
        Map<String, StandinServer.Route> r = server.routes;
        r.put("/api/order/getCurrentOrders", c -> page(c.driver, 2, null, null, 1));
        StandinServer.Route list = c -> page(c.driver, c.num("status", 0), c.str("dateStart"), c.str("dateEnd"), c.num("page", 1));
        r.put("/api/order/getJobPage", list);
        r.put("/api/order/getOrderPage", list);
        r.put("/api/order/getDetail/", c -> {
            JsonObject order = order(c, c.path.substring("/api/order/getDetail/".length()));
            if (category(order) == 2 && number(order, "enableTrace") == 1) {
                traced.put(AccountRoutes.phone(c.driver), text(order, "id"));
            }
            return detail(order);
        });
        r.put("/api/order/updateStatus", this::updateStatus);
        r.put("/api/order/getNoCallOrderPage", c -> {
            int count = 0;
            for (JsonObject order : orders(c.driver)) {
                count += uncalled(order) ? 1 : 0;
            }
            return new JsonPrimitive(count);
        });
        r.put("/api/order/carBillReceive", c -> {
            order(c, c.need("orderCode", "缺少订单号")).addProperty("billReceived", StandinServer.now());
            return new JsonPrimitive(true);
        });
        r.put("/api/setOrderCalled", c -> {
            order(c, c.need("orderCode", "缺少订单号")).addProperty("called", true);
            return new JsonPrimitive(true);
        });
        r.put("/api/order/uploadOrderPhotos", c -> {
            JsonObject order = order(c, c.need("orderId", "缺少订单号"));
            if (photoAllowed(order) == 0) {
                throw new Refusal("当前订单状态不能上传照片");
            }
            List<String> urls = files(c, "photo");
            urls.forEach(order.getAsJsonArray("photoList")::add);
            return StandinServer.strings(urls);
        });
        r.put("/api/order/deletePhoto", c -> {
            JsonObject order = order(c, c.need("orderId", "缺少订单号"));
            if (!order.getAsJsonArray("photoList").remove(new JsonPrimitive(c.need("imgUrl", "请选择照片")))) {
                throw new Refusal("照片不存在");
            }
            return new JsonPrimitive(true);
        });
        r.put("/api/order/reportAbnormal", this::reportAbnormal);
        r.put("/api/abnormal/getAllAbnormalType", c -> server.array("abnormalTypes"));
        r.put("/api/order/certificationRecord", c -> verify(order(c, c.need("orderCode", "缺少订单号")), c.str("qrcode")));
        r.put("/api/order/verifyVoucher", c -> verify(order(c, c.need("orderId", "缺少订单号")), c.str("qrcode")));
        r.put("/api/order/getCBPrice", this::cbPrice);
        r.put("/api/order/calculateOverPrice", c -> {
            JsonObject order = charter(c);
            JsonObject price = overPrice(order, c);
            price.remove("endText");
            price.addProperty("payUrl", order.has("payUrl") ? text(order, "payUrl") : "");
            return price;
        });
        r.put("/api/order/addCheckInfo", c -> {
            JsonObject order = charter(c);
            JsonObject check = overPrice(order, c);
            order.add("check", check);
            // A new check replaces the price the pay URL was made for.
            order.remove("payUrl");
            return check;
        });
        r.put("/api/order/getPayUrl", this::payUrl);
        r.put("/api/order/reportVoucher", this::reportVoucher);
        r.put("/api/order/trackPosition", this::trackPosition);
        r.put("/api/track/sendPoint", c -> {
            event(order(c, c.need("orderId", "缺少订单号")), c.str("eventType") + " " + c.str("remark"));
            return new JsonPrimitive(true);
        });
        r.put("/api/log/sendLogInfo", c -> {
            JsonObject order = order(c, c.need("orderId", "缺少订单号"));
            event(order, c.params.toString());
            // Calling the passenger is what makes an order contacted.
            if (c.params.toString().contains("phone-calling")) {
                order.addProperty("called", true);
            }
            return new JsonPrimitive(true);
        });
        r.put("/api/order/uploadOrderSign", c -> {
            String id = c.str("orderId") != null ? c.str("orderId") : c.need("orderCode", "缺少订单号");
            JsonObject order = order(c, id);
            String refused = signingMsg(order);
            if (!refused.isEmpty()) {
                throw new Refusal(refused);
            }
            List<String> urls = new ArrayList<>();
            c.files.values().forEach(urls::addAll);
            if (urls.isEmpty()) {
                throw new Refusal("请上传签名图片");
            }
            order.addProperty("signImgUrl", urls.get(0));
            JsonObject result = new JsonObject();
            result.addProperty("signImgUrl", urls.get(0));
            return result;
        });
    }

    // ---- finding and showing orders ----

    static JsonObject find(StandinServer server, String idOrCode) {
        for (JsonElement e : server.array("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (idOrCode.equals(text(order, "id")) || idOrCode.equals(text(order, "code"))) {
                return order;
            }
        }
        return null;
    }

    private JsonObject order(Call c, String idOrCode) throws Refusal {
        JsonObject order = find(server, idOrCode);
        if (order == null || !AccountRoutes.phone(c.driver).equals(text(order, "driver"))) {
            throw new Refusal("订单不存在");
        }
        return order;
    }

    private static List<JsonObject> orders(StandinServer server, JsonObject driver) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.array("orders")) {
            if (AccountRoutes.phone(driver).equals(text(e.getAsJsonObject(), "driver"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private List<JsonObject> orders(JsonObject driver) {
        return orders(server, driver);
    }

    /** 1 to serve, 2 in progress, 3 done, 4 cancelled. */
    static int category(JsonObject order) {
        int step = number(order, "step");
        return flag(order, "cancelled") ? 4 : step <= 5 ? 1 : step <= 8 ? 2 : 3;
    }

    /** To serve, and the passenger not called yet. */
    private static boolean uncalled(JsonObject order) {
        return category(order) == 1 && !flag(order, "called");
    }

    /** The order in progress that the app brings back to the driver, if any. */
    static JsonObject current(StandinServer server, JsonObject driver) {
        for (JsonObject order : orders(server, driver)) {
            if (category(order) == 2) {
                return order;
            }
        }
        return null;
    }

    static boolean unfinished(StandinServer server, JsonObject driver, int companyId) {
        for (JsonObject order : orders(server, driver)) {
            if (number(order, "companyId") == companyId && category(order) <= 2) {
                return true;
            }
        }
        return false;
    }

    // Status 0 lists every order, 1-4 one category, 5 the orders to serve whose passenger wasn't called
    // yet; dates bound the service time; newest first, ten a page.
    private JsonElement page(JsonObject driver, int status, String start, String end, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders(driver)) {
            boolean wanted = status == 0 || status == category(order) || (status == 5 && uncalled(order));
            String date = text(order, "date");
            if (wanted && (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                found.add(order);
            }
        }
        found.sort((a, b) -> text(b, "date").compareTo(text(a, "date")));
        JsonArray list = new JsonArray();
        int from = (Math.max(1, page) - 1) * PAGE;
        for (JsonObject order : found.subList(Math.min(from, found.size()), Math.min(from + PAGE, found.size()))) {
            JsonObject detail = detail(order);
            JsonObject row = new JsonObject();
            for (String field : LIST_FIELDS) {
                if (detail.has(field)) {
                    row.add(field, detail.get(field));
                }
            }
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private JsonObject detail(JsonObject order) {
        JsonObject detail = new JsonObject();
        for (Map.Entry<String, JsonElement> e : order.entrySet()) {
            if (!PRIVATE.contains(e.getKey())) {
                detail.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        int step = number(order, "step");
        boolean open = category(order) <= 2;
        detail.addProperty("status", String.valueOf(step));
        detail.addProperty("statusName", flag(order, "cancelled") ? "已取消" : STATUS[step - 4]);
        detail.addProperty("nextAction", open ? step + 1 : 0);
        detail.addProperty("nextActionName", open ? ACTION[step - 4] : "");
        for (JsonElement e : server.array("companies")) {
            if (number(e.getAsJsonObject(), "companyId") == number(order, "companyId")) {
                detail.add("supplierName", e.getAsJsonObject().get("companyName"));
            }
        }
        JsonArray addresses = order.getAsJsonArray("addresses");
        detail.add("fromAddress", addresses.get(0).getAsJsonObject().get("address"));
        detail.add("toAddress", addresses.get(addresses.size() - 1).getAsJsonObject().get("address"));
        detail.add("navigationAddresses", navigation(order, step < 7 ? 0 : 1));
        JsonObject times = order.has("stepTimes") ? order.getAsJsonObject("stepTimes") : new JsonObject();
        JsonArray steps = new JsonArray();
        for (int s = 9; s >= 4; s--) {
            JsonObject item = new JsonObject();
            item.addProperty("name", STEP[s - 4]);
            item.addProperty("time", s <= step && times.has(String.valueOf(s)) ? text(times, String.valueOf(s)) : "");
            steps.add(item);
        }
        detail.add("serviceStatusList", steps);
        boolean scanDue = number(order, "driverCodeVerification") == 1 && !flag(order, "scanned") && open && step < 8;
        JsonObject actionFlag = new JsonObject();
        actionFlag.addProperty("signingMsg", signingMsg(order));
        actionFlag.addProperty("equityValidationMsg", scanDue ? "请扫描乘客出示的核验码" : "");
        actionFlag.addProperty("isEquityValidationShow", scanDue ? 1 : 0);
        actionFlag.addProperty("isPhotoUploadingAllowed", photoAllowed(order));
        detail.add("actionFlag", actionFlag);
        if (order.has("contract")) {
            JsonObject contract = contract(order);
            detail.addProperty("rentTime", number(contract, "hours") + "小时");
            detail.addProperty("limitKm", String.valueOf(number(contract, "km")));
            boolean due = flag(order, "isNeedPay") && !flag(order, "paid");
            detail.addProperty("cBButtonName", due && step >= 8 ? "费用结算" : "");
            detail.addProperty("cuspaystatus", flag(order, "paid") ? 1 : 0);
            if (flag(order, "isNeedPay") && step == 9) {
                detail.add("price", price(order));
            }
        }
        return detail;
    }

    private static JsonArray navigation(JsonObject order, int from) {
        JsonArray list = new JsonArray();
        JsonArray addresses = order.getAsJsonArray("addresses");
        for (int i = from; category(order) <= 2 && i < (from == 0 ? 1 : addresses.size()); i++) {
            JsonObject address = addresses.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("address", address.get("address"));
            item.add("latitude", address.get("gcj_lat"));
            item.add("longitude", address.get("gcj_lng"));
            item.addProperty("poiId", text(order, "id") + "-" + i);
            list.add(item);
        }
        return list;
    }

    private static String signingMsg(JsonObject order) {
        return flag(order, "cancelled") ? "订单已取消" : number(order, "step") < 8 ? "乘客上车后才能签字" : "";
    }

    private static int photoAllowed(JsonObject order) {
        return category(order) == 2 ? 1 : 0;
    }

    // ---- moving an order on ----

    private JsonElement updateStatus(Call c) throws Refusal {
        JsonObject order = order(c, c.need("orderId", "缺少订单号"));
        int action = c.num("action", 0);
        int step = number(order, "step");
        if (category(order) > 2) {
            throw new Refusal("订单已" + (flag(order, "cancelled") ? "取消" : "完成"));
        }
        if (action != step + 1) {
            throw new Refusal("订单状态已变更，请刷新后重试");
        }
        if (action == 7 && !"true".equals(c.str("forceUpdating"))) {
            JsonObject pickup = order.getAsJsonArray("addresses").get(0).getAsJsonObject();
            double km = distance(coordinate(c, "lat"), coordinate(c, "lng"), pickup.get("gcj_lat").getAsDouble(), pickup.get("gcj_lng").getAsDouble());
            if (km > 1) {
                throw new Refusal(String.format("您距离上车点还有%.1f公里，确定已到达吗？", km), null, true);
            }
        }
        if (action == 8 && number(order, "driverCodeVerification") == 1 && !flag(order, "scanned")) {
            throw new Refusal("根据客户要求，本订单需扫码核验");
        }
        if (action == 8 && (number(order, "ownerCheck") == 1 || number(order, "outsideSmsCode") == 1)) {
            String code = c.str("validateCode");
            if (code == null || code.isEmpty()) {
                throw new Refusal("service.check.owner", "service.check.owner", false);
            }
            if (!code.trim().equals(text(order, "ownerCode"))) {
                throw new Refusal("service-validate.error", "service-validate.error", false);
            }
        }
        if (action == 9 && "3".equals(text(order, "mode")) && order.getAsJsonArray("photoList").size() == 0) {
            throw new Refusal("请拍摄里程表最终状态，上传照片后再结束服务");
        }
        order.addProperty("step", action);
        if (!order.has("stepTimes")) {
            order.add("stepTimes", new JsonObject());
        }
        order.getAsJsonObject("stepTimes").addProperty(String.valueOf(action), c.str("date") == null ? StandinServer.now() : c.str("date"));
        server.log("order " + text(order, "code") + " moved to step " + action);
        if (action == 6 || action == 8) {
            JsonArray addresses = navigation(order, action == 6 ? 0 : 1);
            JsonObject result = new JsonObject();
            result.addProperty("navigationMsg", (action == 6 ? "请前往上车点：" : "请前往目的地：")
                    + text(addresses.get(addresses.size() - 1).getAsJsonObject(), "address"));
            result.add("navigationAddresses", addresses);
            return result;
        }
        return null;
    }

    private static double coordinate(Call c, String name) {
        try {
            return Double.parseDouble(c.str(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // The passenger's code, scanned before boarding.
    private JsonElement verify(JsonObject order, String qrcode) throws Refusal {
        if (number(order, "driverCodeVerification") != 1) {
            throw new Refusal("本订单无需核验");
        }
        if (!text(order, "qrcode").equals(qrcode)) {
            throw new Refusal("核验失败：二维码与本订单不符");
        }
        order.addProperty("scanned", true);
        return new JsonPrimitive(true);
    }

    private List<String> files(Call c, String part) throws Refusal {
        List<String> urls = c.files.get(part);
        if (urls == null) {
            throw new Refusal("请选择照片");
        }
        return urls;
    }

    private JsonElement reportAbnormal(Call c) throws Refusal {
        JsonObject order = order(c, c.need("orderId", "缺少订单号"));
        String type = c.need("abnormalType", "请选择异常类型");
        JsonObject abnormal = new JsonObject();
        for (JsonElement e : server.array("abnormalTypes")) {
            if (type.equals(text(e.getAsJsonObject(), "code"))) {
                abnormal.add("abnormalName", e.getAsJsonObject().get("name"));
            }
        }
        if (!abnormal.has("abnormalName")) {
            throw new Refusal("请选择异常类型");
        }
        abnormal.addProperty("id", text(order, "id") + "-" + System.nanoTime());
        abnormal.addProperty("abnormalType", type);
        abnormal.addProperty("describe", c.str("desc") == null ? "" : c.str("desc"));
        abnormal.addProperty("createon", StandinServer.now());
        abnormal.add("images", StandinServer.strings(c.files.getOrDefault("images", List.of())));
        if (!order.has("abnormalList")) {
            order.add("abnormalList", new JsonArray());
        }
        order.getAsJsonArray("abnormalList").add(abnormal);
        order.add("abnormal", abnormal);
        return abnormal;
    }

    private JsonElement trackPosition(Call c) throws Refusal {
        String id = traced.get(AccountRoutes.phone(c.driver));
        JsonObject order = id == null ? null : find(server, id);
        JsonElement pos = c.params.get("pos");
        if (order == null || category(order) != 2 || pos == null || !pos.isJsonArray()) {
            throw new Refusal("当前没有进行中的订单");
        }
        // Points before boarding draw the way to the pickup, later ones the service itself.
        String track = number(order, "step") >= 8 ? "track" : "track2";
        for (JsonElement p : pos.getAsJsonArray()) {
            JsonArray point = new JsonArray();
            point.add(p.getAsJsonArray().get(0).getAsDouble());
            point.add(p.getAsJsonArray().get(1).getAsDouble());
            order.getAsJsonArray(track).add(point);
        }
        return new JsonPrimitive(pos.getAsJsonArray().size());
    }

    private static void event(JsonObject order, String what) {
        if (!order.has("events")) {
            order.add("events", new JsonArray());
        }
        order.getAsJsonArray("events").add(StandinServer.now() + " " + what);
    }

    // ---- settling a charter ----

    private JsonObject contract(JsonObject order) {
        return server.data.getAsJsonObject("contracts").getAsJsonObject(text(order, "contract"));
    }

    private JsonObject charter(Call c) throws Refusal {
        JsonObject order = order(c, c.need("orderCode", "缺少订单号"));
        if (!order.has("contract")) {
            throw new Refusal("该订单不是包车订单");
        }
        if (flag(order, "paid")) {
            throw new Refusal("订单已支付");
        }
        return order;
    }

    // Extra hours and kilometres beyond the contract at its prices, plus parking and tolls. The extra
    // hours can't exceed what the service time allows past the contract's hours (less 15 minutes).
    private JsonObject overPrice(JsonObject order, Call c) throws Refusal {
        JsonObject contract = contract(order);
        BigDecimal hour;
        BigDecimal km;
        BigDecimal parking;
        BigDecimal toll;
        LocalDateTime end;
        try {
            hour = amount(c.str("hour"));
            km = amount(c.str("km"));
            parking = amount(c.str("parkingFee"));
            toll = amount(c.str("tollFee"));
            end = LocalDateTime.parse(c.need("actualEndTime", "请选择结束时间"), StandinServer.TIME);
        } catch (NumberFormatException | DateTimeParseException e) {
            throw new Refusal("请填写正确的时长、里程和费用");
        }
        String startText = order.getAsJsonObject("stepTimes").has("8") ? text(order.getAsJsonObject("stepTimes"), "8") : text(order, "date");
        LocalDateTime start = LocalDateTime.parse(startText, StandinServer.TIME);
        if (!end.isAfter(start)) {
            throw new Refusal("结束时间不能早于开始时间");
        }
        long most = (Duration.between(start, end).toMinutes() - 15) / 60 - number(contract, "hours");
        if (hour.signum() < 0 || km.signum() < 0 || parking.signum() < 0 || toll.signum() < 0) {
            throw new Refusal("请填写正确的时长、里程和费用");
        }
        if (hour.compareTo(BigDecimal.valueOf(Math.max(0, most))) > 0) {
            throw new Refusal("超时时长不能超过" + Math.max(0, most) + "小时");
        }
        BigDecimal hourFee = hour.multiply(BigDecimal.valueOf(number(contract, "hourPrice")));
        BigDecimal kmFee = km.multiply(BigDecimal.valueOf(number(contract, "kmPrice")));
        JsonObject result = new JsonObject();
        result.addProperty("actualEndTime", end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        result.add("date", order.get("date"));
        result.addProperty("hour", hour.toPlainString());
        result.addProperty("hourFee", money(hourFee));
        result.addProperty("km", km.toPlainString());
        result.addProperty("kmFee", money(kmFee));
        result.addProperty("overkmPrice", money(BigDecimal.valueOf(number(contract, "kmPrice"))));
        result.addProperty("parkingFee", money(parking));
        result.addProperty("timeUserPay", money(hourFee.add(kmFee)));
        result.addProperty("tollFee", toll.setScale(2));
        result.addProperty("totalPrice", hourFee.add(kmFee).add(parking).add(toll).setScale(2));
        result.addProperty("endText", end.format(StandinServer.TIME));
        return result;
    }

    private static BigDecimal amount(String text) {
        return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
    }

    private static String money(BigDecimal value) {
        return value.setScale(2).toPlainString();
    }

    private JsonElement cbPrice(Call c) throws Refusal {
        JsonObject order = order(c, c.need("orderCode", "缺少订单号"));
        if (!order.has("contract")) {
            throw new Refusal("该订单不是包车订单");
        }
        JsonObject contract = contract(order);
        JsonObject check = order.has("check") ? order.getAsJsonObject("check") : null;
        JsonObject result = new JsonObject();
        result.add("orderCode", order.get("code"));
        result.add("hour", contract.get("hours"));
        result.add("km", contract.get("km"));
        result.addProperty("orderType", 3);
        for (String field : new String[]{"parkingFee", "tollFee", "totalPrice", "kmFee", "hourFee"}) {
            result.add(field, check == null ? new JsonPrimitive(BigDecimal.ZERO.setScale(2)) : check.get(field));
        }
        result.addProperty("actualEndTime", check != null ? text(check, "endText")
                : order.getAsJsonObject("stepTimes").has("9") ? text(order.getAsJsonObject("stepTimes"), "9") : StandinServer.now());
        return result;
    }

    // The pay URL is made for the kept check; the amounts sent must be the ones checked.
    private JsonElement payUrl(Call c) throws Refusal {
        JsonObject order = charter(c);
        if (number(order, "step") != 9 || !flag(order, "isNeedPay")) {
            throw new Refusal("服务结束后才能收款");
        }
        if (!order.has("check")) {
            throw new Refusal("请先提交费用核算");
        }
        BigDecimal total;
        try {
            total = new BigDecimal(c.need("totalPrice", "缺少总价"));
        } catch (NumberFormatException e) {
            throw new Refusal("总价格式不正确");
        }
        if (total.compareTo(order.getAsJsonObject("check").get("totalPrice").getAsBigDecimal()) != 0) {
            throw new Refusal("金额与核算结果不符，请重新核算");
        }
        // The pay URL is the image of a QR code of the order's pay page.
        String url = server.store(StandinServer.qr(StandinServer.HOST + "/pay/" + text(order, "code")), "pay.png");
        order.addProperty("payUrl", url);
        JsonObject result = new JsonObject();
        result.addProperty("payUrl", url);
        return result;
    }

    private JsonObject price(JsonObject order) {
        JsonObject check = order.has("check") ? order.getAsJsonObject("check") : new JsonObject();
        JsonObject price = new JsonObject();
        for (String field : new String[]{"hour", "hourFee", "km", "kmFee", "overkmPrice", "parkingFee", "timeUserPay", "tollFee", "totalPrice"}) {
            price.addProperty(field, check.has(field) ? check.get(field).getAsString() : "0.00");
        }
        price.addProperty("actualEndTime", check.has("endText") ? text(check, "endText") : text(order.getAsJsonObject("stepTimes"), "9"));
        price.add("date", order.get("date"));
        price.add("orderId", order.get("id"));
        price.addProperty("payState", flag(order, "paid") ? "paid" : order.has("payUrl") ? "paying" : "unPay");
        price.addProperty("payUrl", order.has("payUrl") ? text(order, "payUrl") : "");
        return price;
    }

    private JsonElement reportVoucher(Call c) throws Refusal {
        String id = c.str("orderId");
        JsonObject order = id != null && find(server, id) != null ? order(c, id) : order(c, c.need("orderCode", "缺少订单号"));
        List<String> urls = files(c, "images");
        if (!order.has("voucherList")) {
            order.add("voucherList", new JsonArray());
        }
        for (String url : urls) {
            JsonObject voucher = new JsonObject();
            voucher.add("orderCode", order.get("code"));
            voucher.add("orderId", order.get("id"));
            voucher.addProperty("imageUrl", url);
            voucher.addProperty("type", c.str("abnormalType") == null ? "" : c.str("abnormalType"));
            order.getAsJsonArray("voucherList").add(voucher);
        }
        return order.get("voucherList");
    }
}
