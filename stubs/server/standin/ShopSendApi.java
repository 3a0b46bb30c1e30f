/*
 * Registers request handlers on the given server. The handlers read and change in-memory tables
 * held by r.state, and each check that fails throws Fail with a Chinese message. Ownership checks
 * go through mine and own, which compare the table's owner field with the caller's userId:
 * createId for clients, userId for other tables. The eq and has filters let an empty or missing
 * query value match every row. When an order is placed, applyPackage checks each package against
 * the stored orders and those made earlier in the same request, so an entered waybill number
 * cannot repeat. Orders are stored only after every package passes, so one failing package stores
 * none.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.Fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.now;

/**
 * Stand-in server, shop send area : missed-send records, complaints, handovers, the customer
 * directory and address books, freight templates and quotes, send orders (place, accept, print, cancel,
 * routes), sender real names and same-city orders.
 * Send orders ("sendOrders", sendStatus 1 to accept, 2 accepted, 3 cancelled, 5 sent): an accepted order
 * waits at its station in the driver's mail to collect ("driverMail", transportStatus 1, same sendId and
 * waybill number; a cancel takes it out); DriverApi sets 5 when the driver collects it.
 */
public class ShopSendApi {
    static final Pattern PHONE = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)");
    static final Pattern ID_CARD = Pattern.compile("(?<!\\d)\\d{17}[\\dXx](?![\\dXx])");

    public void register(StandInServer s) {
        // missed-send (supplementary) records
        s.on("/api/ptawayleak/query", r -> {
            List<JsonObject> rows = filter(mine(r, "ptawayleaks"), o -> eq(o, "state", r.opt("state")) && has(o, "numbers", r.opt("numbers"))
                    && has(o, "pname", r.opt("pname")) && has(o, "linker", r.opt("linker")) && has(o, "telphone", r.opt("telephone"))
                    && inDates(str(o, "startTime"), r), "startTime");
            JsonArray list = new JsonArray();
            for (JsonElement e : r.page(rows)) list.add(pick(e.getAsJsonObject(), "expressLogo", "pname", "numbers", "ptawayleakId", "startTime", "state"));
            return obj("hasNextPage", r.intOpt("pageIndex", 1) * r.intOpt("pageSize", 20) < rows.size(), "list", list);
        });
        s.on("/api/ptawayleak/detail", r -> obj("info", found(r.state.find("ptawayleaks", "ptawayleakId", r.need("ptawayleakId")), "记录不存在").deepCopy()));
        s.on("/api/ptawayleak/updateLeak", r -> {
            JsonObject o = own(r, "ptawayleaks", "ptawayleakId", r.need("ptawayleakId"), "记录不存在");
            if (o.get("state").getAsInt() != 0) throw new Fail("该记录已处理，不能修改");
            String pname = r.need("pname");
            if (r.state.find("expressCompanies", "expressName", pname) == null) throw new Fail("快递公司不存在");
            phone(r.need("telphone"), "联系电话");
            JsonObject express = r.state.find("expressCompanies", "expressName", pname);
            set(o, "pname", pname, "expressLogo", str(express, "expressLogo"), "numbers", r.need("numbers"), "linker", r.need("linker"),
                    "telphone", r.need("telphone"), "imgUrl", r.need("imgUrl"));
            return null;
        });
        s.on("/api/postApp/leakExpress", r -> {
            r.user();
            JsonArray list = new JsonArray(), hot = new JsonArray();
            for (JsonObject c : r.state.table("expressCompanies")) {
                if (!has(c, "expressName", r.opt("expressName"))) continue;
                JsonObject row = pick(c, "expressId", "expressName", "expressLogo");
                list.add(row);
                if (c.get("hot").getAsInt() == 1) hot.add(row.deepCopy());
            }
            return obj("list", list, "hotList", hot);
        });

        // complaints
        s.on("/api/postQuestion/getPostQuestionList", r -> {
            List<JsonObject> rows = filter(mine(r, "complaints"), o -> eq(o, "handleState", r.opt("handleState"))
                    && has(o, "pname", r.opt("pname")) && has(o, "numbers", r.opt("numbers")) && has(o, "numbers", r.opt("value"))
                    && inDates(str(o, "createTime"), r), "createTime");
            JsonArray list = new JsonArray();
            for (JsonElement e : r.page(rows)) list.add(pick(e.getAsJsonObject(), "createTime", "handleState", "id", "numbers", "pname"));
            return obj("list", obj("list", list));
        });
        s.on("/api/postQuestion/getPostQuestionDetail", r -> {
            JsonObject q = found(r.state.find("complaints", "id", r.need("id")), "投诉不存在").deepCopy();
            JsonElement results = q.remove("complainResultList");
            return obj("complainDetail", q, "complainResultList", results);
        });
        s.on("/api/postQuestion/getPostQuestionTimes", r -> {
            JsonObject q = found(r.state.find("complaints", "id", r.need("id")), "投诉不存在");
            JsonArray list = new JsonArray();
            for (JsonObject o : filter(r.state.where("complaints", "numbers", str(q, "numbers")), o -> eq(o, "userId", str(q, "userId")), "createTime"))
                list.add(pick(o, "complainType", "createTime", "handleState", "id"));
            return obj("linkedQuestionList", list);
        });

        // handovers with couriers
        s.on("/api/postHandover/handoverSortingList", r -> {
            List<JsonObject> rows = filter(mine(r, "handovers"), o -> has(o, "pname", r.opt("pname")) && has(o, "throwUser", r.opt("linker"))
                    && has(o, "throwUserPhone", r.opt("telephone")) && carries(o, r.opt("numbers")) && carries(o, r.opt("value"))
                    && inDates(str(o, "launchTime"), r), "launchTime");
            JsonArray list = new JsonArray();
            for (JsonElement e : r.page(rows)) {
                JsonObject o = e.getAsJsonObject();
                list.add(obj("id", str(o, "id"), "launchTime", str(o, "launchTime"), "number", str(o, "number"),
                        "ptaways", str(o, "pname") + " " + o.getAsJsonArray("handoverPtawayList").size() + "件"));
            }
            return obj("list", obj("list", list));
        });
        s.on("/api/postHandover/handoverInfo", r -> {
            JsonObject h = found(r.state.find("handovers", "id", r.need("sortingId")), "交接记录不存在").deepCopy();
            h.addProperty("ptaways", h.getAsJsonArray("handoverPtawayList").size() + "件");
            return obj("postHandoverInfo", h);
        });

        // customers and address books
        s.on("/api/send/getClientUserList", r -> {
            List<JsonObject> rows = filter(mine(r, "clients"), o -> eq(o, "clientTag", r.opt("clientTag")) && (has(o, "clientName", r.opt("keyWord"))
                    || has(o, "clientPhone", r.opt("keyWord"))) && eq(o, "isRisk", r.opt("isRisk")) && eq(o, "phoneNotice", r.opt("phoneNotice"))
                    && has(o, "clientName", r.opt("clientName")) && has(o, "clientPhone", r.opt("clientPhone")) && eq(o, "isBind", r.opt("isSubscribe")), "createTime");
            rows.sort(Comparator.comparing(o -> !"1".equals(str(o, "isDefault"))));
            return obj("clientUserList", r.page(rows), "total", String.valueOf(rows.size()),
                    "subscribeTotal", String.valueOf(filter(rows, o -> "1".equals(str(o, "isBind")), null).size()));
        });
        s.on("/api/send/getClientList", r -> {
            String senderId = r.opt("senderId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : filter(mine(r, "clients"), o -> "2".equals(str(o, "clientTag")) && (has(o, "clientName", r.opt("keyWord"))
                    || has(o, "clientPhone", r.opt("keyWord"))), "createTime")) {
                JsonObject c = o.deepCopy();
                boolean used = !senderId.isEmpty() && !filter(r.state.where("sendOrders", "senderId", senderId), x -> eq(x, "recipientsId", str(o, "clientId")), null).isEmpty();
                c.addProperty("isRelevance", used ? "1" : "0");
                rows.add(c);
            }
            rows.sort(Comparator.comparing(o -> !"1".equals(str(o, "isRelevance"))));
            return obj("clientUserList", r.page(rows));
        });
        s.on("/api/send/addClientUserForAPP", r -> {
            String uid = uid(r), tag = r.opt("clientTag", "3");
            if (!tag.matches("[123]")) throw new Fail("客户类型有误");
            JsonObject c = obj("clientId", "c" + r.state.newId(), "createId", uid, "clientIdcard", "", "clientTag", tag, "isBind", "0", "isRelevance", "0", "createTime", now(),
                    "clientName", "", "clientPhone", "", "clientAreaid", "", "clientProvince", "", "clientCity", "", "clientCounty", "", "clientAddress", "",
                    "isDefault", "0", "isRisk", "0", "phoneNotice", 0);
            fillClient(r, c);
            for (JsonObject o : filter(mine(r, "clients"), o -> eq(o, "clientTag", tag) && eq(o, "clientPhone", str(c, "clientPhone")), null))
                if (tag.equals("3") || (str(o, "clientName").equals(str(c, "clientName")) && str(o, "clientAddress").equals(str(c, "clientAddress"))))
                    throw new Fail("该客户已存在");
            r.state.table("clients").add(c);
            if ("1".equals(str(c, "isDefault"))) makeDefault(r, "clients", "clientId", str(c, "clientId"));
            return obj("clientId", str(c, "clientId"));
        });
        s.on("/api/send/updateClientUser", r -> {
            JsonObject c = own(r, "clients", "clientId", r.need("clientId"), "客户不存在");
            JsonObject copy = c.deepCopy();
            fillClient(r, copy);
            for (String k : copy.keySet()) c.add(k, copy.get(k));
            if ("1".equals(r.opt("isDefault"))) makeDefault(r, "clients", "clientId", str(c, "clientId"));
            return null;
        });
        s.on("/api/send/removeClientUser", r -> {
            JsonObject c = ownClient(r);
            r.state.table(c.has("clientId") ? "clients" : "localClients").remove(c);
            return null;
        });
        s.on("/api/client/setDefaultSender", r -> {
            JsonObject c = ownClient(r);
            if (c.has("clientId")) makeDefault(r, "clients", "clientId", str(c, "clientId"));
            else makeDefault(r, "localClients", "clienterId", str(c, "clienterId"));
            return null;
        });
        s.on("/api/client/unbindSubscribe", r -> {
            JsonObject c = own(r, "clients", "clientId", r.need("clientId"), "客户不存在");
            if (!"1".equals(str(c, "isBind"))) throw new Fail("该客户未绑定公众号");
            c.addProperty("isBind", "0");
            return null;
        });
        s.on("/api/send/getRegions", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : r.state.where("regions", "regionParentId", r.opt("regionId"))) list.add(o.deepCopy());
            return obj("regions", list);
        });
        s.on("/api/public/addressRecognition", r -> {
            JsonObject a = recognise(r.state, r.need("text"));
            if (str(a, "phone").isEmpty() && str(a, "province").isEmpty()) throw new Fail("未能识别地址信息");
            return obj("result", a);
        });
        // The photo reader finds on the card what the setting idCardText says (as CommonApi's), else no text.
        s.on("/api/public/ocr", r -> {
            r.need("baseImage");
            List<String> words = new ArrayList<>();
            CommonApi.idCard(r).entrySet().forEach(e -> words.add(e.getValue().getAsString()));
            if (words.isEmpty()) throw new Fail("未识别到文字");
            return obj("resultData", String.join(" ", words));
        });
        s.on("/api/public/queryReginonList", r -> {
            String key = r.need("keyWord");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject county : r.state.where("regions", "regionType", "3")) {
                JsonObject city = r.state.find("regions", "regionId", str(county, "regionParentId")), province = r.state.find("regions", "regionId", str(city, "regionParentId"));
                if ((str(province, "regionName") + str(city, "regionName") + str(county, "regionName")).contains(key))
                    rows.add(obj("province", str(province, "regionName"), "provinceCode", str(province, "regionId"), "city", str(city, "regionName"),
                            "cityCode", str(city, "regionId"), "county", str(county, "regionName"), "countyCode", str(county, "regionId")));
            }
            return obj("list", r.page(rows));
        });
        // Binding a customer to the station's notices: the customer scans the link's QR code in WeChat (which this server has not; a test binds the customer as it would).
        s.on("/api/client/getQrCodeUrl", r -> r.server.url() + "/h5/index.html?bindClient=" + str(own(r, "clients", "clientId", r.need("clientId"), "客户不存在"), "clientId"));
        s.on("/api/client/getBindStatus", r -> str(own(r, "clients", "clientId", r.need("clientId"), "客户不存在"), "isBind"));

        // freight templates
        s.on("/api/post/getTemplateInfo", r -> {
            String uid = uid(r), type = r.need("templateType");
            if (type.equals("1")) {
                JsonArray list = new JsonArray();
                for (JsonObject u : r.state.where("upExpresses", "userId", uid)) {
                    JsonObject c = r.state.find("expressCompanies", "expressId", str(u, "expressId"));
                    list.add(obj("id", str(u, "upExpressId"), "expressName", str(c, "expressName"), "expressLogo", str(c, "expressLogo"),
                            "biztypeId", str(u, "biztypeId"), "biztypeName", str(u, "biztypeName")));
                }
                return obj("upExpressList", list);
            }
            if (type.equals("2")) return obj("tmpInfo", found(r.state.find("receiveTemplates", "userId", uid), "未配置揽件模板").deepCopy());
            if (!type.equals("3")) throw new Fail("模板类型有误");
            JsonObject t = found(r.state.find("cityTemplates", "userId", uid), "未配置本地派送模板");
            return obj("freightInfo", t.get("freightInfo").deepCopy(), "template", pick(t, "tookProportion", "deliveryProportion"));
        });
        s.on("/api/post/getTemplateDetail", r -> {
            JsonObject u = own(r, "upExpresses", "upExpressId", r.need("expressId"), "模板不存在");
            String biz = r.opt("biztypeId", str(u, "biztypeId"));
            JsonObject data = new JsonObject();
            String[] keys = {"upFreightTemplate", "upFreshFreightTemplate", "upColdFreightTemplate"};
            for (int i = 0; i < keys.length; i++) {
                JsonArray rows = new JsonArray();
                for (JsonObject t : templates(r.state, str(u, "upExpressId"), biz, String.valueOf(i))) rows.add(t.deepCopy());
                data.add(keys[i], rows);
            }
            return data;
        });

        // search and routes
        s.on("/api/postApp/homeSearch", r -> {
            String type = r.opt("queryType"), q = r.need("queryValue"), post = ShopApi.post(r);
            ShopApi.age(r);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject o : mine(r, "sendOrders")) {
                for (String side : new String[]{"sender", "recipients"}) {
                    if (matches(type, q, str(o, side + "Name"), str(o, side + "Phone"), str(o, "waybillNo")))
                        hits.add(hit("1", str(o, "sendId"), str(o, side + "Name"), str(o, side + "Phone"), str(o, "waybillNo"),
                                str(o, side + "Province") + str(o, side + "City") + str(o, side + "County") + str(o, side + "Address")));
                }
            }
            for (JsonObject o : mine(r, "citySends")) {
                for (String side : new String[]{"consigner", "consignee"}) {
                    if (matches(type, q, str(o, side + "Name"), str(o, side + "Phone"), str(o, "waybillNo")))
                        hits.add(hit("2", str(o, "sendId"), str(o, side + "Name"), str(o, side + "Phone"), str(o, "waybillNo"),
                                str(o, side + "Province") + str(o, side + "City") + str(o, side + "County") + str(o, side + "Address")));
                }
            }
            for (JsonObject o : mine(r, "ptawayleaks")) {
                if (matches(type, q, str(o, "linker"), str(o, "telphone"), str(o, "numbers"))) {
                    JsonObject h = hit("0", str(o, "ptawayleakId"), str(o, "linker"), str(o, "telphone"), str(o, "numbers"), str(o, "pname"));
                    h.addProperty("isLeak", "1");
                    hits.add(h);
                }
            }
            // The station's parcels (postAudit 0 awaiting check-in, 1 in stock, 2 handed out), flagged when queued or reported mis-sorted;
            // reports of parcels that are not here; rejections (3) and exceptions (4) by their applications.
            Map<String, JsonObject> parcels = new HashMap<>();
            for (JsonObject p : r.state.where("parcels", "postId", post)) {
                String audit = "await".equals(str(p, "status")) ? "0" : ShopApi.inStore(p) ? "1" : "out".equals(str(p, "status")) ? "2" : "";
                if (audit.isEmpty() || !matches(type, q, str(p, "linker"), str(p, "telphone"), str(p, "numbers"))) continue;
                JsonObject h = hit("0", str(p, "id"), str(p, "linker"), str(p, "telphone"), str(p, "numbers"), str(p, "pname"));
                set(h, "postAudit", audit, "queueState", "1".equals(str(p, "queueState")) ? "1" : "0");
                parcels.put(str(p, "id"), h);
                hits.add(h);
            }
            for (JsonObject a : ShopApi.ours(r, "postAbnormals")) {
                JsonObject h = parcels.get(str(a, "ptawayId"));
                if (h == null && matches(type, q, str(a, "linker"), str(a, "telphone"), str(a, "numbers")))
                    hits.add(h = hit("0", str(a, "id"), str(a, "linker"), str(a, "telphone"), str(a, "numbers"), str(a, "pname")));
                if (h != null) h.addProperty("abnormal", "1");
            }
            for (String[] t : new String[][]{{"rejects", "3"}, {"unusuals", "4"}}) {
                for (JsonObject o : ShopApi.ours(r, t[0])) {
                    if (matches(type, q, str(o, "linker"), str(o, "telephone"), str(o, "numbers")))
                        hits.add(hit(t[1], str(o, "id"), str(o, "linker"), str(o, "telephone"), str(o, "numbers"), str(o, "expressName")));
                }
            }
            return obj("list", r.page(hits));
        });
        s.on("/api/logistics/inquireLogistics", r -> {
            String no = r.need("number");
            ShopApi.age(r);
            JsonObject p = ShopApi.byNumber(r, no);
            if (p != null && str(p, "postId").equals(str(r.user(), "postId")))
                return obj("zoomgoList", p.get("logistics").deepCopy(), "kuaiDiNiao", new JsonArray(), "takeTime", ShopApi.takeTime(p));
            JsonObject o = r.state.find("sendOrders", "waybillNo", no);
            if (o == null) o = r.state.find("citySends", "waybillNo", no);
            if (o == null) throw new Fail("未查询到物流信息");
            return obj("zoomgoList", routes(r.state, str(o, "sendId")), "kuaiDiNiao", new JsonArray(), "takeTime", str(o, "createTime"));
        });

        // customer-service centre
        s.on("/api/public/aboutMe", r -> {
            JsonObject st = station(r);
            return obj("managePhone", r.state.setting("serviceManagePhone"), "storeRegiontext", str(st, "address"),
                    "storeCoordinates", str(st, "longitude") + "," + str(st, "latitude"));
        });

        // send an express parcel
        s.on("/api/public/getStoreSetting", r -> ShopApi.store(r, ShopApi.post(r)).deepCopy());
        s.on("/api/citylocal/getLocalSetting", r -> obj("localSwitch", setting(r, "localSwitch")));
        s.on("/api/send/getPostSendCount", r -> obj("postSendCount", filter(mine(r, "sendOrders"), o -> eq(o, "sendStatus", "1"), null).size(),
                "localSendCount", filter(mine(r, "citySends"), o -> eq(o, "postSendStatus", "0"), null).size()));
        s.on("/api/send/getSendTemplateCount", r -> {
            int[] n = new int[4];
            for (JsonObject u : r.state.where("upExpresses", "userId", uid(r)))
                for (int i = 0; i < 4; i++) n[i] += templates(r.state, str(u, "upExpressId"), str(u, "biztypeId"), String.valueOf(i)).size();
            return obj("ruleTemplateCount", n[0], "freshTemplateCount", n[1], "coldTemplateCount", n[2], "biggerTemplateCount", n[3]);
        });
        s.on("/api/client/getDefaultClientUserDetail", r -> {
            JsonObject c = null;
            for (JsonObject o : mine(r, "clients")) if (eq(o, "clientTag", "1") && eq(o, "isDefault", "1")) c = o;
            if (c == null) throw new Fail("暂无默认寄件人");
            JsonObject d = pick(c, "clientAddress", "clientCity", "clientCounty", "clientId", "clientName", "clientPhone", "clientProvince", "isRisk");
            d.addProperty("provinceCode", str(c, "clientAreaid"));
            return d;
        });
        s.on("/api/protal/getPostInfo", r -> {
            JsonObject u = r.user(), a = recognise(r.state, str(station(r), "address"));
            return obj("userName", str(u, "name"), "mobile", str(u, "mobile"), "province", str(a, "province"), "city", str(a, "city"), "county", str(a, "county"),
                    "provinceCode", str(a, "provinceCode"), "address", str(a, "detail"), "clientId", "");
        });
        s.on("/api/realName/getRealNamePhone", r -> {
            JsonObject n = r.state.find("realNames", "phone", r.need("phone"));
            JsonObject d = new JsonObject();
            d.add("realName", n == null ? null : pick(n, "realId", "realName", "realIdcard"));
            return d;
        });
        s.on("/api/send/getExpressList", r -> {
            String type = r.opt("sendType", "0");
            JsonArray list = new JsonArray(), hot = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject u : r.state.where("upExpresses", "userId", r.need("postId"))) {
                if (seen.contains(str(u, "upExpressId")) || templates(r.state, str(u, "upExpressId"), null, type).isEmpty()) continue;
                seen.add(str(u, "upExpressId"));
                JsonObject c = r.state.find("expressCompanies", "expressId", str(u, "expressId"));
                List<String> ok = new ArrayList<>(), no = new ArrayList<>();
                for (JsonObject t : templates(r.state, str(u, "upExpressId"), null, type)) (t.get("isTransport").getAsInt() == 0 ? ok : no).add(str(t, "province"));
                JsonObject row = obj("upExpressId", str(u, "upExpressId"), "expressId", str(c, "expressId"), "expressName", str(c, "expressName"),
                        "expressLogo", str(c, "expressLogo"), "supportProvinces", String.join(",", ok), "unSupportProvinces", String.join(",", no), "openFresh", type.equals("1") ? 1 : 0);
                list.add(row);
                if (c.get("hot").getAsInt() == 1) hot.add(row.deepCopy());
            }
            return obj("freightTemplateList", list, "hotExpress", hot);
        });
        s.on("/api/send/getExpressBiztypeEstimatedCost", r -> {
            String uid = uid(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : jsonArray(r.need("info"))) {
                JsonObject q = e.getAsJsonObject();
                String province = provinceOf(r.state, str(q, "province")), up = str(q, "upExpressId"), type = str(q, "sendType").isEmpty() ? "0" : str(q, "sendType");
                double w = weight(str(q, "weight"), true);
                for (JsonObject u : r.state.where("upExpresses", "userId", uid)) {
                    if (!up.isEmpty() && !up.equals(str(u, "upExpressId"))) continue;
                    JsonObject t = up.isEmpty() ? optTemplate(r.state, str(u, "upExpressId"), str(u, "biztypeId"), type, province)
                            : template(r.state, str(u, "upExpressId"), str(u, "biztypeId"), type, province);
                    if (t != null) out.add(quote(r.state, u, t, type, w));
                }
            }
            if (out.size() == 0) throw new Fail("暂无可用的快递模板");
            return obj("templateResult", out);
        });
        s.on("/api/send/queryEstimatedCost", r -> {
            JsonArray cost = new JsonArray(), base = new JsonArray();
            for (JsonElement e : jsonArray(r.need("info"))) {
                JsonObject q = e.getAsJsonObject();
                JsonObject u = own(r, "upExpresses", "upExpressId", str(q, "upExpressId"), "请选择快递公司");
                String type = str(q, "sendType").isEmpty() ? "0" : str(q, "sendType");
                JsonObject t = template(r.state, str(u, "upExpressId"), str(u, "biztypeId"), type, provinceOf(r.state, str(q, "province")));
                double w = weight(str(q, "weight"), false);
                cost.add(price(t, w, "firstHeavyPrice", "continuedHeavyPrice"));
                base.add(price(t, w, "firstHeavyCost", "continuedHeavyCost"));
            }
            double total = 0;
            for (JsonElement c : cost) total += c.getAsDouble();
            return obj("estimatedCost", String.format("%.2f", total), "estimatedCostList", cost, "costPriceList", base);
        });
        s.on("/api/send/placeOrderSendByPost", r -> {
            JsonObject user = r.user();
            String senderPhone = phone(r.need("senderPhone"), "寄件人电话"), senderName = r.need("senderName");
            if (r.opt("senderProvince").isEmpty() || r.opt("senderAddress").isEmpty()) throw new Fail("寄件人地址不完整");
            String[] real = realName(r, senderPhone);
            JsonArray items = jsonArray(r.need("recipientsData"));
            if (items.size() == 0) throw new Fail("请填写收件人信息");
            JsonObject sender = null;
            for (JsonObject c : mine(r, "clients")) if (eq(c, "clientTag", "1") && eq(c, "clientPhone", senderPhone) && eq(c, "clientName", senderName)) sender = c;
            List<JsonObject> made = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject o = obj("sendId", "SD" + r.state.newId(), "userId", str(user, "userId"), "senderId", sender == null ? "" : str(sender, "clientId"),
                        "senderName", senderName, "senderPhone", senderPhone, "senderAddress", r.opt("senderAddress"), "senderProvince", r.opt("senderProvince"),
                        "senderCity", r.opt("senderCity"), "senderCounty", r.opt("senderCounty"), "senderProvinceCode", r.opt("senderAreaid"),
                        "idcard", real[0], "realName", real[1], "source", r.opt("source"), "sendStatus", "1", "isSchedule", 0, "payStatus", 0, "printCount", 0,
                        "takeOrderImage", "", "cancelReason", "", "couponWay", "", "deductionMoney", "0", "showActualWeight", 0, "showActualCosts", 0, "createTime", now());
                stationFields(r, o);
                List<JsonObject> others = new ArrayList<>(r.state.table("sendOrders"));
                others.addAll(made);
                applyPackage(r, o, e.getAsJsonObject(), others);
                made.add(o);
            }
            JsonArray ids = new JsonArray();
            for (JsonObject o : made) {
                r.state.table("sendOrders").add(o);
                route(r.state, str(o, "sendId"), "驿站已下单，等待接单", "0");
                ids.add(str(o, "sendId"));
            }
            return obj("sendIds", ids);
        });
        s.on("/api/send/updateSendInfo", r -> {
            JsonObject o = own(r, "sendOrders", "sendId", r.need("sendId"), "订单不存在");
            if (!eq(o, "sendStatus", "1")) throw new Fail("订单已接单，不能修改");
            JsonObject copy = o.deepCopy();
            String senderPhone = phone(r.need("senderPhone"), "寄件人电话");
            String[] real = realName(r, senderPhone);
            set(copy, "senderId", r.opt("senderId"), "senderName", r.need("senderName"), "senderPhone", senderPhone, "idcard", real[0], "realName", real[1]);
            if (!r.opt("senderAddress").isEmpty()) copy.addProperty("senderAddress", r.opt("senderAddress"));
            // The recipient's region comes from the address book entry when one is named, else it stays the order's.
            JsonObject c = r.state.find("clients", "clientId", r.opt("recipientsId"));
            JsonObject region = c == null ? obj("clientProvince", str(o, "recipientsProvince"), "clientCity", str(o, "recipientsCity"),
                    "clientCounty", str(o, "recipientsCounty"), "clientAreaid", str(o, "recipientsProvinceCode")) : c;
            JsonObject p = obj("recipientsId", r.opt("recipientsId"), "recipientsName", r.opt("recipientsName"), "recipientsPhone", r.opt("recipientsPhone"),
                    "recipientsAddress", r.opt("recipientsAddress"), "recipientsProvince", str(region, "clientProvince"), "recipientsCity", str(region, "clientCity"),
                    "recipientsCounty", str(region, "clientCounty"), "recipientsAreaid", str(region, "clientAreaid"), "generatedType", r.opt("generatedType"),
                    "waybillNo", r.opt("waybillNo"), "upExpressId", r.opt("upExpressId"), "biztypeId", str(o, "biztypeId"), "sendType", str(o, "sendType"),
                    "goodsType", r.opt("goodsType"), "weight", r.opt("weight"), "actualPrice", r.opt("actualPrice", r.opt("estimatedCost")), "remark", str(o, "remark"));
            List<JsonObject> others = new ArrayList<>(r.state.table("sendOrders"));
            others.remove(o);
            applyPackage(r, copy, p, others);
            for (String k : copy.keySet()) o.add(k, copy.get(k));
            route(r.state, str(o, "sendId"), "驿站已修改订单", "0");
            return null;
        });

        // sender real-name verification
        s.on("/api/realName/idmatch", r -> {
            String name = r.need("name"), id = r.need("idcard").toUpperCase(), phone = phone(r.need("phone"), "手机号");
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}") || !validId(id)) throw new Fail("身份证号码与姓名不匹配");
            JsonObject n = r.state.find("realNames", "phone", phone);
            if (n == null) r.state.table("realNames").add(n = obj("realId", "r" + r.state.newId(), "phone", phone));
            set(n, "realName", name, "realIdcard", id);
            return null;
        });
        s.on("/api/realName/unbind", r -> {
            r.state.table("realNames").remove(found(r.state.find("realNames", "realId", r.need("realId")), "实名信息不存在"));
            return null;
        });

        // send-order management
        s.on("/api/send/sendList", r -> {
            List<JsonObject> rows = filter(mine(r, "sendOrders"), o -> eq(o, "sendStatus", r.opt("sendType")) && eq(o, "isSchedule", r.opt("isSchedule"))
                    && has(o, "senderName", r.opt("senderName")) && has(o, "senderPhone", r.opt("senderPhone")) && has(o, "waybillNo", r.opt("waybillNo"))
                    && inDates(str(o, "createTime"), r) && ("".equals(r.opt("printStatus")) || (o.get("printCount").getAsInt() > 0) == "1".equals(r.opt("printStatus"))), "createTime");
            JsonArray list = new JsonArray();
            for (JsonElement e : r.page(rows)) list.add(listRow(e.getAsJsonObject()));
            return obj("sendOrderList", list);
        });
        s.on("/api/send/getSendOrderDetails", r -> obj("sendOrder", order(r).deepCopy()));
        s.on("/api/send/sendUserOrderDetails", r -> {
            JsonObject o = order(r);
            JsonObject snake = new JsonObject();
            for (String k : new String[]{"senderPhone", "senderAddress", "recipientsPhone", "recipientsAddress", "remark", "createTime", "isSchedule",
                    "postId", "postPhone", "sendId", "sendStatus", "waybillNo", "goodsType", "goodsWeight", "actualCosts", "futurePrices"})
                snake.addProperty(k.replaceAll("([A-Z])", "_$1").toLowerCase(), str(o, k));
            // The detail screens show the names in the id fields.
            set(snake, "sender_id", str(o, "senderName"), "recipients_id", str(o, "recipientsName"), "sender_city", str(o, "senderCity"),
                    "recipients_city", str(o, "recipientsCity"), "express_id", str(o, "expressName"));
            return obj("sendOrder", snake, "takeTime", str(o, "createTime"), "logisticsList", routes(r.state, str(o, "sendId")));
        });
        s.on("/api/send/orderReceiving", r -> {
            JsonObject o = order(r);
            String image = r.opt("takeOrderImage");
            if (setting(r.state, str(o, "userId"), "takeOrderImage") == 0 && image.isEmpty()) throw new Fail("请拍照接单");
            if (!image.isEmpty() && r.state.find("operationImages", "fileUrl", image) == null) throw new Fail("接单图片不存在");
            accept(r.state, o, image);
            return null;
        });
        s.on("/api/send/batchOrderReceiving", r -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : jsonArray(r.need("sendIds"))) orders.add(found(r.state.find("sendOrders", "sendId", e.getAsString()), "订单不存在"));
            if (orders.isEmpty()) throw new Fail("请选择要接单的包裹");
            for (JsonObject o : orders) {
                if (setting(r.state, str(o, "userId"), "takeOrderImage") == 0) throw new Fail("请拍照接单");
                if (!eq(o, "sendStatus", "1")) throw new Fail("订单" + str(o, "sendId") + "不是待接单状态");
            }
            for (JsonObject o : orders) accept(r.state, o, "");
            return null;
        });
        s.on("/api/send/cancenOrder", r -> {
            JsonObject o = own(r, "sendOrders", "sendId", r.need("sendId"), "订单不存在");
            if (eq(o, "sendStatus", "3")) throw new Fail("订单已取消");
            if (eq(o, "sendStatus", "5")) throw new Fail("订单已寄出，不能取消");
            set(o, "sendStatus", "3", "cancelReason", "驿站取消订单");
            route(r.state, str(o, "sendId"), "驿站已取消订单", "3");
            JsonObject m = r.state.find("driverMail", "sendId", str(o, "sendId"));
            if (m != null) m.addProperty("cancelReason", "驿站取消订单");
            return null;
        });
        s.on("/api/pickup/getPrintData", r -> {
            JsonObject o = printable(r);
            if (str(o, "waybillNo").isEmpty()) throw new Fail("该订单未生成运单号，请先接单");
            return obj("waybillType", "1", "printData", label(o, true));
        });
        s.on("/api/pickup/getPrintCustomData", r -> obj("waybillType", "1", "printData", label(printable(r), false)));
        s.on("/api/pickup/updatePrintCount", r -> {
            JsonObject o = printable(r);
            o.addProperty("printCount", o.get("printCount").getAsInt() + 1);
            return null;
        });
        s.on("/api/pickup/updateOperationImage", r -> {
            String uid = uid(r), file = r.need("file");
            if (!file.startsWith("data:image") || file.indexOf(',') < 0 || file.substring(file.indexOf(',') + 1).trim().isEmpty()) throw new Fail("图片格式有误");
            JsonObject img = obj("fileUrl", "/operation/" + r.state.newId() + ".jpg", "userId", uid, "bytes", file.length());
            r.state.table("operationImages").add(img);
            return obj("fileUrl", str(img, "fileUrl"));
        });

        // same-city orders
        s.on("/api/citylocal/getDefaultLocalClient", r -> {
            JsonObject c = null;
            for (JsonObject o : mine(r, "localClients")) if (o.get("clienterTag").getAsInt() == 1 && (c == null || eq(o, "isDefault", "1"))) c = o;
            if (c == null) throw new Fail("请先添加寄件人");
            return obj("defaultClienter", c.deepCopy(), "sendPrefix", "TC");
        });
        s.on("/api/citylocal/queryLocalClient", r -> {
            String tag = r.need("clienterTag"), city = r.opt("city");
            JsonArray list = new JsonArray();
            List<JsonObject> rows = filter(mine(r, "localClients"), o -> eq(o, "clienterTag", tag)
                    && (has(o, "clienterName", r.opt("keyWord")) || has(o, "clienterPhone", r.opt("keyWord"))), null);
            // canUse 0: inside the sender's city; 1: outside it (shown greyed, after the others).
            for (JsonElement e : r.page(rows)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("canUse", city.isEmpty() || tag.equals("1") || eq(o, "clienterCity", city) ? 0 : 1);
                list.add(o);
            }
            List<JsonElement> sorted = new ArrayList<>();
            list.forEach(sorted::add);
            sorted.sort(Comparator.comparingInt(o -> o.getAsJsonObject().get("canUse").getAsInt()));
            return obj("localClienterList", sorted);
        });
        s.on("/api/citylocal/saveLocalClient", r -> {
            JsonObject c = obj("clienterId", "l" + r.state.newId(), "userId", uid(r), "isDefault", "0", "isRisk", 0, "isDel", 0, "createTime", now());
            fillLocal(r, c);
            for (JsonObject o : mine(r, "localClients"))
                if (eq(o, "clienterTag", str(c, "clienterTag")) && eq(o, "clienterPhone", str(c, "clienterPhone")) && eq(o, "clienterAddress", str(c, "clienterAddress")))
                    throw new Fail("该地址已存在");
            r.state.table("localClients").add(c);
            return obj("clienterId", str(c, "clienterId"));
        });
        s.on("/api/citylocal/updateLocalClient", r -> {
            JsonObject c = own(r, "localClients", "clienterId", r.need("clienterId"), "地址不存在");
            JsonObject copy = c.deepCopy();
            fillLocal(r, copy);
            for (String k : copy.keySet()) c.add(k, copy.get(k));
            return null;
        });
        s.on("/api/citylocal/queryLocalPostList", r -> {
            r.user();
            String region = r.opt("regionInfo");
            List<JsonObject> near = new ArrayList<>(), far = new ArrayList<>();
            JsonObject a = recognise(r.state, region);
            for (JsonObject st : r.state.table("stations")) {
                String addr = str(st, "address");
                if (str(a, "province").isEmpty() || !addr.startsWith(str(a, "province")) || !has(st, "postName", r.opt("keyWord")) && !addr.contains(r.opt("keyWord"))) continue;
                JsonObject p = obj("postId", str(st, "postId"), "postName", str(st, "postName"), "postAddress", addr, "postNumber", str(st, "postId"),
                        "postPhone", str(st, "mobile"), "distance", "");
                (!str(a, "county").isEmpty() && addr.contains(str(a, "county")) ? near : far).add(p);
            }
            near.addAll(far);
            if (near.isEmpty()) throw new Fail("附近暂无可投放的驿站");
            return obj("posts", r.page(near));
        });
        s.on("/api/citylocal/querySendEstimatedPrice", r -> {
            JsonObject t = found(r.state.find("cityTemplates", "userId", uid(r)), "未配置费用模板");
            double w = weight(r.opt("actualWeight"), false);
            JsonObject sec = section(t, w);
            return obj("estimatedPrice", cityPrice(sec, w), "templateParam", sec.deepCopy());
        });
        s.on("/api/citylocal/addCityLocalSend", r -> {
            JsonObject user = r.user();
            if (setting(r, "localSwitch") != 0) return new StandInServer.Reply("2", "同城配送暂未开通", null);
            String fromPhone = phone(r.need("consignerPhone"), "寄件人电话");
            phone(r.need("consigneePhone"), "收件人电话");
            r.need("consignerName");
            r.need("consigneeName");
            if (r.opt("consignerAddress").isEmpty() || r.opt("consignerCity").isEmpty()) throw new Fail("寄件人地址不完整");
            if (r.opt("consigneeAddress").isEmpty() || r.opt("consigneeCity").isEmpty()) throw new Fail("收件人地址不完整");
            if (!r.opt("consigneeCity").equals(r.opt("consignerCity"))) throw new Fail("同城配送仅限同城寄送");
            String[] real = realName(r, fromPhone);
            r.need("cargoType");
            double w = weight(r.opt("cargoWeight"), false);
            JsonObject t = found(r.state.find("cityTemplates", "userId", str(user, "userId")), "未配置费用模板");
            double estimate = cityPrice(section(t, w), w), fee = money(r.opt("actualFreight"), "运费");
            JsonObject to = r.state.find("stations", "userId", r.opt("toPostId"));
            JsonObject o = obj("sendId", "TC" + r.state.newId(), "userId", str(user, "userId"), "sendStatus", 0, "postSendStatus", 0, "storeSendStatus", 0,
                    "printCount", 0, "payStatus", 0, "isDel", 0, "waybillNo", "", "cargoType", r.opt("cargoType"), "cargoWeight", w, "actualWeight", w,
                    "cargoRemark", r.opt("cargoRemark"), "cargoFreight", estimate, "actualFreight", fee, "clearingType", r.intOpt("clearingType", 1),
                    "deliveryType", r.opt("deliveryType", "1"), "tookType", r.opt("tookType", "1"), "toPostId", to == null ? "" : r.opt("toPostId"),
                    "toPostName", to == null ? "" : str(to, "postName"), "toPostNumber", to == null ? "" : str(to, "postId"), "idcard", real[0], "realName", real[1],
                    "takeOrderImage", "", "cancelReason", "", "couponWay", "", "showActualWeight", 0, "showActualFreight", 0, "storeProfit", 0,
                    "orderTime", now(), "createTime", now(), "ceateId", str(user, "userId"));
            for (String side : new String[]{"consigner", "consignee"}) {
                for (String f : new String[]{"Name", "Phone", "Address", "Province", "City", "County"}) o.addProperty(side + f, r.opt(side + f));
                JsonObject c = null;
                for (JsonObject x : mine(r, "localClients")) if (eq(x, "clienterPhone", r.opt(side + "Phone"))) c = x;
                o.addProperty(side + "Id", c == null ? "" : str(c, "clienterId"));
            }
            stationFields(r, o);
            // Same-city orders name their stations by the stations' user ids (the detail screen compares them with its own).
            set(o, "postNumber", str(o, "postId"), "postId", str(user, "userId"));
            r.state.table("citySends").add(o);
            route(r.state, str(o, "sendId"), "驿站已下单，等待接单", "0");
            return obj("sendId", str(o, "sendId"));
        });
        s.on("/api/citylocal/selectLocalSendList", r -> obj("localSendList", r.page(filter(mine(r, "citySends"),
                o -> eq(o, "postSendStatus", r.opt("postSendStatus")) && eq(o, "tookType", r.opt("sendType")) && has(o, "waybillNo", r.opt("waybillNo"))
                        && has(o, "consignerName", r.opt("senderName")) && has(o, "consignerPhone", r.opt("senderPhone"))
                        && (has(o, "consigneeName", r.opt("keyWord")) || has(o, "consigneePhone", r.opt("keyWord"))) && inDates(str(o, "createTime"), r), "createTime"))));
        s.on("/api/citylocal/orderReceiving", r -> {
            List<JsonObject> orders = new ArrayList<>();
            String ids = r.need("sendIds");
            for (JsonElement e : ids.startsWith("[") ? jsonArray(ids) : JsonParser.parseString("[\"" + ids.replace(",", "\",\"") + "\"]").getAsJsonArray())
                orders.add(own(r, "citySends", "sendId", e.getAsString(), "订单不存在"));
            String image = r.opt("takeOrderImage");
            if (setting(r, "takeOrderImage") == 0 && image.isEmpty()) throw new Fail("请拍照接单");
            for (JsonObject o : orders) if (o.get("postSendStatus").getAsInt() != 0) throw new Fail("订单" + str(o, "sendId") + "不是待接单状态");
            for (JsonObject o : orders) {
                set(o, "postSendStatus", 1, "sendStatus", 1, "takeOrderImage", image, "waybillNo", "TC" + String.format("%010d", Long.parseLong(r.state.newId())));
                route(r.state, str(o, "sendId"), "驿站已接单，运单号" + str(o, "waybillNo"), "1");
            }
            return null;
        });
        s.on("/api/citylocal/cancelOrder", r -> {
            JsonObject o = own(r, "citySends", "sendId", r.need("sendId"), "订单不存在");
            if (o.get("postSendStatus").getAsInt() > 1) throw new Fail(o.get("postSendStatus").getAsInt() == 5 ? "订单已取消" : "订单配送中，不能取消");
            set(o, "postSendStatus", 5, "sendStatus", 5, "cancelReason", "驿站取消订单");
            route(r.state, str(o, "sendId"), "驿站已取消订单", "5");
            return null;
        });
        s.on("/api/citylocal/updateSendInfo", r -> {
            JsonObject o = own(r, "citySends", "sendId", r.need("sendId"), "订单不存在");
            if (o.get("postSendStatus").getAsInt() == 5) throw new Fail("订单已取消");
            JsonObject t = found(r.state.find("cityTemplates", "userId", str(o, "userId")), "未配置费用模板");
            for (String k : new String[]{"cargoWeight", "actualWeight"}) {
                if (r.opt(k).isEmpty()) continue;
                double w = weight(r.opt(k), false);
                section(t, w);
                o.addProperty(k, w);
            }
            for (String k : new String[]{"cargoFreight", "actualFreight"}) if (!r.opt(k).isEmpty()) o.addProperty(k, money(r.opt(k), "运费"));
            return null;
        });
        s.on("/api/citylocal/getCityLocalSendDetails", r -> {
            JsonObject o = own(r, "citySends", "sendId", r.need("sendId"), "订单不存在");
            JsonObject to = r.state.find("stations", "userId", str(o, "toPostId"));
            JsonObject post = to == null ? null : obj("postId", str(to, "postId"), "postName", str(to, "postName"), "postLocation", str(to, "address"),
                    "postNumber", str(to, "postId"), "postPhone", str(to, "mobile"), "postUser", str(to, "postName"));
            return obj("sendBO", o.deepCopy(), "toPost", post, "takeTime", str(o, "createTime"), "expressLogistics", routes(r.state, str(o, "sendId")));
        });
        s.on("/api/citylocal/getSendLogistics", r -> {
            JsonObject o = found(r.state.find("citySends", "sendId", r.need("sendId")), "订单不存在");
            JsonObject snake = obj("send_id", str(o, "sendId"), "waybill_no", str(o, "waybillNo"), "sender_city", str(o, "consignerCity"),
                    "recipients_city", str(o, "consigneeCity"), "express_id", "", "sender_phone", str(o, "consignerPhone"), "recipients_phone", str(o, "consigneePhone"));
            return obj("sendOrder", snake, "takeTime", str(o, "createTime"), "logisticsList", routes(r.state, str(o, "sendId")));
        });
    }

    // ---- send orders ----

    /** Checks one package of an order (recipient, courier, weight, price, waybill) and fills the order from it; the quote is the server's. */
    static void applyPackage(Req r, JsonObject o, JsonObject p, List<JsonObject> otherOrders) throws Fail {
        for (String k : new String[]{"recipientsName", "recipientsProvince", "recipientsAddress"})
            if (str(p, k).isEmpty()) throw new Fail("收件人地址不完整");
        phone(str(p, "recipientsPhone"), "收件人电话");
        JsonObject u = own(r, "upExpresses", "upExpressId", str(p, "upExpressId"), "请选择快递公司");
        if (!str(p, "biztypeId").isEmpty() && !eq(u, "biztypeId", str(p, "biztypeId"))) throw new Fail("请选择业务类型");
        String type = str(p, "sendType").isEmpty() ? "0" : str(p, "sendType");
        JsonObject t = template(r.state, str(u, "upExpressId"), str(u, "biztypeId"), type, str(p, "recipientsProvince"));
        double w = weight(str(p, "weight"), false), actual = money(str(p, "actualPrice").isEmpty() ? str(p, "estimatedCost") : str(p, "actualPrice"), "价格");
        String waybill = "";
        if ("1".equals(str(p, "generatedType"))) {
            waybill = str(p, "waybillNo");
            if (waybill.isEmpty()) throw new Fail("请输入运单号");
            for (JsonObject x : otherOrders) if (waybill.equals(str(x, "waybillNo"))) throw new Fail("运单号已存在");
        }
        JsonObject c = r.state.find("expressCompanies", "expressId", str(u, "expressId"));
        set(o, "recipientsId", str(p, "recipientsId"), "recipientsName", str(p, "recipientsName"), "recipientsPhone", str(p, "recipientsPhone"),
                "recipientsProvince", str(p, "recipientsProvince"), "recipientsCity", str(p, "recipientsCity"), "recipientsCounty", str(p, "recipientsCounty"),
                "recipientsAddress", str(p, "recipientsAddress"), "recipientsProvinceCode", str(p, "recipientsAreaid"), "upExpressId", str(u, "upExpressId"),
                "expressId", str(c, "expressId"), "expressName", str(c, "expressName"), "biztypeId", str(u, "biztypeId"), "biztypeName", str(u, "biztypeName"),
                "sendType", type, "goodsType", str(p, "goodsType"), "remark", str(p, "remark"), "generatedType", "1".equals(str(p, "generatedType")) ? 1 : 0,
                "waybillNo", waybill.isEmpty() ? null : waybill);
        set(o, "goodsWeight", w, "actualWeight", w, "futurePrices", price(t, w, "firstHeavyPrice", "continuedHeavyPrice"),
                "actualCosts", actual, "costPrice", price(t, w, "firstHeavyCost", "continuedHeavyCost"));
    }

    /** An order as the order lists' rows show it: names in the id fields, and the recipient's phone in the city field. */
    static JsonObject listRow(JsonObject o) {
        JsonObject row = pick(o, "createTime", "idcard", "isSchedule", "payStatus", "postPhone", "postUser", "printCount", "sendId", "sendStatus",
                "sendType", "senderAddress", "senderPhone", "waybillNo");
        set(row, "senderId", str(o, "senderName"), "recipientsId", str(o, "recipientsName"), "recipientsCity", str(o, "recipientsPhone"),
                "expressId", str(o, "expressName"), "postId", str(o, "postName"), "xz", "");
        return row;
    }

    static void accept(State st, JsonObject o, String image) throws Fail {
        if (!eq(o, "sendStatus", "1")) throw new Fail("订单不是待接单状态");
        if (str(o, "waybillNo").isEmpty()) {
            JsonObject c = st.find("expressCompanies", "expressId", str(o, "expressId"));
            o.addProperty("waybillNo", str(c, "waybillPrefix") + String.format("%010d", Long.parseLong(st.newId())));
        }
        set(o, "sendStatus", "2", "takeOrderImage", image);
        route(st, str(o, "sendId"), "驿站已接单，运单号" + str(o, "waybillNo"), "1");
        JsonObject c = st.find("expressCompanies", "expressId", str(o, "expressId"));
        st.table("driverMail").add(obj("sendId", str(o, "sendId"), "postId", str(o, "postId"), "waybillNo", str(o, "waybillNo"), "expressId", str(o, "expressId"),
                "expressName", str(o, "expressName"), "expressLogo", str(c, "expressLogo"), "waybillType", "1", "transportStatus", "1", "godownStatus", "",
                "printCount", 0, "createTime", str(o, "createTime"), "consignee", str(o, "recipientsName"),
                "consigneeAddress", str(o, "recipientsProvince") + str(o, "recipientsCity") + str(o, "recipientsCounty") + str(o, "recipientsAddress")));
    }

    static JsonObject order(Req r) throws Fail {
        return found(r.state.find("sendOrders", "sendId", r.need("sendId")), "订单不存在");
    }

    /** A send order or a same-city order of this shop, not cancelled. */
    static JsonObject printable(Req r) throws Fail {
        String id = r.need("sendId");
        JsonObject o = r.state.find("sendOrders", "sendId", id);
        if (o == null) o = r.state.find("citySends", "sendId", id);
        if (o == null || !eq(o, "userId", uid(r))) throw new Fail("订单不存在");
        if (eq(o, "sendStatus", "3") || eq(o, "postSendStatus", "5")) throw new Fail("订单已取消");
        return o;
    }

    /** The CPCL label of an order: the waybill label, or the order label (order number). */
    static String label(JsonObject o, boolean waybill) {
        boolean city = o.has("consigneeName");
        String to = city ? "consignee" : "recipients", from = city ? "consigner" : "sender";
        String code = waybill ? str(o, "waybillNo") : str(o, "sendId");
        return "! 0 200 200 560 1\r\n"
                + "TEXT 4 0 20 10 " + (city ? "同城急送" : str(o, "expressName")) + "\r\n"
                + "BARCODE 128 1 1 70 20 60 " + code + "\r\n"
                + "TEXT 7 0 20 140 " + (waybill ? "运单号:" : "订单号:") + code + "\r\n"
                + "TEXT 7 0 20 190 收:" + str(o, to + "Name") + " " + str(o, to + "Phone") + "\r\n"
                + "TEXT 7 0 20 230 " + str(o, to + "Province") + str(o, to + "City") + str(o, to + "County") + str(o, to + "Address") + "\r\n"
                + "TEXT 7 0 20 290 寄:" + str(o, from + "Name") + " " + str(o, from + "Phone") + "\r\n"
                + "TEXT 7 0 20 330 " + str(o, from + "Province") + str(o, from + "City") + str(o, from + "County") + str(o, from + "Address") + "\r\n"
                + "TEXT 7 0 20 380 " + str(o, "postName") + "\r\n"
                + "FORM\r\nPRINT\r\n";
    }

    static void stationFields(Req r, JsonObject o) throws Fail {
        JsonObject u = r.user(), st = station(r);
        set(o, "postId", str(st, "postId"), "postName", str(st, "postName"), "postUser", str(u, "name"), "postPhone", str(u, "mobile"));
    }

    static void route(State st, String sendId, String content, String state) {
        st.table("sendLogistics").add(obj("id", st.newId(), "ptaeayId", sendId, "content", content, "state", state, "shippingTime", now(), "createTime", now()));
    }

    static JsonArray routes(State st, String sendId) {
        List<JsonObject> rows = st.where("sendLogistics", "ptaeayId", sendId);
        JsonArray a = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) a.add(rows.get(i).deepCopy());
        return a;
    }

    /** The sender's verified identity when the shop requires real names (a stored real name; the ID number when sent must be its): {idcard, realName}. */
    static String[] realName(Req r, String phone) throws Fail {
        JsonObject n = r.state.find("realNames", "phone", phone);
        if (setting(r, "realName") != 0) return new String[]{n == null ? "" : str(n, "realIdcard"), n == null ? "" : str(n, "realName")};
        if (n == null || !r.opt("idcard").isEmpty() && !str(n, "realIdcard").equals(r.opt("idcard"))) throw new Fail("寄件人未实名认证");
        return new String[]{str(n, "realIdcard"), str(n, "realName")};
    }

    // ---- templates and quotes ----

    static List<JsonObject> templates(State st, String upExpressId, String biztypeId, String sendType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.where("freightTemplates", "upExpressId", upExpressId))
            if ((biztypeId == null || eq(t, "biztypeId", biztypeId)) && eq(t, "sendType", sendType)) out.add(t);
        return out;
    }

    static JsonObject optTemplate(State st, String up, String biz, String type, String province) {
        for (JsonObject t : templates(st, up, biz, type))
            if (province.isEmpty() || java.util.Arrays.asList(str(t, "province").split(",")).contains(province)) return t.get("isTransport").getAsInt() == 0 ? t : null;
        return null;
    }

    static JsonObject template(State st, String up, String biz, String type, String province) throws Fail {
        if (province.isEmpty()) throw new Fail("请选择收件地区");
        JsonObject t = optTemplate(st, up, biz, type, province);
        if (t == null) throw new Fail("该快递暂不支持寄往" + province);
        return t;
    }

    static JsonObject quote(State st, JsonObject u, JsonObject t, String type, double w) {
        JsonObject c = st.find("expressCompanies", "expressId", str(u, "expressId"));
        double shown = Math.max(w, t.get("firstHeavyWeight").getAsDouble());
        JsonObject q = obj("upExpressId", str(u, "upExpressId"), "expressName", str(c, "expressName"), "biztypeId", str(u, "biztypeId"), "biztypeName", str(u, "biztypeName"),
                "sendType", Double.parseDouble(type), "weight", shown, "estimatedCost", price(t, w, "firstHeavyPrice", "continuedHeavyPrice"),
                "costPrice", price(t, w, "firstHeavyCost", "continuedHeavyCost"), "continuedHeavyWeight", t.get("continuedHeavyBase").getAsDouble(), "isSelect", false);
        for (String k : new String[]{"firstHeavyWeight", "firstHeavyPrice", "firstHeavyCost", "continuedHeavyBase", "continuedHeavyPrice", "continuedHeavyCost"})
            q.add(k, t.get(k));
        return q;
    }

    /** First weight's price, plus the price of each started continued-weight step. */
    static double price(JsonObject t, double w, String first, String cont) {
        double fw = t.get("firstHeavyWeight").getAsDouble(), base = t.get("continuedHeavyBase").getAsDouble(), p = t.get(first).getAsDouble();
        if (w > fw) p += Math.ceil((w - fw) / (base <= 0 ? 1 : base) - 1e-9) * t.get(cont).getAsDouble();
        return Math.round(p * 100) / 100.0;
    }

    static JsonObject section(JsonObject template, double w) throws Fail {
        for (JsonElement e : template.getAsJsonArray("freightInfo")) {
            JsonObject f = e.getAsJsonObject();
            double a = Double.parseDouble(str(f, "startKilogram")), b = Double.parseDouble(str(f, "endKilogram"));
            boolean lo = f.get("isStartContain").getAsInt() == 0 ? w >= a : w > a, hi = f.get("isEndContain").getAsInt() == 0 ? w <= b : w < b;
            if (lo && hi) return f;
        }
        throw new Fail("超出同城配送重量范围");
    }

    static double cityPrice(JsonObject f, double w) {
        double p = Double.parseDouble(str(f, "basedFreight")) + Math.ceil(Math.max(0, w - Double.parseDouble(str(f, "startKilogram"))) - 1e-9) * Double.parseDouble(str(f, "increaseWeight"));
        return Math.round(p * 100) / 100.0;
    }

    static double weight(String v, boolean zeroOk) throws Fail {
        try {
            double w = Double.parseDouble(v.trim());
            if (w > 0 && w <= 500 || zeroOk && w == 0) return w;
        } catch (RuntimeException ignored) {
        }
        throw new Fail("重量输入有误");
    }

    static double money(String v, String what) throws Fail {
        try {
            double m = Double.parseDouble(v.trim());
            if (m > 0 && m < 100000) return Math.round(m * 100) / 100.0;
        } catch (RuntimeException ignored) {
        }
        throw new Fail(what + "输入有误");
    }

    // ---- regions, clients, settings ----

    static String provinceOf(State st, String regionId) throws Fail {
        JsonObject r = st.find("regions", "regionId", regionId);
        while (r != null && !eq(r, "regionType", "1")) r = st.find("regions", "regionId", str(r, "regionParentId"));
        if (r == null) throw new Fail("收件地区有误");
        return str(r, "regionName");
    }

    /** Splits free text into name, phone, province/city/county (from the regions) and the detail address. */
    static JsonObject recognise(State st, String text) {
        JsonObject a = obj("name", "", "phone", "", "province", "", "city", "", "county", "", "detail", "", "provinceCode", "");
        text = ID_CARD.matcher(text).replaceAll(" "); // an ID-card number is no part of the address
        Matcher m = PHONE.matcher(text);
        if (m.find()) {
            a.addProperty("phone", m.group());
            text = text.replace(m.group(), " ");
        }
        String parent = "";
        for (String level : new String[]{"province", "city", "county"}) {
            for (JsonObject g : st.where("regions", "regionParentId", parent)) {
                int i = text.indexOf(str(g, "regionName"));
                if (i < 0) continue;
                a.addProperty(level, str(g, "regionName"));
                if (level.equals("province")) a.addProperty("provinceCode", str(g, "regionId"));
                text = text.substring(0, i) + " " + text.substring(i + str(g, "regionName").length());
                parent = str(g, "regionId");
                break;
            }
            if (str(a, level).isEmpty()) break;
        }
        if (!str(a, "province").isEmpty() && str(a, "city").isEmpty()) { // a city that shares the province's name (上海市上海市)
            JsonObject only = st.find("regions", "regionParentId", str(a, "provinceCode"));
            if (only != null && str(only, "regionName").equals(str(a, "province"))) a.addProperty("city", str(only, "regionName"));
        }
        StringBuilder detail = new StringBuilder();
        for (String part : text.trim().split("[\\s,，;；]+")) {
            if (part.isEmpty()) continue;
            if (str(a, "name").isEmpty() && part.matches("[\\u4e00-\\u9fa5]{2,4}") && !part.matches(".*[路街号区镇村弄楼室].*")) a.addProperty("name", part);
            else detail.append(part);
        }
        a.addProperty("detail", detail.toString());
        return a;
    }

    static void fillClient(Req r, JsonObject c) throws Fail {
        for (String k : new String[]{"clientName", "clientPhone", "clientAddress", "clientAreaid", "clientProvince", "clientCity", "clientCounty", "isRisk", "isDefault"})
            if (r.params.containsKey(k) && !"null".equals(r.params.get(k))) c.addProperty(k, r.opt(k));
        if (!r.opt("phoneNotice").isEmpty()) c.addProperty("phoneNotice", r.intOpt("phoneNotice", 0));
        if (str(c, "clientName").isEmpty()) throw new Fail("请填写客户姓名");
        phone(str(c, "clientPhone"), "客户手机号");
        if (!eq(c, "clientTag", "3") && (str(c, "clientProvince").isEmpty() || str(c, "clientAddress").trim().isEmpty())) throw new Fail("请填写客户详细地址");
    }

    static void fillLocal(Req r, JsonObject c) throws Fail {
        for (String k : new String[]{"clienterName", "clienterPhone", "clienterAddress", "clienterProvince", "clienterCity", "clienterCounty"})
            if (!r.opt(k).isEmpty()) c.addProperty(k, r.opt(k));
        if (!r.opt("clienterTag").isEmpty()) c.addProperty("clienterTag", r.intOpt("clienterTag", 1));
        if (str(c, "clienterName").isEmpty()) throw new Fail("请输入姓名");
        phone(str(c, "clienterPhone"), "电话");
        if (str(c, "clienterCity").isEmpty() || str(c, "clienterAddress").isEmpty()) throw new Fail("请填写详细地址");
        if (!c.has("clienterTag")) throw new Fail("缺少参数clienterTag");
    }

    /** A customer of the address books or of the same-city books, by clientId, owned by the user. */
    static JsonObject ownClient(Req r) throws Fail {
        String id = r.need("clientId"), uid = uid(r);
        JsonObject c = r.state.find("clients", "clientId", id);
        if (c == null) c = r.state.find("localClients", "clienterId", id);
        if (c == null || !eq(c, owner(c.has("clientId") ? "clients" : "localClients"), uid)) throw new Fail("客户不存在");
        return c;
    }

    static void makeDefault(Req r, String table, String idField, String id) throws Fail {
        JsonObject c = own(r, table, idField, id, "客户不存在");
        String tagField = table.equals("clients") ? "clientTag" : "clienterTag";
        for (JsonObject o : mine(r, table)) if (eq(o, tagField, str(c, tagField))) o.addProperty("isDefault", o == c ? "1" : "0");
    }

    static int setting(Req r, String key) throws Fail {
        return ShopApi.store(r, ShopApi.post(r)).get(key).getAsInt();
    }

    static int setting(State st, String uid, String key) throws Fail {
        return found(st.find("storeSettings", "userId", uid), "门店设置不存在").get(key).getAsInt();
    }

    static JsonObject station(Req r) throws Fail {
        return found(r.state.find("stations", "postId", str(r.user(), "postId")), "驿站不存在");
    }

    // ---- small helpers ----

    static String uid(Req r) throws Fail {
        return str(r.user(), "userId");
    }

    /** The field naming the account a record belongs to: customers name their creator. */
    static String owner(String table) {
        return table.equals("clients") ? "createId" : "userId";
    }

    static List<JsonObject> mine(Req r, String table) throws Fail {
        return r.state.where(table, owner(table), uid(r));
    }

    static JsonObject own(Req r, String table, String field, String id, String missing) throws Fail {
        JsonObject o = r.state.find(table, field, id);
        if (o == null || !eq(o, owner(table), uid(r))) throw new Fail(missing);
        return o;
    }

    static JsonObject found(JsonObject o, String missing) throws Fail {
        if (o == null) throw new Fail(missing);
        return o;
    }

    interface Test {
        boolean ok(JsonObject o) throws Fail;
    }

    /** The rows that pass, newest first by the time field (when given). */
    static List<JsonObject> filter(List<JsonObject> rows, Test t, String timeField) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (t.ok(o)) out.add(o);
        if (timeField != null) out.sort(Comparator.comparing((JsonObject o) -> str(o, timeField)).reversed());
        return out;
    }

    static boolean eq(JsonObject o, String k, String v) {
        return v == null || v.isEmpty() || str(o, k).equals(v);
    }

    static boolean has(JsonObject o, String k, String v) {
        return v == null || v.isEmpty() || str(o, k).contains(v);
    }

    static boolean carries(JsonObject handover, String numbers) {
        if (numbers == null || numbers.isEmpty()) return true;
        for (JsonElement e : handover.getAsJsonArray("handoverPtawayList")) if (str(e.getAsJsonObject(), "numbers").contains(numbers)) return true;
        return false;
    }

    static boolean inDates(String time, Req r) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time, from = r.opt("startTime").replace('/', '-'), to = r.opt("endTime").replace('/', '-');
        return (from.isEmpty() || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to.isEmpty() || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
    }

    static boolean matches(String type, String q, String name, String phone, String number) {
        if ("1".equals(type)) return q.length() == 4 ? phone.endsWith(q) : phone.equals(q);
        if ("2".equals(type)) return number.equalsIgnoreCase(q);
        return name.contains(q);
    }

    static JsonObject hit(String type, String id, String name, String phone, String number, String address) {
        return obj("dataType", type, "id", id, "linker", name, "telphone", phone, "numbers", number, "address", address,
                "abnormal", "0", "isLeak", "0", "postAudit", "", "queueState", "0");
    }

    static String phone(String p, String what) throws Fail {
        if (p == null || !PHONE.matcher(p.trim()).matches()) throw new Fail(what + "格式不正确");
        return p.trim();
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static JsonArray jsonArray(String json) throws Fail {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("参数格式有误");
        }
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    static void set(JsonObject o, Object... kv) {
        JsonObject v = obj(kv);
        for (String k : v.keySet()) o.add(k, v.get(k));
    }
}
