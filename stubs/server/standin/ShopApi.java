package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static standin.StandInServer.Fail;
import static standin.StandInServer.Reply;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.now;
import static standin.StandInServer.TIME;

/**
 * Stand-in server, shop area : the station home and the station's parcel store
 * ("parcels": status await, in, retained, out, rejected or abnormal) with check-in and hand-out, the
 * in-stock, retained, queued, inbound and outbound lists, reminders, stock-take, rejections, abnormal
 * returns and wrong-sort reports. The station of a call is that of its userId; the calls that the app
 * sends without one act for the station of the account whose session token they carry (header token).
 * Parcels that the driver drops at the station arrive here as "await" (DriverApi, same waybill number);
 * checking one in marks it stored in the driver's sorting (driverParcels postAudit 1).
 */
public class ShopApi {
    static final String[] IN = {"in", "retained"};

    public void register(StandInServer s) {
        // the home screen
        on(s, "/api/postApp/inquireHomePageCount", r -> {
            String post = post(r);
            String today = LocalDate.now().toString();
            return obj("awaitcount", mine(r, post, "await").size(), "postcount", mine(r, post, IN).size(),
                    "staycount", mine(r, post, "retained").size(), "queueCount", queued(r, post).size(),
                    "notcount", mine(r, post, "out").stream().filter(p -> str(p, "postOutTime").startsWith(today)).count(),
                    "leakCount", r.state.where("ptawayleaks", "userId", str(r.user(), "userId")).stream().filter(l -> "0".equals(str(l, "state"))).count(),
                    "smsQuantity", store(r, post).get("smsQuantity").getAsInt());
        });
        on(s, "/api/wechat/getWechatVersion", r -> {
            post(r);
            return obj("version", r.state.setting("wechatVersion"));
        });
        on(s, "/api/postInventory/isPostInventory", r -> obj("isInventory", store(r, post(r)).get("isInventory")));

        // check-in
        on(s, "/api/postApp/scanPostwarehouse", r -> {
            String post = post(r);
            JsonObject p = byNumber(r, r.need("numbers"));
            if (p == null) return new Reply("2", "该单号不存在", null);
            if (!"await".equals(str(p, "status"))) {
                return new Reply("1", !post.equals(str(p, "postId")) ? "该包裹已在其他驿站入库" : "out".equals(str(p, "status")) ? "该包裹已出库" : "该包裹已入库，请勿重复入库", null);
            }
            JsonObject sorting = obj("linker", str(p, "linker"), "telphone", str(p, "telphone"), "pname", str(p, "pname"), "postid", str(p, "postId"));
            boolean here = post.equals(str(p, "postId"));
            return new Reply(here ? "0" : "3", here ? "成功" : "该包裹为错分件", obj("ptawaySorting", sorting));
        });
        on(s, "/api/ptaway/getPnameByNumbers", r -> {
            post(r);
            String number = r.need("numbers");
            JsonObject p = byNumber(r, number);
            if (p != null) return obj("value", obj("pname", str(p, "pname"), "linker", str(p, "linker"), "telphone", str(p, "telphone"), "postid", str(p, "postId")));
            JsonObject e = company(r, number);
            if (e == null) throw new Fail("未识别到快递公司");
            return obj("value", obj("pname", str(e, "expressName"), "linker", "", "telphone", ""));
        });
        on(s, "/api/postApp/inquireExpressName", r -> {
            post(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : r.state.table("expresses")) out.add(obj("expressName", str(e, "expressName"), "expressLogo", str(e, "expressLogo")));
            return obj("list", StandInServer.array(out));
        });
        on(s, "/api/postApp/getShelvesFloorStock", r -> {
            String post = post(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : r.state.where("shelves", "postId", post)) {
                JsonObject o = f.deepCopy();
                o.addProperty("floorStock", stock(r, f));
                out.add(o);
            }
            return obj("floorInStockList", StandInServer.array(out));
        });
        on(s, "/api/postApp/getTakeCode", r -> {
            String post = post(r);
            JsonObject floor = firstFree(r, post);
            if (!r.opt("barCodeId").isEmpty()) {
                floor = r.state.find("shelves", "barCodeId", r.opt("barCodeId"));
                if (floor == null || !post.equals(str(floor, "postId"))) throw new Fail("货架不存在");
                if (full(r, floor)) throw new Fail("该层货架已满，请选择其他货架");
            }
            int type = store(r, post).get("shelvesType").getAsInt();
            return obj("shelvesType", type, "takeCode", nextCode(r, post, floor, ""), "shelvesEnough", type == 0 || floor != null);
        });
        on(s, "/api/postApp/ewmBePutInStorage", r -> {
            JsonObject p = checkIn(r, post(r), r.opt("scanImg"));
            // a photo uploaded for 补录 (imgType ptawayleakImag) makes the check-in a missed-send record
            if ("ptawayleakImag".equals(str(r.state.find("images", "url", r.opt("scanImg")), "kind"))) leak(r, post(r), p);
            return new Reply("0", "入库成功", obj("value", str(p, "takecode")));
        });
        on(s, "/api/ptawayleak/fillIn", r -> {
            String post = post(r);
            JsonObject p = checkIn(r, post, r.opt("imgUrl"));
            leak(r, post, p);
            return new Reply("0", "补录成功，取件码" + str(p, "takecode"), null);
        });
        on(s, "/api/send/matchingClient", r -> {
            String post = post(r), phone = r.need("phoneLastFour");
            Map<String, JsonObject> found = new LinkedHashMap<>();
            for (JsonObject p : r.state.where("parcels", "postId", post)) {
                String tel = str(p, "telphone");
                if ((phone.length() == 4 ? tel.endsWith(phone) : tel.equals(phone)) && !found.containsKey(tel)) {
                    found.put(tel, obj("clientName", str(p, "linker"), "clientPhone", tel, "isNewUser", 0, "isRisk", 0));
                }
            }
            if (found.isEmpty()) throw new Fail("未匹配到客户");
            return obj("list", StandInServer.array(found.values()));
        });
        s.on("/api/ptawayleak/removeImg", r -> {
            if (!r.state.table("images").remove(r.state.find("images", "url", r.need("imgUrl")))) throw new Fail("图片不存在");
            return null;
        });

        // hand-out by scanned waybill or typed pickup code
        on(s, "/api/postApp/postOutStockScan", r -> {
            String post = post(r);
            JsonObject p = byNumberOrCode(r, post, r.need("numbers"));
            if (p == null) return new Reply("3", "该单号不存在", null);
            String st = str(p, "status");
            if ("await".equals(st)) {
                if (!post.equals(str(p, "postId"))) return new Reply("4", "该包裹未分拣到本驿站", null);
                return new Reply("1", "该包裹未入库", obj("ptawaySorting", obj("linker", str(p, "linker"), "telphone", str(p, "telphone"), "pname", str(p, "pname"))));
            }
            if (!post.equals(str(p, "postId"))) return new Reply("5", "该包裹不属于本驿站", null);
            if (!inStore(p)) return new Reply("5", "out".equals(st) ? "该包裹已出库" : "该包裹已申请拒收或退件", null);
            return null;
        });
        on(s, "/api/ptaway/getExpressInfoByNumbers", r -> {
            JsonObject p = stocked(r, post(r), r.need("numbers"));
            return obj("express", obj("expressName", str(p, "pname"), "expressLogo", logo(r, str(p, "pname")), "isReward", p.get("isReward")));
        });
        on(s, "/api/postApp/ewmComeWarehouse", r -> outStock(r, List.of(stocked(r, post(r), r.need("numbers"))), r.opt("outStockImg"), "已签收"));

        // in-stock and retained parcels
        on(s, "/api/postApp/inquirePostPtaway", r -> list(r, filter(r, mine(r, post(r), IN), "peopletime")));
        on(s, "/api/postApp/inquireStayStorage", r -> list(r, filter(r, mine(r, post(r), "retained"), "peopletime")));
        on(s, "/api/postApp/sendForgetExistSMS", r -> remind(r, IN));
        on(s, "/api/postApp/sendForgetRetentionSMS", r -> remind(r, "retained"));
        on(s, "/api/postApp/amendComeWarehouse", r -> outStock(r, byIds(r, post(r)), "", "已签收"));
        on(s, "/api/postApp/singleComeWarehouse", r -> {
            JsonObject p = parcel(r, r.need("ptawayId"));
            if (!inStore(p)) throw new Fail("该包裹不在库内");
            return outStock(r, List.of(p), "", "已签收");
        });
        on(s, "/api/postApp/inquireRetentionDetails", r -> {
            JsonObject p = parcel(r, r.need("id"));
            JsonObject v = pick(p, "id", "numbers", "pname", "linker", "telphone", "takecode", "peopletime", "isReward");
            v.addProperty("retentionTime", days(p) + "天");
            return obj("value", v, "list", State.copy(r.state.where("smsRecords", "ptawayId", str(p, "id"))), "logistics", p.get("logistics"), "takeTime", takeTime(p));
        });
        on(s, "/api/postApp/inquirePostDetails", r -> {
            JsonObject p = parcel(r, r.need("id"));
            JsonObject v = pick(p, "id", "numbers", "pname", "linker", "telphone", "pictureUrl", "isReward", "outStockImg", "postOutTime", "queueState");
            v.addProperty("postArrTime", str(p, "peopletime"));
            v.addProperty("takeCode", str(p, "takecode"));
            v.addProperty("retentionTime", days(p) + "天");
            return obj("value", v, "list", p.get("logistics"), "takeTime", takeTime(p));
        });
        on(s, "/api/postApp/updateRecipients", r -> {
            post(r);
            JsonObject p = parcel(r, r.need("id"));
            String linker = r.opt("linker"), tel = r.opt("telphone");
            if (linker.isEmpty() && tel.isEmpty()) throw new Fail("请输入姓名或电话");
            if (!tel.isEmpty() && !tel.matches("[0-9-]{7,17}")) throw new Fail("请输入正确的联系方式");
            if (!inStore(p)) throw new Fail("该包裹不在库内，不能修改");
            if (!linker.isEmpty()) p.addProperty("linker", linker);
            if (!tel.isEmpty()) p.addProperty("telphone", tel);
            log(r, p, "收件人信息已修改为" + str(p, "linker") + " " + str(p, "telphone"));
            return null;
        });
        // The detail screens share a parcel of the station, or an order that the station placed (send or same-city), by its id.
        on(s, "/api/postApp/smsShare", r -> {
            String post = post(r), id = r.need("ptawayId"), tel = r.need("telephone");
            JsonObject o = r.state.find("parcels", "id", id);
            if (o == null || !post.equals(str(o, "postId"))) {
                o = r.state.find("sendOrders", "sendId", id);
                if (o == null) o = r.state.find("citySends", "sendId", id);
                if (o == null || !str(o, "userId").equals(str(r.user(), "userId"))) throw new Fail("包裹不存在");
            }
            if (!tel.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
            if (!sms(r, post, id, o.has("numbers") ? str(o, "numbers") : str(o, "waybillNo"), tel, 7)) throw new Fail("短信余额不足");
            return null;
        });
        on(s, "/api/ptawayReject/addReject", r -> {
            JsonObject p = stockedById(r, r.need("ptawayId"));
            JsonObject o = problem(r, "rejects", p, "applyState");
            o.addProperty("rejectImg", r.need("rejectImg"));
            p.addProperty("status", "rejected");
            p.addProperty("isRejection", 1);
            log(r, p, "收件人拒收，待审核");
            return null;
        });
        on(s, "/api/ptawayUnusual/addUnusual", r -> {
            JsonObject p = stockedById(r, r.need("ptawayId"));
            String type = r.need("applyType");
            if (!type.equals("0") && !type.equals("1")) throw new Fail("申请类型错误");
            JsonObject o = problem(r, "unusuals", p, "postState");
            o.addProperty("unusualImg", r.need("unusualImg"));
            o.addProperty("applyReason", r.need("applyReason"));
            o.addProperty("applyType", Integer.parseInt(type));
            p.addProperty("status", "abnormal");
            log(r, p, "驿站申请异常退件");
            return null;
        });

        // queued pickup
        on(s, "/api/postApp/linePickup", r -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject p : filter(r, queued(r, post(r)), "queueTime")) {
                JsonObject g = groups.computeIfAbsent(str(p, "telphone"), t -> obj("linker", str(p, "linker"), "telphone", t,
                        "queueTime", str(p, "queueTime"), "groupSelect", false, "linePickupList", new JsonArray()));
                JsonObject c = pick(p, "id", "numbers", "pname", "takecode", "isRejection", "isReward");
                c.addProperty("childSelect", false);
                g.getAsJsonArray("linePickupList").add(c);
            }
            return obj("list", r.page(new ArrayList<>(groups.values())));
        });
        on(s, "/api/postApp/oneKeyOutStock", r -> outStock(r, byIds(r, post(r)), "", "已签收"));

        // inbound and outbound records
        on(s, "/api/postApp/inquireAllStorage", r -> {
            String post = post(r), code = r.need("code");
            if (code.equals("1")) return list(r, filter(r, mine(r, post, "await"), "peopletime"));
            if (code.equals("2")) return list(r, filter(r, mine(r, post, "in", "retained", "out", "rejected", "abnormal"), "peopletime"));
            throw new Fail("参数错误");
        });
        on(s, "/api/postApp/inquireNotStorage", r -> list(r, filter(r, mine(r, post(r), "out"), "postOutTime")));

        // stock-take
        on(s, "/api/postInventory/getStockList", r -> {
            String post = post(r);
            List<JsonObject> stocked = mine(r, post, IN);
            Map<String, JsonObject> shelves = new LinkedHashMap<>();
            for (JsonObject f : r.state.where("shelves", "postId", post)) {
                JsonObject g = shelves.computeIfAbsent(str(f, "selfNum"), n -> obj("selfNum", n, "shelvesStock", 0, "postFloorStockList", new JsonArray()));
                int n = stock(r, f);
                g.addProperty("shelvesStock", g.get("shelvesStock").getAsInt() + n);
                g.getAsJsonArray("postFloorStockList").add(obj("floorId", str(f, "floorId"), "floorNum", str(f, "floorNum"), "selfNum", str(f, "selfNum"), "floorStock", n));
            }
            return obj("allStock", String.valueOf(stocked.size()), "noShelvesStock", String.valueOf(stocked.stream().filter(p -> str(p, "floorId").isEmpty()).count()),
                    "shelvesStockList", StandInServer.array(shelves.values()));
        });
        on(s, "/api/postInventory/scanStock", r -> {
            String post = post(r);
            store(r, post).addProperty("isInventory", 1);
            JsonObject p = byNumber(r, r.need("numbers"));
            if (p == null || !post.equals(str(p, "postId")) || !inStore(p)) throw new Fail("库内没有该包裹");
            if (!inScope(r, p)) throw new Fail("该包裹不在本次盘点范围内");
            return obj("inventory", obj("expressName", str(p, "pname"), "expressNumber", str(p, "numbers"), "takeCode", str(p, "takecode")));
        });
        on(s, "/api/postInventory/inventoryOutStock", r -> {
            String post = post(r);
            Set<String> seen = new HashSet<>();
            for (JsonElement e : JsonParser.parseString(r.need("numbersArr")).getAsJsonArray()) seen.add(e.getAsString());
            if (seen.isEmpty()) throw new Fail("请扫描包裹");
            List<JsonObject> missing = new ArrayList<>();
            for (JsonObject p : mine(r, post, IN)) if (inScope(r, p) && !seen.contains(str(p, "numbers"))) missing.add(p);
            return missing.isEmpty() ? new Reply("0", "盘点完成，没有缺失的包裹", null) : outStock(r, missing, "", "盘点出库");
        });
        on(s, "/api/postInventory/quitInventory", r -> {
            store(r, post(r)).addProperty("isInventory", 0);
            return null;
        });

        // exceptions, rejections and wrong-sort reports
        on(s, "/api/ptawayUnusual/unusualList", r -> problems(r, "unusuals", "postState", "createTime", "id", "numbers", "expressName", "createTime", "postState"));
        on(s, "/api/ptawayReject/rejectList", r -> problems(r, "rejects", "applyState", "createTime", "id", "numbers", "expressName", "createTime", "applyState"));
        on(s, "/api/abnormal/selectPostAll", r -> {
            JsonObject page = (JsonObject) problems(r, "postAbnormals", "state", "stateTime", "id", "numbers", "pname", "expressLogo", "stateTime", "state");
            // The older list screen filters by "code" and reads the rows straight under "list".
            return r.params.containsKey("code") ? obj("list", page.getAsJsonObject("list").get("list")) : page;
        });
        on(s, "/api/ptawayUnusual/getUnusualDetail", r -> detail(r, "ptawayUnusual", record(r, "unusuals", r.need("unusualId"))));
        on(s, "/api/ptawayReject/getRejectDetail", r -> detail(r, "ptawayReject", record(r, "rejects", r.need("rejectId"))));
        on(s, "/api/abnormal/selectPostAbnormalById", r -> detail(r, "abnormal", record(r, "postAbnormals", r.need("id"))));
        on(s, "/api/ptawayUnusual/cancelUnusual", r -> cancel(r, record(r, "unusuals", r.need("unusualId")), "postState", 4, "异常退件申请已取消"));
        on(s, "/api/ptawayReject/cancelApply", r -> cancel(r, record(r, "rejects", r.need("rejectId")), "applyState", 3, "拒收申请已取消"));
    }

    /** Registers an endpoint that first brings the parcels' ages up to date. */
    private static void on(StandInServer s, String path, StandInServer.Endpoint e) {
        s.on(path, r -> {
            age(r);
            return e.handle(r);
        });
    }

    /** The station of the call: the station of the account (by userId, or by the session token). */
    static String post(Req r) throws Fail {
        String p = str(r.user(), "postId");
        if (p.isEmpty()) throw new Fail("该账号不是驿站账号");
        return p;
    }

    /** The station's settings: its one SMS balance, switches (0 = on), stock-take flag, shelf rule and retention days. */
    static JsonObject store(Req r, String post) throws Fail {
        JsonObject set = r.state.find("storeSettings", "postId", post);
        if (set == null) {
            set = obj("postId", post, "userId", str(r.user(), "userId"), "smsQuantity", 0, "realName", 1, "takeOrderImage", 1, "onlinePayment", 1,
                    "mallSwitch", 1, "localSwitch", 0, "isInventory", 0, "shelvesType", 0, "retentionDays", 3);
            r.state.table("storeSettings").add(set);
        }
        return set;
    }

    /** Seed parcels get their times ("daysAgo") and a first history entry; parcels in stock past the retention days become retained. */
    static void age(Req r) throws Fail {
        for (JsonObject p : r.state.table("parcels")) {
            if (p.has("daysAgo")) {
                String t = LocalDateTime.now().minusDays(p.remove("daysAgo").getAsLong()).format(TIME);
                p.addProperty("peopletime", t);
                if ("out".equals(str(p, "status"))) p.addProperty("postOutTime", t);
                if ("1".equals(str(p, "queueState"))) p.addProperty("queueTime", now());
                if (!p.has("logistics")) {
                    p.add("logistics", new JsonArray());
                    log(r, p, "await".equals(str(p, "status")) ? "快件已分拣，发往【" + station(r, str(p, "postId")) + "】" : "快件已到达【" + station(r, str(p, "postId")) + "】");
                    if ("out".equals(str(p, "status"))) log(r, p, "快件已从【" + station(r, str(p, "postId")) + "】取出，已签收");
                    for (JsonElement e : p.getAsJsonArray("logistics")) e.getAsJsonObject().addProperty("shippingTime", t);
                }
            }
            if ("in".equals(str(p, "status")) && days(p) > store(r, str(p, "postId")).get("retentionDays").getAsInt()) {
                p.addProperty("status", "retained");
            }
        }
    }

    /** Records a parcel just checked in as missed (补录), with its photo. */
    static void leak(Req r, String post, JsonObject p) throws Fail {
        r.state.table("ptawayleaks").add(obj("ptawayleakId", r.state.newId(), "userId", str(r.user(), "userId"), "postId", post, "ptawayId", str(p, "id"),
                "numbers", str(p, "numbers"), "pname", str(p, "pname"), "linker", str(p, "linker"), "telphone", str(p, "telphone"), "imgUrl", str(p, "pictureUrl"),
                "expressLogo", logo(r, str(p, "pname")), "startTime", now(), "state", 0, "handleTime", "", "rejectReason", ""));
    }

    /** Books a parcel in at the station (the waybill from the parameters), with the pickup code sent or the next free one. */
    static JsonObject checkIn(Req r, String post, String img) throws Fail {
        String number = r.need("numbers").replace(" ", ""), pname = r.need("pname"), linker = r.need("linker"), tel = r.need("telphone");
        if (!tel.matches("[0-9-]{7,17}")) throw new Fail("请输入正确的联系方式");
        if (r.state.find("expresses", "expressName", pname) == null) throw new Fail("快递公司不存在");
        JsonObject p = byNumber(r, number);
        if (p != null && !"await".equals(str(p, "status"))) throw new Fail("out".equals(str(p, "status")) ? "该包裹已出库" : "该包裹已入库，请勿重复入库");
        String code = r.opt("takeCode");
        JsonObject floor = null;
        if (code.isEmpty()) {
            floor = firstFree(r, post);
            code = nextCode(r, post, floor, number);
        } else {
            for (JsonObject f : r.state.where("shelves", "postId", post)) if (code.startsWith(str(f, "selfNum") + "-" + str(f, "floorNum") + "-")) floor = f;
            if (floor != null && full(r, floor)) throw new Fail("该层货架已满");
            for (JsonObject q : mine(r, post, IN)) if (code.equals(str(q, "takecode"))) throw new Fail("取件码重复，请重新获取");
        }
        boolean wrong = p != null && !post.equals(str(p, "postId"));
        if (p == null) {
            p = obj("id", r.state.newId(), "numbers", number, "isReward", 0, "logistics", new JsonArray());
            r.state.table("parcels").add(p);
        } else if (wrong) {
            r.state.table("postAbnormals").add(obj("id", r.state.newId(), "postId", post, "createId", str(r.user(), "userId"), "ptawayId", str(p, "id"),
                    "numbers", number, "pname", pname, "expressLogo", logo(r, pname), "linker", linker, "telphone", tel, "state", 0, "stateTime", now(),
                    "postarrTime", now(), "sortUser", str(p, "sortUser"), "sortUserPhone", str(p, "sortUserPhone"),
                    "cause", "请选择异常原因", "detailsCause", "请输入异常包裹的详细原因", "url", ""));
        }
        for (Object[] kv : new Object[][]{{"postId", post}, {"pname", pname}, {"linker", linker}, {"telphone", tel}, {"takecode", code},
                {"floorId", floor == null ? "" : str(floor, "floorId")}, {"status", "in"}, {"peopletime", now()}, {"pictureUrl", img},
                {"isRejection", 0}, {"deliverHome", 0}, {"phoneNotice", 0}, {"queueState", "0"}}) {
            p.add((String) kv[0], StandInServer.GSON.toJsonTree(kv[1]));
        }
        log(r, p, "快件已到达【" + station(r, post) + "】，取件码" + code);
        for (JsonObject x : r.state.where("driverParcels", "numbers", number)) x.addProperty("postAudit", "1");
        sms(r, post, str(p, "id"), number, tel, wrong ? 6 : 2);
        return p;
    }

    /** Hands parcels out: each leaves the store, its history notes it and the recipient gets an SMS; status 201 when the SMS balance ran out. */
    static Reply outStock(Req r, List<JsonObject> parcels, String img, String note) throws Fail {
        if (parcels.isEmpty()) throw new Fail("没有可出库的包裹");
        boolean low = false;
        for (JsonObject p : parcels) {
            p.addProperty("status", "out");
            p.addProperty("postOutTime", now());
            p.addProperty("outStockImg", img);
            p.addProperty("queueState", "0");
            log(r, p, "快件已从【" + station(r, str(p, "postId")) + "】取出，" + note);
            low |= !sms(r, str(p, "postId"), str(p, "id"), str(p, "numbers"), str(p, "telphone"), 3);
        }
        return new Reply("0", parcels.size() == 1 ? "出库成功" : "成功出库" + parcels.size() + "件", null).with("status", low ? 201 : 200);
    }

    /** Sends a pickup reminder to each chosen parcel of the given statuses; the reply counts the SMS that went out. */
    static Object remind(Req r, String... statuses) throws Fail {
        int sent = 0;
        for (JsonObject p : byIds(r, post(r))) {
            if (!List.of(statuses).contains(str(p, "status"))) throw new Fail("包裹" + str(p, "numbers") + "不可提醒");
            if (sms(r, str(p, "postId"), str(p, "id"), str(p, "numbers"), str(p, "telphone"), 2)) sent++;
        }
        return obj("value", sent);
    }

    /**
     * One SMS about a parcel or order, paid from the station's one SMS balance (its settings' smsQuantity, which the
     * SMS packages bought add to); every attempt is recorded, and each one sent is a usage row of the station's SMS
     * bills (billType 2 check-in or reminder, 3 hand-out, 6 check-in of a mis-sorted parcel, 7 shared).
     */
    static boolean sms(Req r, String post, String id, String number, String tel, int billType) throws Fail {
        JsonObject set = store(r, post);
        int left = set.get("smsQuantity").getAsInt();
        r.state.table("smsRecords").add(obj("ptawayId", id, "telphone", tel, "msgType", 0,
                "responsecode", left > 0 ? "发送成功" : "短信余额不足，发送失败", "sendtime", now()));
        if (left <= 0) return false;
        set.addProperty("smsQuantity", left - 1);
        r.state.table("smsBills").add(obj("userId", str(set, "userId"), "billType", String.valueOf(billType), "billMoney", "", "billTime", now(),
                "accountType", "", "billNumber", "1", "billAccount", tel, "waybillNumber", number));
        return true;
    }

    /** A rejection or abnormal-return application for a parcel in stock. */
    static JsonObject problem(Req r, String table, JsonObject p, String stateField) {
        JsonObject o = obj("id", r.state.newId(), "ptawayId", str(p, "id"), "postId", str(p, "postId"), "numbers", str(p, "numbers"),
                "expressName", str(p, "pname"), "linker", str(p, "linker"), "telephone", str(p, "telphone"), "createTime", now(), stateField, 0, "cancelReason", "");
        r.state.table(table).add(o);
        return o;
    }

    /** A page of the station's applications or reports, filtered (the state filter comes as "postState", or "state" or "code" for reports). */
    static Object problems(Req r, String table, String state, String time, String... fields) throws Fail {
        String want = table.equals("postAbnormals") ? r.opt("state", r.opt("code")) : r.opt("postState");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filter(r, ours(r, table), time)) {
            if (want.isEmpty() || want.equals(str(o, state))) rows.add(pick(o, fields));
        }
        return obj("list", obj("list", r.page(rows)));
    }

    static Object detail(Req r, String key, JsonObject o) {
        JsonObject p = byNumber(r, str(o, "numbers"));
        return obj(key, o.deepCopy(), "logistics", p == null ? new JsonArray() : p.get("logistics"), "takeTime", p == null ? "" : takeTime(p));
    }

    /** Withdraws a pending application: the parcel goes back in stock. */
    static Object cancel(Req r, JsonObject o, String stateField, int cancelled, String note) throws Fail {
        String reason = r.need("cancelReason");
        if (o.get(stateField).getAsInt() != 0) throw new Fail("该申请已处理，不能取消");
        o.addProperty(stateField, cancelled);
        o.addProperty("cancelReason", reason);
        JsonObject p = r.state.find("parcels", "id", str(o, "ptawayId"));
        if (p != null) {
            p.addProperty("status", "in");
            p.addProperty("isRejection", 0);
            log(r, p, note);
            age(r);
        }
        return null;
    }

    static JsonObject record(Req r, String table, String id) throws Fail {
        JsonObject o = r.state.find(table, "id", id);
        if (o == null || ours(r, table).stream().noneMatch(x -> x == o)) throw new Fail("记录不存在");
        return o;
    }

    /** The station's records: those at its station, and the reports its keeper made (a report's postId may be empty). */
    static List<JsonObject> ours(Req r, String table) throws Fail {
        String post = post(r), user = str(r.user(), "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.state.table(table)) if (post.equals(str(o, "postId")) || user.equals(str(o, "createId"))) out.add(o);
        return out;
    }

    /** A parcel of the session's station by id. */
    static JsonObject parcel(Req r, String id) throws Fail {
        JsonObject p = r.state.find("parcels", "id", id);
        if (p == null || !str(p, "postId").equals(post(r))) throw new Fail("包裹不存在");
        return p;
    }

    static JsonObject stockedById(Req r, String id) throws Fail {
        JsonObject p = parcel(r, id);
        if (!inStore(p)) throw new Fail("该包裹不在库内");
        return p;
    }

    static JsonObject stocked(Req r, String post, String number) throws Fail {
        JsonObject p = byNumberOrCode(r, post, number);
        if (p == null || !post.equals(str(p, "postId")) || !inStore(p)) throw new Fail("该包裹不在库内");
        return p;
    }

    /** The station's parcels named by the JSON array "ids". */
    static List<JsonObject> byIds(Req r, String post) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(r.need("ids")).getAsJsonArray()) {
            JsonObject p = parcel(r, id.getAsString());
            if (!inStore(p)) throw new Fail("包裹" + str(p, "numbers") + "不在库内");
            out.add(p);
        }
        if (out.isEmpty()) throw new Fail("请选择包裹");
        return out;
    }

    static JsonObject byNumber(Req r, String number) {
        return r.state.find("parcels", "numbers", number.replace(" ", ""));
    }

    /** The parcel of a waybill number, or else the parcel in the station's stock with that pickup code. */
    static JsonObject byNumberOrCode(Req r, String post, String key) {
        JsonObject p = byNumber(r, key);
        if (p == null) for (JsonObject q : mine(r, post, IN)) if (key.equals(str(q, "takecode"))) p = q;
        return p;
    }

    static List<JsonObject> mine(Req r, String post, String... statuses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.state.where("parcels", "postId", post)) if (List.of(statuses).contains(str(p, "status"))) out.add(p);
        return out;
    }

    static List<JsonObject> queued(Req r, String post) {
        List<JsonObject> out = mine(r, post, IN);
        out.removeIf(p -> !"1".equals(str(p, "queueState")));
        return out;
    }

    static boolean inStore(JsonObject p) {
        return List.of(IN).contains(str(p, "status"));
    }

    /** The courier of a waybill number, by the longest prefix of the couriers' numbers. */
    static JsonObject company(Req r, String number) {
        JsonObject best = null;
        for (JsonObject e : r.state.table("expresses")) {
            if (number.toUpperCase().startsWith(str(e, "prefix")) && (best == null || str(e, "prefix").length() > str(best, "prefix").length())) best = e;
        }
        return best;
    }

    static String logo(Req r, String pname) {
        JsonObject e = r.state.find("expresses", "expressName", pname);
        return e == null ? "" : str(e, "expressLogo");
    }

    static int stock(Req r, JsonObject floor) {
        return (int) r.state.where("parcels", "floorId", str(floor, "floorId")).stream().filter(ShopApi::inStore).count();
    }

    static boolean full(Req r, JsonObject floor) {
        return stock(r, floor) >= floor.get("maxFloorPackages").getAsInt();
    }

    static JsonObject firstFree(Req r, String post) throws Fail {
        if (store(r, post).get("shelvesType").getAsInt() == 0) return null;
        for (JsonObject f : r.state.where("shelves", "postId", post)) if (!full(r, f)) return f;
        return null;
    }

    /**
     * The next pickup code by the station's rule (shelvesType, set in the station settings): 0 day-number,
     * 1 shelf-floor-last four digits of the waybill (the prefix alone while the waybill is unknown), 2 shelf-floor-number,
     * 3 shelf-floor-day-number; without room on a shelf, 0-number.
     */
    static String nextCode(Req r, String post, JsonObject floor, String number) throws Fail {
        int type = store(r, post).get("shelvesType").getAsInt();
        String day = String.format("%02d", LocalDate.now().getDayOfMonth());
        String prefix = type == 0 ? day + "-" : floor == null ? "0-" : str(floor, "selfNum") + "-" + str(floor, "floorNum") + "-" + (type == 3 ? day + "-" : "");
        if (type == 1 && floor != null) return prefix + number.substring(Math.max(0, number.length() - 4));
        Set<String> used = new HashSet<>();
        for (JsonObject p : mine(r, post, IN)) used.add(str(p, "takecode"));
        int n = 1;
        while (used.contains(prefix + n)) n++;
        return prefix + n;
    }

    /** Whether a parcel is in the stock-take's scope: all (0), off the shelves (1), a shelf (2) or a floor (3). */
    static boolean inScope(Req r, JsonObject p) {
        JsonObject floor = r.state.find("shelves", "floorId", str(p, "floorId"));
        switch (r.opt("inventoryType")) {
            case "0": return true;
            case "1": return floor == null;
            case "2": return floor != null && str(floor, "selfNum").equals(r.opt("selfNum"));
            case "3": return floor != null && str(floor, "floorId").equals(r.opt("floorId"));
            default: return false;
        }
    }

    /** The list filters the screens send: company, waybill, recipient, phone, pickup code, free text, state and dates. */
    static List<JsonObject> filter(Req r, List<JsonObject> rows, String timeField) {
        String from = r.opt("startTime"), to = r.opt("endTime");
        List<Predicate<JsonObject>> tests = List.of(
                o -> (str(o, "pname") + str(o, "expressName")).contains(r.opt("expressName")) && (str(o, "pname") + str(o, "expressName")).contains(r.opt("pname")),
                o -> str(o, "numbers").contains(r.opt("numbers")) && str(o, "linker").contains(r.opt("linker")),
                o -> (str(o, "telphone") + str(o, "telephone")).contains(r.opt("telephone")) && str(o, "takecode").contains(r.opt("takeCode")),
                o -> (str(o, "numbers") + "|" + str(o, "telphone") + "|" + str(o, "takecode") + "|" + str(o, "linker")).contains(r.opt("value")),
                o -> from.isEmpty() || str(o, timeField).compareTo(from) >= 0,
                o -> to.isEmpty() || str(o, timeField).compareTo(to + " 99") <= 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (tests.stream().allMatch(t -> t.test(o))) out.add(o);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, timeField)).reversed());
        return out;
    }

    /** A page of list rows, each unselected ("xz" 0) as the list screens expect. */
    static JsonObject list(Req r, List<JsonObject> rows) {
        JsonArray page = r.page(rows);
        for (JsonElement e : page) {
            e.getAsJsonObject().remove("logistics");
            e.getAsJsonObject().addProperty("xz", "0");
        }
        return obj("list", page);
    }

    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (o.has(f)) out.add(f, o.get(f).deepCopy());
        return out;
    }

    /** Adds an entry to the top of the parcel's history. */
    static void log(Req r, JsonObject p, String content) {
        JsonArray old = p.has("logistics") ? p.getAsJsonArray("logistics") : new JsonArray();
        JsonArray now = new JsonArray();
        now.add(obj("content", content, "shippingTime", now(), "state", null));
        now.addAll(old);
        p.add("logistics", now);
    }

    static String takeTime(JsonObject p) {
        JsonArray l = p.getAsJsonArray("logistics");
        return l == null || l.size() == 0 ? "" : str(l.get(l.size() - 1).getAsJsonObject(), "shippingTime");
    }

    static long days(JsonObject p) {
        String t = str(p, "peopletime");
        return t.length() < 10 ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(t.substring(0, 10)), LocalDate.now());
    }

    static String station(Req r, String post) {
        JsonObject st = r.state.find("stations", "postId", post);
        return st == null ? "" : str(st, "postName");
    }
}
