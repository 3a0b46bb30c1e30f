package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standin.StandInServer.Fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.now;

/**
 * Stand-in server, the endpoints that only the screens the host starts call: the older send-order hub
 * (counts, lists, weight and price changes, re-ordering), finance and report figures, SMS top-up
 * records, abnormal-parcel handling, customer detail and default sender.
 * Tables: sendOrders and clients (ShopSendApi's records), postAbnormals (ShopApi's reports),
 * stationExpresses (the contacts of the station's couriers). The figures come from the state, as the
 * statistics do: a parcel handed out earns its courier's fee (ShopMeApi's outParcels), a send order
 * taken (status 2 or 5) its price less its cost; the couriers are those of the station's freight templates,
 * and the SMS top-ups are the SMS packages bought (the SMS bills of type 1).
 */
public class OlderScreensApi {
    /** The sendOrders statuses that each list type of the hub shows. */
    private static final Map<String, List<String>> LIST_STATUS = Map.of(
            "1", Arrays.asList("1"), "2", Arrays.asList("2", "5"), "3", Arrays.asList("3", "4"));

    public void register(StandInServer s) {
        s.on("/api/send/sendOrderCount", r -> {
            List<JsonObject> mine = r.state.where("sendOrders", "postId", postId(r));
            return obj("waitingListCount", count(mine, o -> LIST_STATUS.get("1").contains(str(o, "sendStatus"))),
                    "haveOrderCount", count(mine, o -> LIST_STATUS.get("2").contains(str(o, "sendStatus"))));
        });
        s.on("/api/send/sendOrderList", r -> {
            List<String> statuses = LIST_STATUS.get(r.need("sendType"));
            if (statuses == null) throw new Fail("订单类型错误");
            LocalDate[] range = range(r);
            List<JsonObject> rows = filter(r.state.where("sendOrders", "postId", postId(r)),
                    o -> statuses.contains(str(o, "sendStatus")) && within(str(o, "createTime"), range));
            JsonArray page = new JsonArray();
            for (JsonElement o : r.page(newestFirst(rows))) {
                JsonObject row = ShopSendApi.listRow(o.getAsJsonObject());
                row.addProperty("xz", "0");
                page.add(row);
            }
            return obj("sendOrderList", page);
        });
        s.on("/api/send/resetSendOrder", r -> {
            JsonObject o = order(r).deepCopy();
            o.addProperty("senderAreaid", str(o, "senderProvinceCode"));
            o.addProperty("recipientsAreaid", str(o, "recipientsProvinceCode"));
            return obj("sendOrder", o);
        });
        s.on("/api/send/updateSendGoodsWeight", r -> {
            JsonObject o = waitingOrder(r);
            double w = number(r.need("goodsWeight"), "重量");
            if (w <= 0) throw new Fail("请输入正确的重量");
            // Re-quoted by the order's freight template, as when it was placed.
            JsonObject t = ShopSendApi.template(r.state, str(o, "upExpressId"), str(o, "biztypeId"), str(o, "sendType"), str(o, "recipientsProvince"));
            double price = ShopSendApi.price(t, w, "firstHeavyPrice", "continuedHeavyPrice");
            ShopSendApi.set(o, "goodsWeight", w, "actualWeight", w, "futurePrices", price, "actualCosts", price,
                    "costPrice", ShopSendApi.price(t, w, "firstHeavyCost", "continuedHeavyCost"));
            return obj("futurePrices", money(price));
        });
        s.on("/api/send/updateSendFuturePrices", r -> {
            JsonObject o = waitingOrder(r);
            double price = number(r.need("futurePrices"), "金额");
            if (price < 0) throw new Fail("请输入正确的金额");
            ShopSendApi.set(o, "futurePrices", price, "actualCosts", price);
            return null;
        });

        s.on("/api/client/cancelDefaultSender", r -> {
            client(r).addProperty("isDefault", "0");
            return null;
        });
        s.on("/api/send/getClientUserDetail", r -> client(r).deepCopy());

        s.on("/api/pickup/expressList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : r.state.where("upExpresses", "userId", str(r.user(), "userId"))) {
                JsonObject c = r.state.find("expressCompanies", "expressId", str(u, "expressId")), contact = null;
                for (JsonObject e : r.state.where("stationExpresses", "postId", postId(r))) if (str(e, "expressName").equals(str(c, "expressName"))) contact = e;
                list.add(obj("id", str(u, "upExpressId"), "expressName", str(c, "expressName"), "expressCode", str(contact, "expressCode"),
                        "expressLogo", str(c, "expressLogo"), "linker", str(contact, "linker"), "telphone", str(contact, "telphone")));
            }
            return obj("expressList", list);
        });
        s.on("/api/postApp/inquireFinanceSylloge", r -> {
            JsonArray list = new JsonArray();
            double same = 0, mail = 0;
            List<JsonObject> earnings = earnings(r), sent = sendCosts(r);
            for (Map.Entry<String, LocalDate[]> b : financeBuckets(r.need("code")).entrySet()) {
                double in = sum(earnings, "earnings", b.getValue());
                double out = sum(sent, "postProfit", b.getValue());
                same += in;
                mail += out;
                list.add(obj("time", b.getKey(), "earnings", money(in + out)));
            }
            return obj("same", money(same), "mail", money(mail), "list", list);
        });
        s.on("/api/send/sendSumSendCost", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, LocalDate[]> b : financeBuckets(r.need("type")).entrySet()) {
                list.add(obj("date", b.getKey(), "sumPrice", money(sum(sendCosts(r), "sendPrice", b.getValue()))));
            }
            return obj("sumList", list);
        });
        s.on("/api/postApp/EarningsParticulars", r -> {
            LocalDate[] range = range(r);
            String value = r.opt("value");
            return obj("list", r.page(newestFirst(filter(earnings(r), o -> within(str(o, "createTime"), range)
                    && (str(o, "expressNumbers").contains(value) || str(o, "takeCode").contains(value))))));
        });
        s.on("/api/send/sendCostDetails", r -> {
            LocalDate[] range = range(r);
            return obj("detailsList", r.page(newestFirst(filter(sendCosts(r),
                    o -> within(str(o, "createTime"), range) && str(o, "waybillNo").contains(r.opt("waybillNo"))))));
        });

        s.on("/api/postApp/selectUpperPartAll", r -> {
            String post = postId(r);
            LocalDate[] p = reportPeriod(r);
            List<JsonObject> out = filter(earnings(r), o -> within(str(o, "createTime"), p)), sent = filter(sendCosts(r), o -> within(str(o, "createTime"), p));
            // Parcels checked in in the period (those still in stock among them); retained ones by the station's retention days.
            List<JsonObject> in = filter(r.state.where("parcels", "postId", post), o -> !"await".equals(str(o, "status")) && within(str(o, "peopletime"), p));
            return obj("value", obj("addresseeProfit", money(sum(out, "earnings", null)), "mailProfit", money(sum(sent, "postProfit", null)),
                    "enterCount", String.valueOf(in.size()), "mailCount", String.valueOf(sent.size()), "comeCount", String.valueOf(out.size()),
                    "cuneCount", String.valueOf(count(in, ShopApi::inStore)), "retentionCount", String.valueOf(ShopApi.mine(r, post, "retained").size()),
                    "abnormalCount", String.valueOf(count(ShopApi.ours(r, "postAbnormals"), o -> within(str(o, "postarrTime"), p)))));
        });
        s.on("/api/postApp/selectNextPartAll", r -> {
            LocalDate[] p = reportPeriod(r);
            List<JsonObject> rows = profitRows(r);
            JsonArray list = new JsonArray();
            for (LocalDate d = p[1]; !d.isBefore(p[0]); d = d.minusDays(1)) {
                list.add(obj("time", d.toString(), "profit", money(sum(rows, profitField(r), new LocalDate[]{d, d}))));
            }
            return obj("list", list);
        });
        s.on("/api/postApp/selectNextPartDetails", r -> {
            LocalDate day = date(r.need("ytd"));
            Map<String, Double> byCourier = new LinkedHashMap<>();
            for (JsonObject o : filter(profitRows(r), o -> within(str(o, "createTime"), new LocalDate[]{day, day}))) {
                byCourier.merge(str(o, "expressName"), o.get(profitField(r)).getAsDouble(), Double::sum);
            }
            JsonArray list = new JsonArray();
            byCourier.forEach((name, profit) -> list.add(obj("expressName", name, "profit", money(profit))));
            return obj("list", list);
        });

        s.on("/api/postApp/inquireSmsDetail", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : r.state.where("smsBills", "userId", str(r.user(), "userId"))) {
                if ("1".equals(str(b, "billType"))) rows.add(obj("createTime", str(b, "billTime"), "way", str(b, "billAccount"), "smsQuantity", str(b, "billNumber"), "tuMoney", str(b, "billMoney")));
            }
            return obj("list", r.page(newestFirst(rows)));
        });

        s.on("/api/abnormal/cancelAbnormal", r -> {
            r.user();
            JsonObject a = openAbnormal(r);
            if (str(a, "ptawayId").isEmpty()) throw new Fail("该异常包裹不能取消");
            r.state.table("postAbnormals").remove(a);
            return new StandInServer.Reply("0", "取消成功", null);
        });
        s.on("/api/abnormal/editAbnormal", r -> {
            String user = r.user().get("userId").getAsString();
            JsonObject a = openAbnormal(r);
            String cause = r.need("cause");
            if (cause.equals("请选择异常原因")) throw new Fail("请选择异常原因");
            a.addProperty("cause", cause);
            a.addProperty("detailsCause", r.opt("detailsCause"));
            if (!r.opt("picture").isEmpty()) a.addProperty("url", r.opt("picture"));
            a.addProperty("state", 1);
            a.addProperty("stateTime", now());
            a.addProperty("handleUserId", user);
            return new StandInServer.Reply("0", "提交成功", null);
        });
    }

    private static String postId(Req r) throws Fail {
        return str(r.user(), "postId");
    }

    private static JsonObject order(Req r) throws Fail {
        JsonObject o = r.state.find("sendOrders", "sendId", r.need("sendId"));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    /** An order that the station has not taken yet (only those may change weight or price). */
    private static JsonObject waitingOrder(Req r) throws Fail {
        JsonObject o = order(r);
        if (!str(o, "sendStatus").equals("1")) throw new Fail("订单已接单或已取消，不能修改");
        return o;
    }

    private static JsonObject client(Req r) throws Fail {
        return ShopSendApi.own(r, "clients", "clientId", r.need("clientId"), "客户不存在");
    }

    private static JsonObject openAbnormal(Req r) throws Fail {
        JsonObject a = ShopApi.record(r, "postAbnormals", r.need("id"));
        if (!str(a, "state").equals("0")) throw new Fail("该异常包裹已处理");
        return a;
    }

    /** Receive profit ("below") comes from the parcels handed out, send profit ("up") from the send orders taken. */
    private static List<JsonObject> profitRows(Req r) throws Fail {
        String type = r.need("type");
        if (!type.equals("below") && !type.equals("up")) throw new Fail("类型错误");
        return type.equals("below") ? earnings(r) : sendCosts(r);
    }

    /** The station's parcels handed out, each a profit row of its courier's fee at the time it left. */
    private static List<JsonObject> earnings(Req r) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : ShopMeApi.outParcels(r)) {
            rows.add(obj("expressName", str(p, "pname"), "pictureUrl", ShopApi.logo(r, str(p, "pname")), "createTime", str(p, "postOutTime"), "outTime", str(p, "postOutTime"),
                    "expressNumbers", str(p, "numbers"), "earnings", str(p, "earnings"), "takeCode", str(p, "takecode")));
        }
        return rows;
    }

    /** The send orders the station took (status 2, or 5 once collected): the price charged and the profit over the courier's cost. */
    private static List<JsonObject> sendCosts(Req r) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.state.where("sendOrders", "postId", postId(r))) {
            if (!str(o, "sendStatus").matches("[25]")) continue;
            double price = o.get("actualCosts").getAsDouble();
            rows.add(obj("expressName", str(o, "expressName"), "expressLogo", str(r.state.find("expressCompanies", "expressId", str(o, "expressId")), "expressLogo"),
                    "createTime", str(o, "createTime"), "waybillNo", str(o, "waybillNo"), "sendPrice", money(price), "postProfit", money(price - o.get("costPrice").getAsDouble())));
        }
        return rows;
    }

    private static String profitField(Req r) {
        return r.opt("type").equals("below") ? "earnings" : "postProfit";
    }

    /** The report's period: 0 yesterday, 1 today, 2 the last 7 days, 3 the last 30, 4 startTime to endTime. */
    private static LocalDate[] reportPeriod(Req r) throws Fail {
        LocalDate today = LocalDate.now();
        switch (r.need("code")) {
            case "0": return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "1": return new LocalDate[]{today, today};
            case "2": return new LocalDate[]{today.minusDays(6), today};
            case "3": return new LocalDate[]{today.minusDays(29), today};
            case "4":
                LocalDate from = date(r.need("startTime")), to = date(r.need("endTime"));
                if (to.isBefore(from)) throw new Fail("结束时间必须大于开始时间");
                return new LocalDate[]{from, to};
            default: throw new Fail("时间类型错误");
        }
    }

    /** The finance charts' points: 0 the last 7 days, 5 the last 30 (per day); 1-4 a quarter of this year (per month). */
    private static Map<String, LocalDate[]> financeBuckets(String code) throws Fail {
        Map<String, LocalDate[]> out = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        if (code.equals("0") || code.equals("5")) {
            for (int i = code.equals("0") ? 6 : 29; i >= 0; i--) {
                LocalDate d = today.minusDays(i);
                out.put(d.toString().substring(5), new LocalDate[]{d, d});
            }
        } else if (code.matches("[1-4]")) {
            for (int m = Integer.parseInt(code) * 3 - 2, last = m + 2; m <= last; m++) {
                LocalDate first = LocalDate.of(today.getYear(), m, 1);
                out.put(m + "月", new LocalDate[]{first, first.plusMonths(1).minusDays(1)});
            }
        } else {
            throw new Fail("时间类型错误");
        }
        return out;
    }

    /** The optional startTime..endTime filter of the lists. */
    private static LocalDate[] range(Req r) throws Fail {
        String from = r.opt("startTime"), to = r.opt("endTime");
        return new LocalDate[]{from.isEmpty() ? LocalDate.MIN : date(from), to.isEmpty() ? LocalDate.MAX : date(to)};
    }

    private static boolean within(String time, LocalDate[] p) {
        if (time.length() < 10) return false;
        LocalDate d = LocalDate.parse(time.substring(0, 10).replace('/', '-'));
        return !d.isBefore(p[0]) && !d.isAfter(p[1]);
    }

    private static LocalDate date(String s) throws Fail {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (RuntimeException e) {
            throw new Fail("日期格式错误");
        }
    }

    private static double number(String s, String what) throws Fail {
        if (!s.matches("\\d+(\\.\\d{1,2})?")) throw new Fail("请输入正确的" + what);
        return Double.parseDouble(s);
    }

    private static double sum(List<JsonObject> rows, String field, LocalDate[] p) {
        double t = 0;
        for (JsonObject o : rows) if (p == null || within(str(o, "createTime"), p)) t += o.get(field).getAsDouble();
        return t;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (p.test(o)) out.add(o);
        return out;
    }

    private static int count(List<JsonObject> rows, Predicate<JsonObject> p) {
        return filter(rows, p).size();
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        return out;
    }
}
