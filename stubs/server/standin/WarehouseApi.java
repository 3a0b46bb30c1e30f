package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static standin.StandInServer.Fail;
import static standin.StandInServer.Reply;
import static standin.StandInServer.array;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.now;
import static standin.StandInServer.TIME;

/**
 * Stand-in server, warehouse area: staff settings and attendance, parcels scanned in and sorted to
 * stations (and returned), out/in-stock scans of send orders, rejected and abnormal parcels, the
 * send and same-city orders in the warehouse, labels, lookups and the reports computed from them.
 * Tables: warehouseStaff, clocks, whExpress, sortStations, whParcels, whSends, whLocals, whRejects,
 * whUnusuals, whRemarks, whQuestions (stubs/server/data/warehouse.json).
 * Hand-on: a parcel sorted to a station (whParcels status 2) joins the driver's load for it (driverParcels
 * of that station's open driverSortings row, state 1); the driver's mail put into the store arrives here
 * as a pending send order (whSends godownStatus 1, by DriverApi), and its stock-in marks the driver's row
 * stored (driverMail godownStatus 2).
 */
public class WarehouseApi {

    public void register(StandInServer s) {
        // home and the clock-in gate
        s.on("/api/storeClerk/getStoragePattern", r -> obj("storagePattern", str(staff(r), "storagePattern")));
        s.on("/api/sorting/sorterClockInOrNot", r -> {
            JsonObject st = staff(r);
            if ("1".equals(str(st, "mustClock")) && clocks(r, str(st, "userId"), today()).isEmpty()) {
                return new Reply("2", "您今日还未上班打卡，请先打卡", null);
            }
            return null;
        });

        // attendance
        s.on("/api/sorterClock/getClockStatus", r -> {
            JsonObject st = staff(r);
            int n = clocks(r, str(st, "userId"), today()).size();
            int max = Integer.parseInt(str(st, "todayClockCount"));
            return obj("clockType", n >= max ? "2" : String.valueOf(n % 2), "clockTimes", String.valueOf(n),
                    "todayClockCount", String.valueOf(max), "autoClockTimes", "0");
        });
        s.on("/api/sorterClock/sign", r -> {
            JsonObject st = staff(r);
            String userId = str(st, "userId");
            int n = clocks(r, userId, today()).size();
            if (n >= Integer.parseInt(str(st, "todayClockCount"))) throw new Fail("今日打卡已完成");
            String type = r.need("clockType");
            if (!type.equals(String.valueOf(n % 2))) throw new Fail(n % 2 == 0 ? "请先上班打卡" : "已上班打卡，请打下班卡");
            r.state.table("clocks").add(obj("userId", userId, "clockType", type, "clockPlace", r.need("clockPlace"),
                    "clockImg", r.need("clockImg"), "clockTime", now()));
            return new Reply("0", "0".equals(type) ? "上班打卡成功" : "下班打卡成功", null);
        });
        s.on("/api/sorterClock/clockList", r -> obj("list", State.copy(clocks(r, str(r.user(), "userId"), r.need("date")))));

        // parcels scanned in
        s.on("/api/ptaway/getCompany", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : r.state.table("whExpress")) if (str(e, "expressName").contains(r.opt("name"))) out.add(e);
            return obj("list", State.copy(out));
        });
        s.on("/api/ptaway/ptawaysVerification", r -> {
            staff(r);
            String cause = inCause(parcel(r, r.need("number")));
            if (cause != null) throw new Fail(cause);
            return null;
        });
        s.on("/api/ptaway/storeWarehousing", r -> {
            staff(r);
            JsonArray errs = new JsonArray();
            int ok = 0;
            for (JsonElement e : jsonArray(r, "numbers")) {
                JsonObject p = parcel(r, e.getAsString());
                String cause = inCause(p);
                if (cause != null) {
                    errs.add(obj("number", e.getAsString(), "cause", cause));
                } else {
                    putIn(r, p);
                    ok++;
                }
            }
            return result("入库成功" + ok + "件", "入库成功" + ok + "件，" + errs.size() + "件异常", errs, "list");
        });

        // sorting to stations (shared by return sorting)
        s.on("/api/sorting/getSortingModel", r -> {
            JsonObject st = staff(r);
            return obj("downTmp", obj("sortingModel", Integer.parseInt(str(st, "sortingModel")), "localFlag", str(st, "localFlag"),
                    "specsJson", str(st, "specsJson"), "specsName", str(st, "specsName")));
        });
        s.on("/api/storeClerk/scanPostBarcode", r -> {
            staff(r);
            JsonObject station = station(r, r.need("postId"));
            if (station == null) throw new Fail("未找到该驿站");
            return new Reply("0", "驿站" + str(station, "postName"), station);
        });
        s.on("/api/sorting/selectByNamePost", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : r.state.table("sortStations")) {
                JsonObject st = station(r, str(row, "postId"));
                if (str(st, "postName").contains(r.opt("name")) || str(st, "postNumber").contains(r.opt("name"))) out.add(st);
            }
            return obj("list", State.copy(out));
        });
        s.on("/api/sorting/checkIsLocal", r -> obj("localPack", r.state.find("whLocals", "waybillNo", r.need("numbers")) != null ? "1" : "0"));
        s.on("/api/sorting/scanBySpecs", r -> {
            staff(r);
            JsonObject p = parcel(r, r.need("numbers"));
            String cause = sortCause(r, p, r.need("postId"), false);
            if (cause != null) throw new Fail(cause);
            return obj("ptaway", obj("id", str(p, "id"), "numbers", str(p, "numbers"), "pname", str(p, "pname")));
        });
        s.on("/api/sorting/storeSortingSpecs", r -> {
            staff(r);
            String postId = r.need("postId");
            JsonArray errs = new JsonArray();
            int ok = 0;
            for (JsonElement e : jsonArray(r, "sids")) {
                JsonObject row = e.getAsJsonObject(), p = r.state.find("whParcels", "id", str(row, "ptawayId"));
                String cause = sortCause(r, p, postId, false);
                if (cause != null) {
                    errs.add(obj("number", p == null ? str(row, "ptawayId") : str(p, "numbers"), "cause", cause));
                } else {
                    sort(r, p, postId, str(row, "specsName"));
                    ok++;
                }
            }
            return result("分拣成功" + ok + "件", "分拣成功" + ok + "件，" + errs.size() + "件异常", errs, "list");
        });
        s.on("/api/sorting/sortingScan", r -> {
            staff(r);
            String cause = sortCause(r, parcel(r, r.need("number")), r.need("postId"), true);
            if (cause != null) throw new Fail(cause);
            return null;
        });
        s.on("/api/sorting/addWarehouseSortingUpgrade", r -> sortBatch(r, false));

        // return sorting
        s.on("/api/sorting/abnormalScan", r -> {
            staff(r);
            String cause = returnCause(parcel(r, r.need("number")));
            if (cause != null) throw new Fail(cause);
            return null;
        });
        s.on("/api/sorting/abnormalSorting", r -> sortBatch(r, true));

        // today's, abnormal and rejected out/in-stock scans
        s.on("/api/storeClerk/scanWaibillNo", r -> {
            staff(r);
            JsonObject send = r.state.find("whSends", "waybillNo", r.need("waybillNo"));
            String cause = outInCause(send);
            if (cause != null) throw new Fail(cause);
            return obj("sendBO", obj("sendId", str(send, "sendId"), "waybillNo", str(send, "waybillNo"), "waybillType", str(send, "waybillType"),
                    "actualWeight", weightOf(send), "errorMessage", ""));
        });
        s.on("/api/storeClerk/togetherGotoDown", r -> {
            staff(r);
            JsonArray errs = new JsonArray();
            int ok = 0;
            for (JsonElement e : jsonArray(r, "sendList")) {
                JsonObject row = e.getAsJsonObject(), send = r.state.find("whSends", "sendId", str(row, "sendId"));
                String cause = outInCause(send);
                if (cause != null) {
                    errs.add(obj("waybillNo", str(row, "waybillNo"), "sendId", str(row, "sendId"), "waybillType", str(row, "waybillType"),
                            "actualWeight", str(row, "weight"), "errorMessage", cause));
                    continue;
                }
                if (!str(row, "weight").isEmpty()) setWeight(r, send, str(row, "weight"));
                if ("1".equals(str(send, "godownStatus"))) sendIn(r, send);
                sendOut(send);
                ok++;
            }
            return result("出入库成功" + ok + "件", "出入库成功" + ok + "件，" + errs.size() + "件异常", errs, "errorSendList");
        });
        s.on("/api/sorting/rejectScan", r -> obj("rejectId", str(pendingCase(r, "whRejects", "拒收"), "rejectId")));
        s.on("/api/sorting/rejectInOutStock", r -> closeCases(r, "whRejects", "rejectId", "rejectIds"));
        s.on("/api/sorting/unusualScan", r -> obj("unusualId", str(pendingCase(r, "whUnusuals", "异常"), "unusualId")));
        s.on("/api/sorting/unusualInOutStock", r -> closeCases(r, "whUnusuals", "unusualId", "unusualIds"));

        // lookups
        s.on("/api/ptaway/selectByNumberMatching", r -> {
            staff(r);
            JsonObject p = parcel(r, r.need("number"));
            if (p == null || "0".equals(str(p, "status"))) throw new Fail("仓库中无此运单");
            return obj("list", array(List.of(obj("id", str(p, "id"), "numbers", str(p, "numbers")))));
        });
        s.on("/api/ptaway/getWarehouseLogistics", r -> {
            staff(r);
            JsonObject p = r.state.find("whParcels", "id", r.need("id"));
            if (p == null) throw new Fail("无此入库记录");
            JsonObject ex = r.state.find("whExpress", "expressName", str(p, "pname"));
            return obj("numbers", str(p, "numbers"), "expressName", str(p, "pname"), "expressLogo", ex == null ? "" : str(ex, "expressLogo"),
                    "takeTime", str(p, "peopletime"), "list", p.get("logistics"));
        });
        s.on("/api/ptaway/initPersonals", r -> {
            staff(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : r.state.table("whParcels")) {
                if (!"0".equals(str(p, "status")) && str(p, "numbers").contains(r.opt("numbers"))
                        && inRange(str(p, "peopletime"), r.opt("startTime"), r.opt("endTime"))) rows.add(p);
            }
            rows.sort(Comparator.comparing((JsonObject p) -> str(p, "peopletime")).reversed());
            return obj("ptaways", r.page(rows));
        });
        s.on("/api/postApp/searchBoxAll", r -> {
            staff(r);
            String v = r.need("value");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : r.state.table("whParcels")) {
                if (has(v, p, "numbers", "telphone", "takecode")) rows.add(seek(p, "0", "", statusCode(p),
                        "linker", "telphone", "pname"));
            }
            for (JsonObject o : r.state.table("whSends")) {
                if (has(v, o, "waybillNo", "senderPhone", "sendId")) rows.add(seek(o, "1", new String[]{"", "2", "2", "0", "3"}[Integer.parseInt(str(o, "godownStatus"))],
                        "", "senderName", "senderPhone", "expressName"));
            }
            for (JsonObject o : r.state.table("whLocals")) {
                if (has(v, o, "waybillNo", "consignerPhone", "sendId")) rows.add(seek(o, "2", new String[]{"", "1", "2", "0", "3"}[num(o, "storeSendStatus")],
                        "", "consignerName", "consignerPhone", "expressName"));
            }
            return obj("list", r.page(rows));
        });
        s.on("/api/logistics/getPtawayRemark", r -> obj("ptawayRemarkList", State.copy(r.state.where("whRemarks", "numbers", r.opt("numbers")))));
        s.on("/api/logistics/linkQuestions", r -> obj("linkedQuestionList", State.copy(r.state.where("whQuestions", "numbers", r.opt("numbers")))));
        s.on("/api/abnormal/getSortingList", r -> {
            staff(r);
            String number = r.need("number");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : r.state.table("whParcels")) {
                if (!str(p, "problem").isEmpty() && str(p, "numbers").contains(number)) {
                    rows.add(obj("id", str(p, "id"), "numbers", str(p, "numbers"), "select", false));
                }
            }
            return obj("ptawayList", array(rows));
        });
        s.on("/api/abnormal/forceSave", r -> {
            staff(r);
            List<JsonObject> ps = new ArrayList<>();
            for (String id : r.need("ptawayIds").split(",")) {
                JsonObject p = r.state.find("whParcels", "id", id);
                if (p == null || str(p, "problem").isEmpty()) throw new Fail("运单" + (p == null ? id : str(p, "numbers")) + "不是问题件");
                ps.add(p);
            }
            for (JsonObject p : ps) {
                p.addProperty("problem", "");
                if ("0".equals(str(p, "status"))) putIn(r, p);
            }
            return new Reply("0", "强制入库" + ps.size() + "件", null);
        });

        // send-order labels
        s.on("/api/storeClerk/scanSendId", r -> {
            staff(r);
            String id = r.need("sendId");
            JsonObject o = order(r, id);
            if (o == null) throw new Fail("无此寄件订单");
            boolean local = o.has("storeSendStatus");
            if ((local ? num(o, "storeSendStatus") : num(o, "godownStatus")) == 4) throw new Fail("该订单已取消");
            JsonObject st = station(r, str(o, "postId"));
            return new Reply("0", "扫描成功", obj("sendBO", obj("sendId", str(o, "sendId"), "expressName", str(o, "expressName"),
                    "postName", str(st, "postName"), "postNumber", str(st, "postNumber"), "waybillType", local ? "1" : "0",
                    "senderName", str(o, local ? "consignerName" : "senderName"), "senderPhone", str(o, local ? "consignerPhone" : "senderPhone"))));
        });
        Predicate<Req> ours = r -> order(r, r.opt("sendId")) != null && isStaff(r);
        handOn(s, "/api/pickup/getPrintData", ours, r -> {
            JsonObject o = order(r, r.opt("sendId")), st = station(r, str(o, "postId"));
            boolean local = o.has("storeSendStatus");
            String label = "! 0 200 200 400 1\r\nTEXT 4 0 20 20 " + str(o, "expressName") + "\r\nTEXT 4 0 20 80 " + str(o, "sendId")
                    + "\r\nTEXT 7 0 20 140 " + str(st, "postNumber") + " " + str(st, "postName")
                    + "\r\nTEXT 7 0 20 180 " + str(o, local ? "consignerName" : "senderName") + " " + str(o, local ? "consignerPhone" : "senderPhone")
                    + "\r\nBARCODE 128 1 1 50 20 220 " + str(o, "sendId") + "\r\nFORM\r\nPRINT\r\n";
            return new Reply("0", "获取成功", obj("waybillType", "1", "printData", label));
        });
        handOn(s, "/api/pickup/updatePrintCount", ours, r -> {
            JsonObject o = order(r, r.opt("sendId"));
            o.addProperty("printCount", num(o, "printCount") + 1);
            return null;
        });

        // send and same-city orders in the warehouse
        s.on("/api/storeClerk/storeSendCount", r -> {
            staff(r);
            int[] c = count(r, "whSends", "godownStatus");
            return obj("noGodownCount", "" + c[1], "godownCount", "" + c[2], "todownCount", "" + c[3], "cancelCount", "" + c[4]);
        });
        s.on("/api/storeClerk/getLocalSendCount", r -> {
            staff(r);
            int[] c = count(r, "whLocals", "storeSendStatus");
            return obj("noGodownCount", c[1], "godownCount", c[2], "todownCount", c[3], "cancelCount", c[4]);
        });
        s.on("/api/storeClerk/storeSendList", r -> obj("storeSendList", orders(r, "whSends", "godownStatus", "createTime")));
        s.on("/api/storeClerk/selectStoreLocalSendList", r -> obj("storeSendList", orders(r, "whLocals", "storeSendStatus", "createTime")));
        s.on("/api/storeClerk/godownAndTodown", r -> moveOrders(r, "whSends", "godownStatus", r.need("godownStatus"), r.need("sendIds").split(","), ""));
        s.on("/api/storeClerk/localGoTodown", r -> moveOrders(r, "whLocals", "storeSendStatus", r.need("storeSendStatus"), r.need("sendIds").split(","), ""));
        s.on("/api/storeClerk/storeSendDetalis", r -> {
            staff(r);
            JsonObject o = r.state.find("whSends", "sendId", r.need("sendId"));
            if (o == null) throw new Fail("无此寄件订单");
            JsonObject d = view(r, o);
            d.addProperty("sendStatus", "4".equals(str(o, "godownStatus")) ? "3" : "1");
            return obj("storeSendDetalis", d, "logisticsList", o.get("logistics"), "takeTime", str(o, "putInTime"));
        });
        handOn(s, "/api/storeClerk/storeLocalDetalis", r -> r.state.find("whLocals", "sendId", r.opt("sendId")) != null, r -> {
            JsonObject o = r.state.find("whLocals", "sendId", r.opt("sendId"));
            return obj("sendBO", view(r, o), "toPost", station(r, str(o, "toPostId")), "expressLogistics", o.get("logistics"),
                    "takeTime", str(o, "putInTime"));
        });
        handOn(s, "/api/citylocal/updateSendInfo", r -> r.state.find("whLocals", "sendId", r.opt("sendId")) != null, r -> {
            staff(r);
            JsonObject o = r.state.find("whLocals", "sendId", r.opt("sendId"));
            if (num(o, "storeSendStatus") != 2 && num(o, "storeSendStatus") != 1) throw new Fail("该订单不在仓库中");
            setLocalWeight(r, o, r.need("actualWeight"), r.opt("actualFreight"));
            return new Reply("0", "修改成功", null);
        });
        s.on("/api/send/scanCodeInWeight", r -> weighed(r, "whSends", "godownStatus"));
        s.on("/api/citylocal/scanCodeInWeight", r -> weighed(r, "whLocals", "storeSendStatus"));
        s.on("/api/storeClerk/scanGoTodown", r -> moveOrders(r, "whSends", "godownStatus", r.need("godownStatus"), new String[]{r.need("sendId")}, r.need("actualWeight")));
        s.on("/api/citylocal/scanGoTodown", r -> moveOrders(r, "whLocals", "storeSendStatus", r.need("storeSendStatus"), new String[]{r.need("sendId")}, r.opt("actualWeight")));
        s.on("/api/send/updateSendWeight", r -> {
            JsonObject o = r.state.find("whSends", "sendId", r.need("sendId"));
            if (o == null) throw new Fail("无此寄件订单");
            setWeight(r, o, r.need("actualWeight"));
            return new Reply("0", "修改成功", null);
        });
        s.on("/api/citylocal/getSendEstimatedPrice", r -> {
            JsonObject o = r.state.find("whLocals", "sendId", r.need("sendId"));
            if (o == null) throw new Fail("无此同城订单");
            return obj("estimatedPrice", price(r, o, r.need("actualWeight")));
        });

        // reports
        s.on("/api/statement/getFormsCount", r -> {
            staff(r);
            List<JsonObject> in = parcels(r, "peopletime", null, null), sorted = parcels(r, "sortTime", null, null), sends = sendsIn(r, null);
            return obj("express", obj("count", in.size(), "sum", distinct(in, "pname")),
                    "station", obj("count", sorted.size(), "sum", distinct(sorted, "postId")),
                    "send", obj("count", sends.size(), "sum", distinct(sends, "expressName")));
        });
        s.on("/api/statement/getFormsAllKuai", r -> {
            staff(r);
            Map<String, Integer> by = tally(parcels(r, "peopletime", null, null), "pname");
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : by.entrySet()) out.add(obj("id", e.getKey(), "name", e.getKey(), "count", "" + e.getValue()));
            return obj("value", out);
        });
        s.on("/api/statement/getFormsAllYi", r -> {
            staff(r);
            Map<String, Integer> by = tally(parcels(r, "sortTime", null, null), "postId");
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : by.entrySet()) {
                out.add(obj("id", e.getKey(), "name", str(station(r, e.getKey()), "postName"), "count", "" + e.getValue()));
            }
            return obj("value", out);
        });
        s.on("/api/statement/insertExpressParticulars", r -> {
            staff(r);
            List<JsonObject> rows = parcels(r, "peopletime", "pname", r.need("express"));
            return obj("express", r.need("express"), "count", "" + rows.size(), "list", r.page(records(rows, "people", "peopletime")));
        });
        s.on("/api/statement/insertPostParticulars", r -> {
            staff(r);
            List<JsonObject> rows = parcels(r, "sortTime", "postId", r.need("postId"));
            return obj("postnumber", str(station(r, r.need("postId")), "postNumber"), "count", "" + rows.size(),
                    "list", r.page(records(rows, "sorter", "sortTime")));
        });
        s.on("/api/storeClerk/querySrtorSendExpressCount", r -> {
            staff(r);
            Map<String, Integer> by = tally(sendsIn(r, null), "expressId");
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : by.entrySet()) {
                out.add(obj("expressId", e.getKey(), "expressName", str(r.state.find("whExpress", "expressId", e.getKey()), "expressName"), "count", "" + e.getValue()));
            }
            return obj("result", out);
        });
        s.on("/api/storeClerk/querySrtorSendExpressList", r -> {
            staff(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : sendsIn(r, r.need("expressId"))) out.add(obj("waybillNo", str(o, "waybillNo"), "putInTime", str(o, "putInTime"), "putInUser", str(o, "putInUser")));
            return obj("result", r.page(out));
        });
        s.on("/api/sorting/geSorterWorkInfo", r -> {
            JsonObject st = staff(r);
            String me = str(r.user(), "name"), day = today();
            int sorted = 0, sent = 0;
            for (JsonObject p : r.state.table("whParcels")) if (me.equals(str(p, "sorter")) && str(p, "sortTime").startsWith(day)) sorted++;
            for (JsonObject o : r.state.table("whSends")) if (me.equals(str(o, "putInUser")) && str(o, "putInTime").startsWith(day)) sent++;
            long minutes = 0;
            List<JsonObject> cs = clocks(r, str(st, "userId"), day);
            if (!cs.isEmpty()) {
                LocalDateTime from = LocalDateTime.parse(str(cs.get(0), "clockTime"), TIME);
                LocalDateTime to = cs.size() > 1 ? LocalDateTime.parse(str(cs.get(1), "clockTime"), TIME) : LocalDateTime.now();
                minutes = Duration.between(from, to).toMinutes();
            }
            return new Reply("0", "成功", obj("sortNumber", "" + sorted, "sendCount", "" + sent, "workTime", minutes / 60 + "小时" + minutes % 60 + "分"));
        });
    }

    // ---- staff, clocks, stations

    private static JsonObject staff(Req r) throws Fail {
        JsonObject st = r.state.find("warehouseStaff", "userId", str(r.user(), "userId"));
        if (st == null) throw new Fail("非仓库人员，无权操作");
        return st;
    }

    private static boolean isStaff(Req r) {
        try {
            return r.state.find("warehouseStaff", "userId", str(r.user(), "userId")) != null;
        } catch (Fail unknown) {
            return false;
        }
    }

    private static List<JsonObject> clocks(Req r, String userId, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.state.where("clocks", "userId", userId)) if (str(c, "clockTime").startsWith(day)) out.add(c);
        return out;
    }

    /** A station that parcels are sorted to: its id, its sorting number and its name. */
    private static JsonObject station(Req r, String postId) {
        JsonObject row = r.state.find("sortStations", "postId", postId), st = r.state.find("stations", "postId", postId);
        if (row == null) return null;
        JsonObject keeper = r.state.find("accounts", "userId", str(st, "userId"));
        return obj("postId", postId, "postNumber", str(row, "postNumber"), "postName", str(st, "postName"),
                "postUser", str(keeper, "name"), "postPhone", str(st, "mobile"), "postLocation", str(st, "address"));
    }

    // ---- parcels

    private static JsonObject parcel(Req r, String number) {
        return r.state.find("whParcels", "numbers", number);
    }

    private static String inCause(JsonObject p) {
        if (p == null) return "无此运单信息";
        if (!str(p, "problem").isEmpty()) return str(p, "problem");
        return "0".equals(str(p, "status")) ? null : "已入库";
    }

    private static String sortCause(Req r, JsonObject p, String postId, boolean putIn) {
        if (p == null) return "无此运单信息";
        if (!str(p, "problem").isEmpty()) return str(p, "problem");
        String status = str(p, "status");
        if ("0".equals(status) && !putIn) return "该件未入库";
        if ("2".equals(status)) return "该件已分拣";
        if ("3".equals(status)) return "退回件请走退回分拣";
        if (station(r, postId) == null) return "未找到该驿站";
        JsonObject right = station(r, str(p, "postId"));
        return postId.equals(str(p, "postId")) ? null : "驿站不符，应分拣至" + (right == null ? "其他驿站" : "(" + str(right, "postNumber") + ")" + str(right, "postName"));
    }

    private static String returnCause(JsonObject p) {
        if (p == null) return "无此运单信息";
        return "3".equals(str(p, "status")) ? null : "该件不是退回件";
    }

    private static void putIn(Req r, JsonObject p) throws Fail {
        p.addProperty("status", "1");
        p.addProperty("peopletime", now());
        p.addProperty("people", str(r.user(), "name"));
        track(p, "已入库", "快件已到达仓库，入库员" + str(r.user(), "name"));
    }

    private static void sort(Req r, JsonObject p, String postId, String specs) throws Fail {
        JsonObject station = station(r, postId);
        p.addProperty("status", "2");
        p.addProperty("postId", postId);
        p.addProperty("specsName", specs);
        p.addProperty("sortTime", now());
        p.addProperty("sorter", str(r.user(), "name"));
        track(p, "已分拣", "快件已分拣，发往(" + str(station, "postNumber") + ")" + str(station, "postName"));
        toDriver(r, p, postId);
    }

    /** A parcel sorted to a station joins the driver's load for it: the open sorting (state 1) of the driver whose route has the station, or a new one. */
    private static void toDriver(Req r, JsonObject p, String postId) throws Fail {
        JsonObject path = r.state.find("driverPaths", "postId", postId), sorting = null;
        if (path == null) return;
        int last = 0;
        for (JsonObject o : r.state.where("driverSortings", "driverId", str(path, "userId"))) {
            if (postId.equals(str(o, "postId")) && "1".equals(str(o, "state"))) sorting = o;
            last = Math.max(last, num(o, "sort"));
        }
        if (sorting == null) {
            String store = "";
            for (JsonObject st : r.state.table("driverStores")) if (str(st, "drivers").contains(str(path, "userId"))) store = str(st, "storeId");
            String id = r.state.newId();
            r.state.table("driverSortings").add(sorting = obj("id", id, "number", "FJ" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id,
                    "driverId", str(path, "userId"), "postId", postId, "storeId", store, "state", "1", "sort", last + 1, "createtime", now()));
        }
        JsonObject ex = r.state.find("whExpress", "expressName", str(p, "pname"));
        r.state.table("driverParcels").add(obj("id", r.state.newId(), "sortingId", str(sorting, "id"), "numbers", str(p, "numbers"), "pname", str(p, "pname"),
                "expressLogo", str(ex, "expressLogo"), "postAudit", "0", "linker", str(p, "linker"), "telphone", str(p, "telphone"),
                "sortUser", str(r.user(), "name"), "sortUserPhone", str(r.user(), "mobile")));
    }

    /** Inbound sorting (parcels put in and sorted at once) and return sorting: numbers [{numbers, specsName}] to postId. */
    private static Object sortBatch(Req r, boolean returns) throws Fail {
        staff(r);
        String postId = r.need("postId");
        if (station(r, postId) == null) throw new Fail("未找到该驿站");
        JsonArray errs = new JsonArray();
        int ok = 0;
        for (JsonElement e : jsonArray(r, "numbers")) {
            JsonObject row = e.getAsJsonObject(), p = parcel(r, str(row, "numbers"));
            String cause = returns ? returnCause(p) : sortCause(r, p, postId, true);
            if (cause != null) {
                errs.add(obj("number", str(row, "numbers"), "cause", cause));
                continue;
            }
            if ("0".equals(str(p, "status"))) putIn(r, p);
            sort(r, p, postId, str(row, "specsName"));
            ok++;
        }
        return result("分拣成功" + ok + "件", "分拣成功" + ok + "件，" + errs.size() + "件异常", errs, "list");
    }

    private static void track(JsonObject o, String state, String content) {
        if (!o.has("logistics")) o.add("logistics", new JsonArray());
        JsonArray old = o.getAsJsonArray("logistics"), fresh = new JsonArray();
        fresh.add(obj("content", content, "shippingTime", now(), "state", state));
        fresh.addAll(old);
        o.add("logistics", fresh);
    }

    private static String statusCode(JsonObject p) {
        return "0".equals(str(p, "status")) ? "0" : "2".equals(str(p, "status")) ? "2" : "1";
    }

    private static boolean has(String v, JsonObject o, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty() && str(o, k).contains(v)) return true;
        return false;
    }

    private static JsonObject seek(JsonObject o, String remark, String note, String code, String linker, String tel, String pname) {
        return obj("remark", remark, "note", note, "code", code, "numbers", str(o, o.has("numbers") ? "numbers" : "waybillNo"),
                "linker", str(o, linker), "telphone", str(o, tel), "pname", str(o, pname), "takecode", str(o, "takecode"));
    }

    // ---- rejected and abnormal parcels

    private static JsonObject pendingCase(Req r, String table, String kind) throws Fail {
        staff(r);
        JsonObject c = r.state.find(table, "numbers", r.need("numbers"));
        if (c == null) throw new Fail("该运单不是" + kind + "件");
        if (!"0".equals(str(c, "status"))) throw new Fail("该" + kind + "件已出入库");
        return c;
    }

    private static Object closeCases(Req r, String table, String idKey, String param) throws Fail {
        staff(r);
        List<JsonObject> cs = new ArrayList<>();
        for (JsonElement e : jsonArray(r, param)) {
            JsonObject c = r.state.find(table, idKey, e.getAsString());
            if (c == null || !"0".equals(str(c, "status"))) throw new Fail("记录" + e.getAsString() + "不可出入库");
            cs.add(c);
        }
        if (cs.isEmpty()) throw new Fail("请扫描运单号");
        for (JsonObject c : cs) {
            c.addProperty("status", "1");
            c.addProperty("handleTime", now());
            c.addProperty("handleUser", str(r.user(), "name"));
        }
        return new Reply("0", "出入库成功" + cs.size() + "件", null);
    }

    // ---- send (whSends, godownStatus 1 pending, 2 in, 3 out, 4 cancelled) and same-city orders (whLocals, storeSendStatus)

    private static JsonObject order(Req r, String sendId) {
        JsonObject o = r.state.find("whSends", "sendId", sendId);
        return o != null ? o : r.state.find("whLocals", "sendId", sendId);
    }

    private static String outInCause(JsonObject send) {
        if (send == null) return "无此寄件运单";
        int st = num(send, "godownStatus");
        return st == 3 ? "该件已出库" : st == 4 ? "该件已取消" : null;
    }

    private static String weightOf(JsonObject o) {
        return num(o, "showActualWeight") == 1 ? str(o, "actualWeight") : str(o, "goodsWeight");
    }

    private static void setWeight(Req r, JsonObject send, String w) throws Fail {
        String costs = price(r, send, w);
        send.addProperty("actualWeight", w);
        send.addProperty("showActualWeight", w.equals(str(send, "goodsWeight")) ? 0 : 1);
        send.addProperty("actualCosts", costs);
        send.addProperty("showActualCosts", num(send, "showActualWeight"));
    }

    private static void setLocalWeight(Req r, JsonObject o, String w, String freight) throws Fail {
        o.addProperty("actualFreight", Double.parseDouble(freight.isEmpty() ? price(r, o, w) : freight));
        o.addProperty("actualWeight", Double.parseDouble(w));
        o.addProperty("showActualWeight", 1);
        o.addProperty("showActualFreight", 1);
    }

    /**
     * Freight at that weight by the order's template, with the shop's price rule (ShopSendApi): a send order's express
     * template (its courier, business type, send type and recipient's province), a same-city order's station template.
     */
    private static String price(Req r, JsonObject o, String weight) throws Fail {
        double w = ShopSendApi.weight(weight, false);
        if (!o.has("storeSendStatus")) {
            JsonObject t = ShopSendApi.template(r.state, str(o, "upExpressId"), str(o, "biztypeId"), str(o, "sendType"), str(o, "recipientsProvince"));
            return String.valueOf(ShopSendApi.price(t, w, "firstHeavyPrice", "continuedHeavyPrice"));
        }
        JsonObject t = r.state.find("cityTemplates", "userId", str(r.state.find("stations", "postId", str(o, "postId")), "userId"));
        if (t == null) throw new Fail("未配置费用模板");
        return String.valueOf(ShopSendApi.cityPrice(ShopSendApi.section(t, w), w));
    }

    private static void sendIn(Req r, JsonObject o) throws Fail {
        o.addProperty("putInTime", now());
        o.addProperty("putInUser", str(r.user(), "name"));
        track(o, "已入库", "寄件已到达仓库");
        JsonObject m = r.state.find("driverMail", "sendId", str(o, "sendId"));
        if (m != null) m.addProperty("godownStatus", "2");
    }

    private static void sendOut(JsonObject o) {
        o.addProperty("godownStatus", "3");
        if (str(o, "actualWeight").isEmpty()) { // out unweighed: the cargo weight and cost are the actual ones
            o.addProperty("actualWeight", str(o, "goodsWeight"));
            o.addProperty("actualCosts", str(o, "futurePrices"));
        }
        o.addProperty("outTime", now());
        track(o, "已出库", "寄件已出库，交" + str(o, "expressName") + "揽收");
    }

    private static int[] count(Req r, String table, String key) {
        int[] c = new int[5];
        for (JsonObject o : r.state.table(table)) c[num(o, key)]++;
        return c;
    }

    private static JsonArray orders(Req r, String table, String key, String timeKey) throws Fail {
        staff(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.state.where(table, key, r.need(key))) {
            if (inRange(str(o, timeKey), r.opt("startTime"), r.opt("endTime"))
                    && (r.opt("keyWord").isEmpty() || has(r.opt("keyWord"), o, "waybillNo", "sendId", "senderPhone", "consignerPhone"))) rows.add(view(r, o));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, timeKey)).reversed());
        return r.page(rows);
    }

    /** The order with the fields of its station. */
    private static JsonObject view(Req r, JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject st = station(r, str(o, "postId"));
        if (st != null) for (String k : new String[]{"postNumber", "postName", "postUser", "postPhone", "postLocation"}) v.add(k, st.get(k));
        v.remove("logistics");
        return v;
    }

    /** Moves orders to 2 (in) or 3 (out): in only from pending, out only from in. */
    private static Object moveOrders(Req r, String table, String key, String to, String[] ids, String weight) throws Fail {
        staff(r);
        if (!"2".equals(to) && !"3".equals(to)) throw new Fail("状态错误");
        List<JsonObject> os = new ArrayList<>();
        for (String id : ids) {
            JsonObject o = r.state.find(table, "sendId", id.trim());
            if (o == null) throw new Fail("无此订单" + id);
            if (num(o, key) != Integer.parseInt(to) - 1) throw new Fail("订单" + id + ("2".equals(to) ? "不是待入库状态" : "不是已入库状态"));
            os.add(o);
        }
        for (JsonObject o : os) {
            if (!weight.isEmpty()) {
                if ("whSends".equals(table)) setWeight(r, o, weight); else setLocalWeight(r, o, weight, "");
            }
            if ("3".equals(to) && "whSends".equals(table)) {
                sendOut(o);
                continue;
            }
            if ("2".equals(to)) sendIn(r, o);
            else track(o, "已出库", "同城件已出库，发往目的驿站");
            if ("whSends".equals(table)) o.addProperty(key, to); else o.addProperty(key, Integer.parseInt(to));
        }
        return new Reply("0", ("2".equals(to) ? "入库成功" : "出库成功") + os.size() + "件", null);
    }

    /** Scan to weigh: the order by waybill number, which must be pending (stock-in, "1") or in the warehouse (stock-out). */
    private static Object weighed(Req r, String table, String key) throws Fail {
        staff(r);
        JsonObject o = r.state.find(table, "waybillNo", r.need("waybillNo"));
        if (o == null) throw new Fail("无此运单");
        boolean in = "1".equals(r.opt("godownStatus", "1"));
        if (num(o, key) != (in ? 1 : 2)) throw new Fail(in ? "该件不是待入库状态" : "该件不是已入库状态");
        JsonObject st = station(r, str(o, "postId"));
        boolean local = "whLocals".equals(table);
        return obj("sendBO", obj("sendId", str(o, "sendId"), "waybillNo", str(o, "waybillNo"), "expressName", str(o, "expressName"),
                "postNumber", str(st, "postNumber"), "sendStatus", num(o, key),
                "cargoWeight", str(o, local ? "cargoWeight" : "goodsWeight"), "cargoFreight", str(o, local ? "cargoFreight" : "futurePrices"),
                "actualWeight", str(o, "actualWeight"), "actualFreight", str(o, local ? "actualFreight" : "actualCosts"),
                "showActualWeight", str(o, "showActualWeight"), "showActualFreight", str(o, local ? "showActualFreight" : "showActualCosts")));
    }

    // ---- reports

    /** Parcels whose time field falls in startTime..endTime, optionally only those with field = value. */
    private static List<JsonObject> parcels(Req r, String timeKey, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.state.table("whParcels")) {
            if (!str(p, timeKey).isEmpty() && inRange(str(p, timeKey), r.opt("startTime"), r.opt("endTime"))
                    && (field == null || value.equals(str(p, field)))) out.add(p);
        }
        return out;
    }

    private static List<JsonObject> sendsIn(Req r, String expressId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.state.table("whSends")) {
            if (!str(o, "putInTime").isEmpty() && inRange(str(o, "putInTime"), r.opt("startTime"), r.opt("endTime"))
                    && (expressId == null || expressId.equals(str(o, "expressId")))) out.add(o);
        }
        return out;
    }

    private static List<JsonObject> records(List<JsonObject> rows, String who, String when) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) out.add(obj("numbers", str(p, "numbers"), "people", str(p, who), "peopletime", str(p, when)));
        return out;
    }

    private static Map<String, Integer> tally(List<JsonObject> rows, String key) {
        Map<String, Integer> by = new LinkedHashMap<>();
        for (JsonObject o : rows) by.merge(str(o, key), 1, Integer::sum);
        return by;
    }

    private static int distinct(List<JsonObject> rows, String key) {
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject o : rows) seen.add(str(o, key));
        return seen.size();
    }

    // ---- helpers

    /** Registers an endpoint that another area may own too: records of this area are answered here, others by the earlier one. */
    private static void handOn(StandInServer s, String path, Predicate<Req> ours, StandInServer.Endpoint mine) {
        StandInServer.Endpoint before = s.route(path);
        s.on(path, r -> {
            if (ours.test(r)) return mine.handle(r);
            if (before != null) return before.handle(r);
            throw new Fail("无此订单");
        });
    }

    private static Object result(String okMessage, String failMessage, JsonArray errs, String listKey) {
        return errs.size() == 0 ? new Reply("0", okMessage, null) : new Reply("1", failMessage, obj(listKey, errs));
    }

    private static JsonArray jsonArray(Req r, String key) throws Fail {
        try {
            return JsonParser.parseString(r.need(key)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("参数" + key + "格式错误");
        }
    }

    private static boolean inRange(String time, String start, String end) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    private static int num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
