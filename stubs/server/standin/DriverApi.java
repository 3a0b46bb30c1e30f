/*
 * Driver endpoints are registered on the shared server, each wrapped so that relative "today"
 * times in the data tables become real dates before any handler runs. Handlers find the calling
 * driver through the request, read and change rows of the shared State tables (sortings, parcels,
 * mail, operations, paths, stores), and report failures by throwing Fail. Paths that other areas
 * also serve go through shared(), which keeps the earlier handler and sends only the driver's
 * requests to the new one. Because login and shared paths look up endpoints that are already
 * registered, register() must run after the areas it wraps.
 */
package standin;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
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
 * Stand-in server, driver area. The delivery run: the driver's sortings ("driverSortings", one per station, with
 * their parcels in "driverParcels") are loaded at the store (state 1 → 2) and dropped at the stations (2 → 3),
 * with photos, a signature where the station asks for one ("driverPaths"), and the abnormal parcels that a station
 * hands back ("driverAbnormal"). The mail run: the stations' sent mail ("driverMail", transportStatus 1 at the
 * station, 2 in the van, 3 put into the store) moves by operations ("driverOperations").
 * Hand-on between the areas: the warehouse's sorting adds parcels to the open sortings (WarehouseApi), and a
 * drop puts the sorting's parcels into the station's "parcels" as "await" (to check in); the shop's accepted
 * send orders (sendOrders sendStatus 2) come in as mail to collect (ShopSendApi, same sendId), collecting sets
 * the order's sendStatus 5 (sent), and putting mail into the store adds it to the warehouse's pending send
 * orders ("whSends", godownStatus 1), whose stock-in sets the mail's godownStatus 2. Also statistics and
 * records computed from these, the vehicle track's terminal and trace, and station calibration (the driver's
 * feedback is ShopMeApi's, with every role's).
 * Calls that send no userId act for the account of the session token (header token).
 */
public class DriverApi {
    /**
     * The roleId that marks a driver account; login and isDriver compare the account's roleId with
     * it as a string.
     */
    static final String DRIVER = "1000000003";

    /**
     * A test that may throw Fail, used by shared() to decide whether a request belongs to the
     * driver area.
     */
    interface Mine {
        boolean test(Req r) throws Fail;
    }

    /**
     * Must run after CommonApi (and any area whose paths it shares), since s.route reads the
     * endpoint registered so far and the wrappers delegate to it.
     */
    public void register(StandInServer s) {
        // A driver's address and position are those of the driver's warehouse (the run's start and way back).
        StandInServer.Endpoint login = s.route("/api/protal/login");
        s.on("/api/protal/login", r -> {
            // CommonApi's login answers a deep copy of the account without the password, so the
            // fields set below change only the reply, not the stored account; a failed login
            // throws before this point.
            JsonObject a = (JsonObject) login.handle(r);
            if (!DRIVER.equals(str(a, "roleId"))) return a;
            // store() throws "未绑定仓库" when no warehouse lists this driver, so such a driver's login
            // fails.
            JsonObject st = store(r.state, a);
            a.addProperty("address", str(st, "storeAddress"));
            a.addProperty("longitude", str(st, "longitude"));
            a.addProperty("latitude", str(st, "latitude"));
            return a;
        });

        // ---- delivery run ----
        on(s, "/api/chauffeurApp/inquireAll", r -> {
            JsonObject u = driver(r);
            String code = r.need("code"), key = r.opt("postNumber"), from = r.opt("startTime"), to = r.opt("endTime");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : sortings(r, u)) {
                JsonObject p = post(r.state, str(o, "postId"));
                // The key is searched in the sorting number, station number and station name
                // joined, so a key "A1" matches number "XA" followed by station number "1B".
                if (!code.equals(str(o, "state")) || !inDays(str(o, "3".equals(code) ? "launchTime" : "createtime"), from, to)
                        || !(str(o, "number") + str(p, "postNumber") + str(p, "postName")).contains(key)) continue;
                // Each parcel of the sorting counts once; notptaways is those whose postAudit is
                // not "1" (not yet checked in at the station).
                List<JsonObject> ps = r.state.where("driverParcels", "sortingId", str(o, "id"));
                rows.add(obj("id", str(o, "id"), "number", str(o, "number"), "postId", str(o, "postId"), "postname", str(p, "postName"),
                        "postnumber", str(p, "postNumber"), "createtime", str(o, "createtime"), "ptaways", String.valueOf(ps.size()),
                        "notptaways", String.valueOf(count(ps, x -> !"1".equals(str(x, "postAudit")))),
                        "toTakeNum", waitingMail(r.state, str(o, "postId")).size()));
            }
            // rows follow sortings() order, so the sort values set by sortPost decide the listing
            // order.
            return obj("list", r.page(rows));
        });
        // State "0" in the request reorders sortings waiting to load (state 1), any other value
        // the loaded ones (state 2); the 1-based position in postIdList becomes sort, e.g.
        // ["p7","p3"] gives p7 sort 1 and p3 sort 2.
        on(s, "/api/chauffeurApp/sortPost", r -> {
            JsonArray ids = json(r.need("postIdList")).getAsJsonArray();
            String state = "0".equals(r.need("state")) ? "1" : "2";
            for (int i = 0; i < ids.size(); i++)
                for (JsonObject o : r.state.where("driverSortings", "postId", ids.get(i).getAsString()))
                    if (state.equals(str(o, "state"))) o.addProperty("sort", i + 1);
            return null;
        });
        // Only loaded sortings (state 2) give a point, in sort order, one per sorting, so two
        // loaded sortings for one station give two identical points.
        on(s, "/api/chauffeurApp/inquirePostGPS", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : sortings(r, driver(r)))
                if ("2".equals(str(o, "state"))) {
                    JsonObject p = post(r.state, str(o, "postId"));
                    list.add(obj("longitude", str(p, "longitude"), "latitude", str(p, "latitude")));
                }
            return obj("list", list);
        });
        // post() is called only to throw "驿站不存在" for an unknown station; the count is this
        // driver's van mail (transportStatus 2) from that station.
        on(s, "/api/pickup/postDispatchCount", r -> {
            JsonObject u = driver(r);
            post(r.state, r.need("postId"));
            return obj("dispatchCount", count(r.state.table("driverMail"), m -> isVan(m, u, r.opt("postId"))));
        });
        // Drivers get the coordinates of their own warehouse; other roles fall through to the
        // endpoint registered before.
        shared(s, "/api/public/getStoreSetting", DriverApi::isDriver, r -> {
            JsonObject st = store(r.state, driver(r));
            return obj("storeLongitude", str(st, "longitude"), "storeLatitude", str(st, "latitude"));
        });
        // The optional code filters parcels: "1" keeps those checked in at the station (postAudit
        // "1"), "0" the rest, empty keeps all.
        on(s, "/api/chauffeurApp/inquireByIdSorting", r -> {
            JsonObject o = sorting(r.state, r.need("id"));
            JsonObject p = post(r.state, str(o, "postId"));
            List<JsonObject> ps = r.state.where("driverParcels", "sortingId", str(o, "id"));
            int stored = count(ps, x -> "1".equals(str(x, "postAudit")));
            String code = r.opt("code");
            List<JsonObject> list = new ArrayList<>();
            // The ternary is inside equals, so the parcel's audit state is turned into "1" or "0"
            // first and then compared with code.
            for (JsonObject x : ps)
                if (code.isEmpty() || code.equals("1".equals(str(x, "postAudit")) ? "1" : "0"))
                    list.add(obj("id", str(x, "id"), "numbers", str(x, "numbers"), "pname", str(x, "pname"),
                            "peopletime", str(o, "3".equals(str(o, "state")) ? "launchTime" : "createtime"), "pictureUrl", str(x, "expressLogo")));
            // The lower-case field names are the ones this screen reads; postFields also adds
            // postUser.
            JsonObject d = postFields(p, "postname", "postnumber", "postphone", "address");
            d.addProperty("postName", str(p, "postName"));
            d.addProperty("postid", str(p, "postId"));
            d.addProperty("longitude", str(p, "longitude"));
            d.addProperty("latitude", str(p, "latitude"));
            d.addProperty("number", str(o, "number"));
            d.addProperty("createtime", str(o, "createtime"));
            d.addProperty("warehouseid", str(o, "storeId"));
            d.addProperty("total", ps.size());
            // With no filter codeAmount is the checked-in count; with a filter it is the size of
            // the filtered list, e.g. code "0" with 3 of 5 checked in gives 2.
            d.addProperty("codeAmount", code.isEmpty() ? stored : list.size());
            d.addProperty("allPutIn", stored);
            d.addProperty("waitPutIn", ps.size() - stored);
            d.add("list", r.page(list));
            return d;
        });
        // driverSignature is 1 when the station has no path row; putIn demands a signature only
        // when the path's value is 0.
        on(s, "/api/chauffeurApp/getPostDistance", r -> {
            JsonObject p = post(r.state, r.need("postId"));
            JsonObject path = r.state.find("driverPaths", "postId", str(p, "postId"));
            return obj("distance", distance(r, p), "driverSignature", path == null ? 1 : path.get("driverSignature").getAsInt());
        });
        on(s, "/api/chauffeurApp/getStoreDistance", r -> obj("distance", distance(r, store(r.state, driver(r)))));
        // The image kind (default "driver") becomes the stored file name's prefix, as
        // "driver-<id>.jpg".
        shared(s, "/api/ptawayleak/uploadImg", DriverApi::isDriver, r -> obj("imgUrl", upload(r, r.need("base64Str"), r.opt("imgType", "driver"))));
        shared(s, "/api/pickup/updateOperationImage", DriverApi::isDriver, r -> obj("fileUrl", upload(r, r.need("file"), "operation")));
        // Photos are required before anything else is checked.
        on(s, "/api/chauffeurApp/amendByidTruckLoading", r -> {
            JsonObject u = driver(r);
            String imgs = photos(r, r.opt("imgList"), "请拍摄装车照片");
            List<JsonObject> list = new ArrayList<>();
            // Every listed sorting is checked before any is changed, so one foreign or already
            // loaded sorting leaves all of them in state 1.
            for (String id : r.need("id").split(",")) {
                JsonObject o = sorting(r.state, id.trim());
                if (!str(o, "driverId").equals(str(u, "userId"))) throw new Fail("配送单" + str(o, "number") + "不属于当前司机");
                if (!"1".equals(str(o, "state"))) throw new Fail("配送单" + str(o, "number") + "已装车");
                list.add(o);
            }
            // All sortings loaded together share the same time, photos, remarks and distance.
            for (JsonObject o : list) {
                o.addProperty("state", "2");
                o.addProperty("loadTime", now());
                o.addProperty("loadImg", imgs);
                o.addProperty("loadRemarks", r.opt("remarks"));
                o.addProperty("loadDistance", r.opt("distance"));
            }
            return null;
        });
        // Lists the station's abnormal parcels still waiting to be handed back (state "0"), so the
        // driver can take them on the drop.
        on(s, "/api/chauffeurApp/beforePutin", r -> {
            JsonObject o = sorting(r.state, r.need("sortid"));
            JsonArray list = new JsonArray();
            for (JsonObject a : r.state.where("driverAbnormal", "postId", str(o, "postId")))
                if ("0".equals(str(a, "state"))) list.add(obj("numbers", str(a, "numbers"), "abnormalId", str(a, "id")));
            return obj("goBackList", list);
        });
        // Every id is checked before any update; a missing or already returned id fails the whole
        // call.
        on(s, "/api/chauffeurApp/confirmGoBack", r -> {
            JsonObject u = driver(r);
            List<JsonObject> list = new ArrayList<>();
            for (String id : r.need("abnormalIds").split(",")) {
                JsonObject a = r.state.find("driverAbnormal", "id", id.trim());
                if (a == null || !"0".equals(str(a, "state"))) throw new Fail("退回包裹不存在或已退回");
                list.add(a);
            }
            // Setting state 1 and driverId is what selectChauffeurAll with code 1 reads as
            // returned by this driver.
            for (JsonObject a : list) {
                a.addProperty("state", "1");
                a.addProperty("goBackTime", now());
                a.addProperty("driverId", str(u, "userId"));
            }
            return null;
        });
        // Despite the parameter name, one sorting id is looked up; its parcels are grouped by
        // company name in first-seen order, and each group takes the logo of its first parcel.
        on(s, "/api/chauffeurApp/getDriverSignPtawayList", r -> {
            Map<String, JsonObject> byCompany = new LinkedHashMap<>();
            for (JsonObject x : r.state.where("driverParcels", "sortingId", str(sorting(r.state, r.need("sortingIds")), "id"))) {
                JsonObject g = byCompany.computeIfAbsent(str(x, "pname"), k -> obj("pname", k, "expressLogo", str(x, "expressLogo"), "numbersList", new JsonArray()));
                g.getAsJsonArray("numbersList").add(str(x, "numbers"));
            }
            return obj("ptawayInfoList", StandInServer.array(byCompany.values()));
        });
        // A failed drop becomes an ordinary reply with the Fail's code and message plus an empty
        // status field, instead of propagating the Fail like the other endpoints.
        on(s, "/api/chauffeurApp/amendByidPutIn", r -> {
            try {
                return putIn(r);
            } catch (Fail f) {
                return new StandInServer.Reply(f.code, f.getMessage(), null).with("status", "");
            }
        });
        on(s, "/api/chauffeurApp/inquireStoreAndPost", r -> {
            // The parcel is found by its row id, then its sorting, station and the sorting's
            // warehouse.
            JsonObject x = find(r.state, "driverParcels", "id", r.need("id"), "运单不存在");
            JsonObject o = sorting(r.state, str(x, "sortingId")), p = post(r.state, str(o, "postId"));
            JsonObject st = r.state.find("driverStores", "storeId", str(o, "storeId"));
            JsonObject d = postFields(p, "postName", "postNumber", "postPhone", "postLocation");
            d.addProperty("postLatitude", str(p, "latitude"));
            d.addProperty("postLongitude", str(p, "longitude"));
            d.addProperty("numbers", str(x, "numbers"));
            d.addProperty("pictureUrl", str(x, "expressLogo"));
            // The reply's audit is the sorting state minus one: waiting 1 gives 0, loaded 2 gives
            // 1, delivered 3 gives 2.
            d.addProperty("audit", String.valueOf(Integer.parseInt(str(o, "state")) - 1));
            d.addProperty("postAudit", str(x, "postAudit"));
            d.addProperty("storeName", str(st, "storeName"));
            d.addProperty("storePhone", str(st, "storePhone"));
            d.addProperty("storeCreateId", str(st, "storeUser"));
            d.addProperty("storeRegionText", str(st, "storeAddress"));
            d.addProperty("storeLongitude", str(st, "longitude"));
            d.addProperty("storeLatitude", str(st, "latitude"));
            d.addProperty("storeTime", str(o, "createtime"));
            return d;
        });
        // A station without a calibration row reports standardStatus "2"; the standard fields then
        // come from a missing row.
        on(s, "/api/postStandard/getPostStandardLocation", r -> {
            JsonObject p = post(r.state, r.need("postId")), c = r.state.find("driverPostStandards", "postId", str(p, "postId"));
            JsonObject d = postFields(p, "postName", "postNumber", "postPhone", "address");
            d.addProperty("latitude", str(p, "latitude"));
            d.addProperty("longitude", str(p, "longitude"));
            d.addProperty("faceUrl", str(p, "faceUrl"));
            d.addProperty("standardStatus", c == null ? "2" : str(c, "standardStatus"));
            for (String k : new String[]{"standardAddress", "standardLatitude", "standardLongitude"}) d.addProperty(k, str(c, k));
            return obj("driverPostLocation", d);
        });
        on(s, "/api/postStandard/startLocationStandard", r -> {
            String postId = r.opt("postId"), address = r.opt("postAddress");
            // num() gives NaN for text that is not a number, so the product check below catches a
            // bad latitude or longitude either way.
            double lat = num(r.opt("latitude")), lng = num(r.opt("longitude"));
            // Incomplete data is answered with code "1" and an error field rather than a thrown
            // Fail.
            if (r.state.find("stations", "postId", postId) == null || address.isEmpty() || Double.isNaN(lat * lng) || lat == 0)
                return new StandInServer.Reply("1", "校准信息不完整", null).with("error", "校准信息不完整");
            // Any earlier calibration of the station is removed first, so each station keeps at
            // most one row.
            r.state.table("driverPostStandards").removeIf(c -> postId.equals(str(c, "postId")));
            r.state.table("driverPostStandards").add(obj("postId", postId, "standardStatus", "1", "standardAddress", address,
                    "standardLatitude", String.valueOf(lat), "standardLongitude", String.valueOf(lng), "userId", str(driver(r), "userId")));
            return null;
        });
        // ---- the vehicle track: the track service, the driver's terminal and trace ----
        on(s, "/api/driverTrack/getServiceInfo", r -> obj("trackService", obj("serviceId", store(r.state, driver(r)).get("serviceId").getAsLong())));
        // The stored terminal is deep-copied into the reply, or null when the driver has none yet.
        on(s, "/api/driverTrack/getTerminal", r -> obj("trackTerminal", copy(r.state.find("driverTerminals", "userId", str(driver(r), "userId")))));
        on(s, "/api/driverTrack/getTrackTrace", r -> obj("trackTrace", copy(r.state.find("driverTraces", "userId", str(driver(r), "userId")))));
        // keep() replaces the driver's earlier terminal or trace, one row per driver in each
        // table.
        on(s, "/api/driverTrack/createTerminal", r -> keep(r, "driverTerminals", "terminalId"));
        on(s, "/api/driverTrack/createTrace", r -> keep(r, "driverTraces", "traceId"));
        // Tracking should run while the driver has a loaded sorting or any mail in the van; isVan
        // is given the mail's own postId, so mail from every station counts.
        on(s, "/api/chauffeurApp/startTrackListener", r -> {
            JsonObject u = driver(r);
            boolean running = sortings(r, u).stream().anyMatch(o -> "2".equals(str(o, "state")))
                    || count(r.state.table("driverMail"), m -> isVan(m, u, str(m, "postId"))) > 0;
            return obj("start", running ? 1 : 0);
        });
        // One plan entry per station of the driver's route, in path sort order, with the day's
        // drop and collection marked.
        on(s, "/api/driverTrack/getAppDriverTrace", r -> {
            JsonObject u = driver(r), st = store(r.state, u);
            String day = r.need("tracksDate");
            JsonArray plan = new JsonArray();
            for (JsonObject path : paths(r, u)) {
                JsonObject p = post(r.state, str(path, "postId"));
                String drop = "", pick = "";
                boolean toDrop = false;
                // A sorting launched on the requested day sets drop; a later matching sorting in
                // table order overwrites it, so the last one wins.
                for (JsonObject o : r.state.where("driverSortings", "postId", str(p, "postId"))) {
                    if (!str(o, "driverId").equals(str(u, "userId"))) continue;
                    if (str(o, "launchTime").startsWith(day)) drop = str(o, "launchTime");
                    else if ("2".equals(str(o, "state"))) toDrop = true;
                }
                // Likewise the last matching collection operation of the day gives pickUpTime.
                for (JsonObject op : r.state.where("driverOperations", "postId", str(p, "postId")))
                    if ("take".equals(str(op, "type")) && str(op, "userId").equals(str(u, "userId")) && str(op, "createTime").startsWith(day)) pick = str(op, "createTime");
                JsonObject t = postFields(p, "postName", "postNumber", null, null);
                t.addProperty("latitude", str(p, "latitude"));
                t.addProperty("longitude", str(p, "longitude"));
                // isDispatch is "1" when dropped that day, "2" when a loaded sorting still waits
                // to be dropped, "0" otherwise; isPickUp is "1" collected that day, "2" mail
                // waits, "0" none.
                t.addProperty("isDispatch", !drop.isEmpty() ? "1" : toDrop ? "2" : "0");
                t.addProperty("dispatchTime", drop);
                t.addProperty("isPickUp", !pick.isEmpty() ? "1" : waitingMail(r.state, str(p, "postId")).isEmpty() ? "0" : "2");
                t.addProperty("pickUpTime", pick);
                plan.add(t);
            }
            // The points that the track service (the AMap stand-in's track server) gathered for the driver's terminal that day.
            JsonArray real = new JsonArray();
            JsonObject term = r.state.find("driverTerminals", "userId", str(u, "userId"));
            // Point times are epoch milliseconds; they are turned into a local date in the system
            // zone and compared with the requested "yyyy-MM-dd" day.
            if (term != null) for (Point pt : AMapTrackClient.stubPoints(Long.parseLong(str(term, "terminalId"))))
                if (day.equals(Instant.ofEpochMilli(pt.getTime()).atZone(ZoneId.systemDefault()).toLocalDate().toString()))
                    real.add(obj("location", pt.getLng() + "," + pt.getLat()));
            return obj("startPoint", str(st, "longitude") + "," + str(st, "latitude"), "planTracks", plan, "realTracks", real);
        });

        // ---- mail pickup run ----
        on(s, "/api/pickup/vanPickupList", r -> {
            JsonObject u = driver(r);
            String code = r.need("transportStatus"), key = r.opt("keyWord");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject path : paths(r, u)) {
                JsonObject p = post(r.state, str(path, "postId"));
                List<JsonObject> ms = mailOf(r, u, str(p, "postId"), code);
                // A key that matches the station's name or number keeps all its mail; otherwise
                // only mail whose waybill number contains the key remains.
                if (!key.isEmpty() && !(str(p, "postName") + str(p, "postNumber")).contains(key)) ms.removeIf(m -> !str(m, "waybillNo").contains(key));
                if (ms.isEmpty()) continue;
                int drop = 0;
                // ptawayCount counts the parcels of this driver's loaded sortings for the station,
                // the drops still to make there.
                for (JsonObject o : r.state.where("driverSortings", "postId", str(p, "postId")))
                    if ("2".equals(str(o, "state")) && str(o, "driverId").equals(str(u, "userId")))
                        drop += r.state.where("driverParcels", "sortingId", str(o, "id")).size();
                rows.add(obj("postId", str(p, "postId"), "postNumber", str(p, "postNumber"), "postName", str(p, "postName"), "expressId", "",
                        "parcelCount", ms.size(), "putInCount", String.valueOf(count(ms, m -> "2".equals(str(m, "godownStatus")))),
                        "transportStatus", code, "createTime", str(ms.get(0), "createTime"), "ptawayCount", drop));
            }
            return obj("pickUpList", r.page(rows));
        });
        // Each entry's sort is stored one higher than sent, so 0-based positions from the app
        // become 1-based.
        on(s, "/api/pickup/orderByPost", r -> {
            JsonObject u = driver(r);
            for (JsonElement e : json(r.need("orderByData")).getAsJsonArray()) {
                JsonObject path = pathOf(r.state, u, e.getAsJsonObject().get("postId").getAsString());
                // An entry for a station not on the driver's route answers code "1"; entries
                // before it have already been renumbered.
                if (path == null) return new StandInServer.Reply("1", "驿站不在配送路线上", null).with("error", "驿站不在配送路线上");
                path.addProperty("sort", e.getAsJsonObject().get("sort").getAsInt() + 1);
            }
            return null;
        });
        on(s, "/api/chauffeurApp/getSortingInfoByPostId", r -> {
            JsonObject u = driver(r);
            post(r.state, r.need("postId"));
            // Loaded sortings (state 2) are preferred over those waiting to load (state 1); within
            // a state the first in sort order wins.
            for (String state : new String[]{"2", "1"})
                for (JsonObject o : sortings(r, u))
                    if (state.equals(str(o, "state")) && r.opt("postId").equals(str(o, "postId"))) return obj("id", str(o, "id"), "state", state);
            throw new Fail("该驿站暂无配送单");
        });
        // put, noputAmount and statusAmount count all the station's mail in that transportStatus,
        // before the optional filters below narrow the list.
        on(s, "/api/pickup/postParcelList", r -> {
            JsonObject u = driver(r), p = post(r.state, r.need("postId"));
            List<JsonObject> base = mailOf(r, u, str(p, "postId"), r.need("transportStatus"));
            int put = count(base, m -> "2".equals(str(m, "godownStatus")));
            Map<String, JsonObject> companies = new LinkedHashMap<>();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : base) {
                // The company list collects every company in the base mail, in first-seen order,
                // whatever the filters.
                companies.putIfAbsent(str(m, "expressId"), obj("expressId", str(m, "expressId"), "expressName", str(m, "expressName")));
                if ((r.opt("godownStatus").isEmpty() || r.opt("godownStatus").equals(str(m, "godownStatus")))
                        && (r.opt("expressId").isEmpty() || r.opt("expressId").equals(str(m, "expressId")))
                        && (r.opt("printType").isEmpty() || r.opt("printType").equals(m.get("printCount").getAsInt() > 0 ? "1" : "0"))
                        && str(m, "waybillNo").contains(r.opt("waybillNo")))
                    list.add(obj("sendId", str(m, "sendId"), "waybillNo", str(m, "waybillNo"), "expressName", str(m, "expressName"),
                            "expressLogo", str(m, "expressLogo"), "createTime", str(m, "createTime"), "printCount", m.get("printCount").getAsInt(),
                            "waybillType", str(m, "waybillType")));
            }
            JsonObject bo = postFields(p, "postName", "postNumber", "postPhone", "postAddress");
            bo.addProperty("latitude", str(p, "latitude"));
            bo.addProperty("longitude", str(p, "longitude"));
            bo.add("sendBoList", r.page(list));
            return obj("postSendBo", bo, "total", String.valueOf(list.size()), "putAmount", put, "noputAmount", base.size() - put,
                    "statusAmount", String.valueOf(base.size()), "expressList", StandInServer.array(companies.values()));
        });
        // transportStatus 2 collects the station's waiting mail into the van; 3 puts the van's
        // mail of that station into the warehouse.
        on(s, "/api/pickup/sendOperation", r -> {
            JsonObject u = driver(r);
            String status = r.need("transportStatus");
            if (!"2".equals(status) && !"3".equals(status)) throw new Fail("运输状态错误");
            return operate(r, u, post(r.state, r.need("postId")), status, photos(r, r.opt("images"), "请拍摄照片"));
        });
        on(s, "/api/pickup/sendPutIn", r -> {
            JsonObject u = driver(r);
            String imgs = photos(r, r.opt("images"), "请拍摄照片");
            List<JsonObject> posts = new ArrayList<>();
            // Stations with no van mail of this driver are skipped without error; the call fails
            // only when none is left.
            for (JsonElement e : json(r.need("postIds")).getAsJsonArray())
                if (!mailOf(r, u, e.getAsString(), "2").isEmpty()) posts.add(post(r.state, e.getAsString()));
            if (posts.isEmpty()) throw new Fail("车上没有需要投放的包裹");
            // Each station gets its own operation record, all with the same photos.
            for (JsonObject p : posts) operate(r, u, p, "3", imgs);
            return null;
        });
        // The driver branch is taken only for a driver asking about mail in driverMail; other
        // requests go to the earlier handler.
        shared(s, "/api/pickup/getPrintData", r -> isDriver(r) && r.state.find("driverMail", "sendId", r.opt("sendId")) != null, r -> {
            JsonObject m = mail(r.state, r.need("sendId"));
            // Types 0, 1 and 2 need a printed label; because this is a substring test, an empty
            // waybillType also passes.
            if (!"012".contains(str(m, "waybillType"))) throw new Fail("该包裹无需打印面单");
            // The label is CPCL text, lines ended by CRLF and closed by FORM and PRINT, as the
            // printer SDK's print calls expect.
            String cpcl = "! 0 200 200 400 1\r\nTEXT 4 0 20 20 " + str(m, "expressName") + "\r\nBARCODE 128 1 1 60 20 80 " + str(m, "waybillNo")
                    + "\r\nTEXT 7 0 20 150 " + str(m, "waybillNo") + "\r\nTEXT 7 0 20 190 收件人:" + str(m, "consignee")
                    + "\r\nTEXT 7 0 20 230 " + str(m, "consigneeAddress") + "\r\nTEXT 7 0 20 270 寄件驿站:" + str(post(r.state, str(m, "postId")), "postName")
                    + "\r\nFORM\r\nPRINT\r\n";
            return obj("waybillType", "1", "printData", cpcl);
        });
        // printCount is what the printType filter of postParcelList reads.
        shared(s, "/api/pickup/updatePrintCount", r -> isDriver(r) && r.state.find("driverMail", "sendId", r.opt("sendId")) != null, r -> {
            JsonObject m = mail(r.state, r.need("sendId"));
            m.addProperty("printCount", m.get("printCount").getAsInt() + 1);
            return null;
        });
        // A reject application is mail of waybillType 3, an unusual one of type 4; the id is the
        // mail's sendId.
        shared(s, "/api/ptawayReject/cancelApply", r -> r.state.find("driverMail", "sendId", r.opt("rejectId")) != null, r -> cancel(r, "rejectId", "3"));
        shared(s, "/api/ptawayUnusual/cancelUnusual", r -> r.state.find("driverMail", "sendId", r.opt("unusualId")) != null, r -> cancel(r, "unusualId", "4"));
        // The four detail paths share one handler and one reply shape.
        for (String path : new String[]{"/api/pickup/parctlDetails", "/api/pickup/localDetails", "/api/pickup/rejectDetails", "/api/pickup/unusualDetails"})
            on(s, path, r -> {
                JsonObject m = mail(r.state, r.need("sendId")), p = post(r.state, str(m, "postId"));
                // The warehouse is the one of the driver who handled the mail; with no driverId,
                // store(null) gives the first warehouse.
                JsonObject st = store(r.state, m.has("driverId") ? r.state.find("accounts", "userId", str(m, "driverId")) : null);
                boolean back = "34".contains(str(m, "waybillType"));
                int t = Integer.parseInt(str(m, "transportStatus"));
                JsonObject d = postFields(p, "postName", "postNumber", "postPhone", "postAddress");
                d.addProperty("postLatitude", str(p, "latitude"));
                d.addProperty("postLongitude", str(p, "longitude"));
                // For returned and unusual mail (types 3 and 4) the statuses are shifted down:
                // transportStatus 3 shows as 2, and godownStatus "2" shows "1", anything else "0".
                d.addProperty("transportStatus", String.valueOf(back ? t - 1 : t));
                d.addProperty("godownStatus", back ? ("2".equals(str(m, "godownStatus")) ? "1" : "0") : str(m, "godownStatus"));
                d.addProperty("waybillNo", str(m, "waybillNo"));
                d.addProperty("expressLogo", str(m, "expressLogo"));
                for (String k : new String[]{"storeName", "storePhone", "storeUser", "storeAddress"}) d.addProperty(k, str(st, k));
                d.addProperty("storeLongitude", str(st, "longitude"));
                d.addProperty("storeLatitude", str(st, "latitude"));
                return obj("parctlDetails", d);
            });

        // ---- statistics ----
        on(s, "/api/pickup/queryChauffeurOrderCount", r -> {
            // Drops (type 1) and collections (type 2) are tallied apart and together.
            List<JsonObject> send = done(r, "1"), take = done(r, "2");
            return obj("sendCount", tally(send), "pickupCount", tally(take), "total", tally(concat(send, take)));
        });
        on(s, "/api/pickup/queryChauffeurOrderList", r -> {
            String type = r.need("queryType");
            // queryType 3 joins drops and collections; 1 or 2 gives one of them.
            return obj("resultList", StandInServer.array("3".equals(type) ? concat(done(r, "1"), done(r, "2")) : done(r, type)));
        });

        // ---- delivery and pickup records ----
        on(s, "/api/chauffeurApp/deliveryRecord", r -> {
            JsonObject u = driver(r);
            List<JsonObject> rows = new ArrayList<>();
            int all = 0, notIn = 0;
            for (JsonObject o : sortings(r, u)) {
                if (!"3".equals(str(o, "state")) || !inDays(str(o, "launchTime"), r.opt("startTime"), r.opt("endTime"))) continue;
                JsonObject p = post(r.state, str(o, "postId"));
                List<JsonObject> ps = r.state.where("driverParcels", "sortingId", str(o, "id"));
                int n = count(ps, x -> !"1".equals(str(x, "postAudit")));
                // The totals cover all matching sortings, not just the page returned.
                all += ps.size();
                notIn += n;
                rows.add(obj("id", str(o, "id"), "number", str(o, "number"), "ptaways", String.valueOf(ps.size()), "notPtaways", String.valueOf(n),
                        "launchTime", str(o, "launchTime"), "postId", str(p, "postId"), "postName", str(p, "postName"), "postNumber", str(p, "postNumber"),
                        "address", str(p, "address"), "areaId", "", "driverThrowId", str(o, "id"),
                        "driverThrowList", StandInServer.array(List.of(obj("driverThrowId", str(o, "id"), "launchTime", str(o, "launchTime"),
                                "stateTime", str(o, "loadTime"), "loadImg", str(o, "loadImg"), "loadRemarks", str(o, "loadRemarks"),
                                "throwImg", str(o, "throwImg"), "throwRemarks", str(o, "throwRemarks"), "signImg", str(o, "signImg"))))));
            }
            return obj("deliveryInfoList", r.page(rows), "totalPtaways", String.valueOf(all), "totalNotPtaways", String.valueOf(notIn));
        });
        on(s, "/api/chauffeurApp/deliveryList", r -> {
            JsonObject o = sorting(r.state, r.need("sortingId"));
            JsonArray list = new JsonArray();
            // An empty searchWord keeps every parcel.
            for (JsonObject x : r.state.where("driverParcels", "sortingId", str(o, "id")))
                if (str(x, "numbers").contains(r.opt("searchWord")))
                    list.add(obj("id", str(x, "id"), "numbers", str(x, "numbers"), "pname", str(x, "pname"), "launchTime", str(o, "launchTime"),
                            "postAudit", "1".equals(str(x, "postAudit")) ? 1 : 0, "sendType", "1"));
            return obj("list", list);
        });
        // Stations of the route where the driver collected mail on dateTime; putInCount is how
        // many of those are already in the warehouse (transportStatus 3).
        on(s, "/api/pickup/queryPickupPostCount", r -> {
            JsonObject u = driver(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject path : paths(r, u)) {
                List<JsonObject> ms = taken(r, u, str(path, "postId"));
                if (ms.isEmpty()) continue;
                JsonObject p = post(r.state, str(path, "postId"));
                rows.add(obj("postId", str(p, "postId"), "postName", str(p, "postName"), "postNumber", str(p, "postNumber"),
                        "pickUpCount", String.valueOf(ms.size()), "putInCount", String.valueOf(count(ms, m -> "3".equals(str(m, "transportStatus"))))));
            }
            return obj("info", r.page(rows));
        });
        on(s, "/api/pickup/pickupPostSendList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : taken(r, driver(r), r.need("postId")))
                if (str(m, "waybillNo").contains(r.opt("keyWord"))) list.add(sendInfo(m));
            return obj("info", r.page(list));
        });
        // Operations of this driver at the station on dateTime, split into collections (take) and
        // warehouse puts.
        on(s, "/api/pickup/pickupPostOperationList", r -> {
            JsonObject u = driver(r);
            JsonArray put = new JsonArray(), take = new JsonArray();
            for (JsonObject op : r.state.where("driverOperations", "postId", r.need("postId"))) {
                if (!str(op, "userId").equals(str(u, "userId")) || !str(op, "createTime").startsWith(r.opt("dateTime"))) continue;
                // images is stored as the JSON text sent by the app, so it is parsed again here.
                JsonArray imgs = json(str(op, "images")).getAsJsonArray();
                JsonObject row = obj("operationId", str(op, "operationId"), "createTime", str(op, "createTime"), "remark", str(op, "remark"));
                String[] keys = {"imageOne", "imageTwo", "imageThree"};
                // At most three photos are shown; missing ones are empty strings.
                for (int i = 0; i < 3; i++) row.addProperty(keys[i], i < imgs.size() ? imgs.get(i).getAsString() : "");
                ("take".equals(str(op, "type")) ? take : put).add(row);
            }
            return obj("putSendOperation", put, "takeSendOperation", take);
        });
        on(s, "/api/pickup/getOperationCorrelationSend", r -> {
            // sendIds of the operation lead back to the mail it moved.
            JsonObject op = find(r.state, "driverOperations", "operationId", r.need("operationId"), "操作记录不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : op.getAsJsonArray("sendIds")) list.add(sendInfo(mail(r.state, e.getAsString())));
            return obj("info", r.page(list));
        });

        // ---- returned and abnormal packages ----
        on(s, "/api/abnormal/selectChauffeurAll", r -> {
            JsonObject u = driver(r);
            String code = r.need("code");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : r.state.table("driverAbnormal")) {
                boolean mine = "1".equals(code) ? str(u, "userId").equals(str(a, "driverId")) : pathOf(r.state, u, str(a, "postId")) != null;
                if (mine && code.equals(str(a, "state")) && str(a, "numbers").contains(r.opt("numbers"))
                        && inDays(str(a, "1".equals(code) ? "goBackTime" : "stateTime"), r.opt("startTime"), r.opt("endTime")))
                    rows.add(obj("id", str(a, "id"), "numbers", str(a, "numbers"), "pname", str(a, "pname"), "stateTime", str(a, "stateTime"), "goBackTime", str(a, "goBackTime")));
            }
            return obj("list", r.page(rows));
        });
        on(s, "/api/abnormal/selectChauffeurAbnormalById", r -> {
            JsonObject u = driver(r), a = find(r.state, "driverAbnormal", "id", r.need("id"), "退回包裹不存在");
            // The warehouse shown is the calling driver's.
            JsonObject p = post(r.state, str(a, "postId")), st = store(r.state, u);
            JsonObject post = postFields(p, "postName", "postNumber", "postPhone", "address");
            post.addProperty("latitude", str(p, "latitude"));
            post.addProperty("longitude", str(p, "longitude"));
            return obj("abnormal", obj("numbers", str(a, "numbers"), "expressLogo", str(a, "expressLogo")), "post", post,
                    "store", obj("storeName", str(st, "storeName"), "storeManage", str(st, "storeUser"), "storeManagePhone", str(st, "storePhone"),
                            "storeRegiontext", str(st, "storeAddress"), "longitude", str(st, "longitude"), "latitude", str(st, "latitude")));
        });

        // ---- the stations of the route, and a waybill's route ----
        on(s, "/api/pickup/pathPostList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject path : paths(r, driver(r))) {
                JsonObject p = post(r.state, str(path, "postId")), row = postFields(p, "postName", "postNumber", "postPhone", "postAddress");
                row.addProperty("latitude", str(p, "latitude"));
                row.addProperty("longitude", str(p, "longitude"));
                rows.add(row);
            }
            return obj("pathPost", r.page(rows));
        });
        // The driver branch is taken when the number is a parcel of a sorting or a mail waybill.
        shared(s, "/api/logistics/inquireLogistics", r -> isDriver(r) && (r.state.find("driverParcels", "numbers", r.opt("number")) != null
                || r.state.find("driverMail", "waybillNo", r.opt("number")) != null), r -> {
            List<JsonObject> steps = new ArrayList<>();
            // A parcel number is tried first; only when it is not one is the number looked up as
            // mail.
            JsonObject x = r.state.find("driverParcels", "numbers", r.need("number"));
            if (x != null) {
                JsonObject o = sorting(r.state, str(x, "sortingId")), p = post(r.state, str(o, "postId"));
                String store = str(r.state.find("driverStores", "storeId", str(o, "storeId")), "storeName");
                // step() skips any stage whose time is still empty, so a parcel not yet loaded
                // shows only its sorting.
                step(steps, str(o, "createtime"), "【" + store + "】已分拣，等待司机装车", "运输中");
                step(steps, str(o, "loadTime"), "【" + store + "】司机已装车，正在派送至【" + str(p, "postName") + "】", "派送中");
                step(steps, str(o, "launchTime"), "已投放至【" + str(p, "postName") + "】", "1".equals(str(x, "postAudit")) ? "已签收" : "已投放");
            } else {
                JsonObject m = r.state.find("driverMail", "waybillNo", r.opt("number")), p = post(r.state, str(m, "postId"));
                step(steps, str(m, "createTime"), "【" + str(p, "postName") + "】已收件", "已揽收");
                step(steps, str(m, "pickupTime"), "司机已从【" + str(p, "postName") + "】取件", "运输中");
                step(steps, str(m, "putInTime"), "已送达仓库", "运输中");
            }
            // Steps are sorted newest first by comparing the time strings, which for same-format
            // date-times is time order.
            steps.sort(Comparator.comparing((JsonObject e) -> str(e, "shippingTime")).reversed());
            return obj("zoomgoList", StandInServer.array(steps), "kuaiDiNiao", new JsonArray(), "takeTime", "");
        });
    }

    // ---- the driver's records ----

    /** The account of userId, or of the session token when no userId is sent. */
    static JsonObject driver(Req r) throws Fail {
        return r.user();
    }

    /**
     * A request whose user cannot be resolved counts as not a driver instead of failing.
     */
    static boolean isDriver(Req r) {
        try {
            return DRIVER.equals(str(r.user(), "roleId"));
        } catch (Fail unknown) {
            return false;
        }
    }

    /**
     * Every driver endpoint converts the relative dates first, so handlers always see real dates.
     */
    private static void on(StandInServer s, String path, StandInServer.Endpoint e) {
        s.on(path, r -> {
            dates(r.state);
            return e.handle(r);
        });
    }

    /** Serves a path that other areas serve too: the driver's requests here, the rest by the endpoint registered before. */
    private static void shared(StandInServer s, String path, Mine mine, StandInServer.Endpoint e) {
        // The earlier endpoint is captured when this path is registered; without one, every
        // request goes to the driver handler.
        StandInServer.Endpoint before = s.route(path);
        on(s, path, r -> before == null || mine.test(r) ? e.handle(r) : before.handle(r));
    }

    /** The data file writes the times of the last days as "today HH:mm:ss" or "today-1 HH:mm:ss"; they get dates on first use. */
    static void dates(State st) {
        // The flag in settings makes the conversion run once per state.
        if (st.settings.has("driverDates")) return;
        st.settings.addProperty("driverDates", true);
        for (String t : new String[]{"driverSortings", "driverMail", "driverOperations", "driverAbnormal", "feedbacks"})
            for (JsonObject o : st.table(t)) dates(o);
    }

    /**
     * Walks objects and arrays; a field whose text starts with "today" is rewritten, e.g. "today-2
     * 08:30:00" takes back 2 and becomes the date two days before today followed by " 08:30:00".
     */
    private static void dates(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) dates(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
            if (v.startsWith("today")) {
                int back = v.startsWith("today-") ? Integer.parseInt(v.substring(6, v.indexOf(' '))) : 0;
                f.setValue(new com.google.gson.JsonPrimitive(java.time.LocalDate.now().minusDays(back) + v.substring(v.indexOf(' '))));
            } else dates(f.getValue());
        }
    }

    private static List<JsonObject> sortings(Req r, JsonObject u) {
        List<JsonObject> list = r.state.where("driverSortings", "driverId", str(u, "userId"));
        // Sortings without sort count as 0 and come first; List.sort is stable, so ties keep table
        // order.
        list.sort(Comparator.comparingInt(o -> o.has("sort") ? o.get("sort").getAsInt() : 0));
        return list;
    }

    private static List<JsonObject> paths(Req r, JsonObject u) {
        List<JsonObject> list = r.state.where("driverPaths", "userId", str(u, "userId"));
        // Every path row needs a sort value, as getAsInt is read on each.
        list.sort(Comparator.comparingInt(o -> o.get("sort").getAsInt()));
        return list;
    }

    private static JsonObject pathOf(State st, JsonObject u, String postId) {
        // Only the driver's own route rows are searched; the first matching station wins.
        for (JsonObject p : st.where("driverPaths", "userId", str(u, "userId"))) if (postId.equals(str(p, "postId"))) return p;
        return null;
    }

    private static JsonObject sorting(State st, String id) throws Fail {
        return find(st, "driverSortings", "id", id, "配送单不存在");
    }

    private static JsonObject mail(State st, String sendId) throws Fail {
        return find(st, "driverMail", "sendId", sendId, "包裹不存在");
    }

    /**
     * Turns a missing row into a Fail with the given message, so callers can use the result
     * without a null check.
     */
    private static JsonObject find(State st, String table, String field, String value, String missing) throws Fail {
        JsonObject o = st.find(table, field, value);
        if (o == null) throw new Fail(missing);
        return o;
    }

    /** A station of the data file, with its number and keeper. */
    private static JsonObject post(State st, String postId) throws Fail {
        // A deep copy, so the defaults added below go only to the reply and never into the
        // stations table.
        JsonObject p = find(st, "stations", "postId", postId, "驿站不存在").deepCopy();
        JsonObject keeper = st.find("accounts", "userId", str(p, "userId"));
        // A station without postNumber shows its postId; postUser falls back to the keeper
        // account's name, or empty without one.
        if (!p.has("postNumber")) p.addProperty("postNumber", postId);
        if (!p.has("postUser")) p.addProperty("postUser", keeper == null ? "" : str(keeper, "name"));
        return p;
    }

    /** The station's name, number, phone and address under the names a screen reads. */
    private static JsonObject postFields(JsonObject p, String name, String number, String phone, String address) {
        // Name and number go under the caller's field names; phone comes from the station's mobile
        // and address from its address, each left out when its name is null.
        JsonObject d = obj(name, str(p, "postName"), number, str(p, "postNumber"), "postUser", str(p, "postUser"));
        if (phone != null) d.addProperty(phone, str(p, "mobile"));
        if (address != null) d.addProperty(address, str(p, "address"));
        return d;
    }

    private static JsonObject store(State st, JsonObject u) throws Fail {
        for (JsonObject o : st.table("driverStores"))
            if (u == null || str(o, "drivers").contains(str(u, "userId"))) return o;
        throw new Fail("未绑定仓库");
    }

    /** Mail at a station still to be collected. */
    private static List<JsonObject> waitingMail(State st, String postId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.where("driverMail", "postId", postId))
            if ("1".equals(str(m, "transportStatus")) && !m.has("cancelReason")) list.add(m);
        return list;
    }

    private static boolean isVan(JsonObject m, JsonObject u, String postId) {
        // The postId must match too, so callers pass the mail's own postId to count the whole van.
        return "2".equals(str(m, "transportStatus")) && str(u, "userId").equals(str(m, "driverId")) && postId.equals(str(m, "postId"));
    }

    /** The station's mail in a state of the mail run: 1 waiting there, 2 in this driver's van, 3 put in by this driver (in the dates). */
    private static List<JsonObject> mailOf(Req r, JsonObject u, String postId, String status) {
        // Status 2 ignores the dates; status 3 keeps only mail whose putInTime is within startTime
        // and endTime.
        if ("1".equals(status)) return waitingMail(r.state, postId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : r.state.where("driverMail", "postId", postId))
            if (status.equals(str(m, "transportStatus")) && str(u, "userId").equals(str(m, "driverId"))
                    && ("2".equals(status) || inDays(str(m, "putInTime"), r.opt("startTime"), r.opt("endTime")))) list.add(m);
        return list;
    }

    /** Mail of a station that this driver collected on the day of dateTime. */
    private static List<JsonObject> taken(Req r, JsonObject u, String postId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : r.state.where("driverMail", "postId", postId))
            if (str(u, "userId").equals(str(m, "driverId")) && str(m, "pickupTime").startsWith(r.opt("dateTime"))) list.add(m);
        return list;
    }

    /** Drops a sorting at its station; the reply's status 201 says that the run is over (nothing left in the van). */
    private static Object putIn(Req r) throws Fail {
        JsonObject u = driver(r), o = sorting(r.state, r.need("id"));
        // A sorting of another driver or not loaded is refused before photos and signature are
        // checked.
        if (!str(o, "driverId").equals(str(u, "userId")) || !"2".equals(str(o, "state"))) throw new Fail("配送单不在配送中");
        String imgs = photos(r, r.opt("imgList"), "请拍摄投放照片");
        // The path is found by station only; a driverSignature of 0 there makes signImg required.
        JsonObject path = r.state.find("driverPaths", "postId", str(o, "postId"));
        if (path != null && path.get("driverSignature").getAsInt() == 0 && r.opt("signImg").isEmpty()) throw new Fail("该驿站需签字确认");
        o.addProperty("state", "3");
        o.addProperty("launchTime", now());
        o.addProperty("throwImg", imgs);
        o.addProperty("throwRemarks", r.opt("remarks"));
        o.addProperty("signImg", r.opt("signImg"));
        // Each parcel is handed to the station's parcels after the sorting is marked delivered.
        for (JsonObject x : r.state.where("driverParcels", "sortingId", str(o, "id"))) toStation(r, x, str(o, "postId"));
        // The status is 200 while another loaded sorting remains and 201 when the van is empty.
        boolean more = sortings(r, u).stream().anyMatch(x -> "2".equals(str(x, "state")));
        return new StandInServer.Reply("0", "投放成功", null).with("status", more ? "200" : "201");
    }

    /** Collects a station's waiting mail into the van (2), or puts the van's mail of that station into the store (3). */
    private static Object operate(Req r, JsonObject u, JsonObject p, String status, String imgs) throws Fail {
        // Collecting (2) takes the station's waiting mail (1); putting in (3) takes this driver's
        // van mail (2).
        List<JsonObject> ms = mailOf(r, u, str(p, "postId"), "2".equals(status) ? "1" : "2");
        if (ms.isEmpty()) throw new Fail("2".equals(status) ? "该驿站暂无待揽收的包裹" : "车上没有该驿站的包裹");
        // An operationStatus other than "0" means the driver is too far away, and then a remark is
        // required.
        if (!"0".equals(r.opt("operationStatus", "0")) && r.opt("remark").isEmpty()) throw new Fail("距离超过800米，请填写备注");
        // All mail moved by one operation shares its id and time.
        String id = r.state.newId(), time = now();
        JsonArray sendIds = new JsonArray();
        for (JsonObject m : ms) {
            sendIds.add(str(m, "sendId"));
            m.addProperty("transportStatus", status);
            m.addProperty("driverId", str(u, "userId"));
            m.addProperty("2".equals(status) ? "pickupTime" : "putInTime", time);
            // godownStatus "1" marks the mail put into the warehouse but not yet stocked in.
            if ("3".equals(status)) m.addProperty("godownStatus", "1");
            JsonObject order = r.state.find("sendOrders", "sendId", str(m, "sendId"));
            // Collected mail that came from a shop send order marks the order sent (sendStatus 5)
            // and adds a route entry for it.
            if ("2".equals(status) && order != null) {
                order.addProperty("sendStatus", "5");
                ShopSendApi.route(r.state, str(order, "sendId"), "司机" + str(u, "name") + "已揽收，运往仓库", "5");
            }
            // Only types 0, 1 and 2 become warehouse send orders; returned and unusual mail does
            // not.
            if ("3".equals(status) && "012".contains(str(m, "waybillType"))) toStore(r, u, m, order);
        }
        r.state.table("driverOperations").add(obj("operationId", id, "userId", str(u, "userId"), "postId", str(p, "postId"),
                "type", "2".equals(status) ? "take" : "put", "createTime", time, "images", imgs, "remark", r.opt("remark"),
                "operationStatus", r.opt("operationStatus"), "distance", r.opt("distance"), "sendIds", sendIds));
        return null;
    }

    /** A dropped parcel reaches the station's parcels as awaiting check-in ("await"), as the shop's screens list them. */
    private static void toStation(Req r, JsonObject x, String postId) {
        JsonObject p = r.state.find("parcels", "numbers", str(x, "numbers"));
        // A parcel already past "await" (checked in or later) is left alone; an awaiting one is
        // refreshed with the new drop.
        if (p != null && !"await".equals(str(p, "status"))) return;
        // A new parcel row starts with no reward and an empty logistics list.
        if (p == null) r.state.table("parcels").add(p = obj("id", r.state.newId(), "numbers", str(x, "numbers"), "isReward", 0, "logistics", new JsonArray()));
        for (String k : new String[]{"pname", "linker", "telphone", "sortUser", "sortUserPhone"}) p.addProperty(k, str(x, k));
        p.addProperty("postId", postId);
        p.addProperty("status", "await");
        p.addProperty("peopletime", now());
        ShopApi.log(r, p, "快件已由司机投放至【" + ShopApi.station(r, postId) + "】，等待入库");
    }

    /** Mail put into the store becomes a pending send order of the warehouse (whSends, godownStatus 1), with the shop order's fields where there is one. */
    private static void toStore(Req r, JsonObject u, JsonObject m, JsonObject order) {
        // Without a shop order the sender fields come from an empty object; the warehouse's
        // company row supplies expressId and, when found, the logo.
        JsonObject o = order == null ? new JsonObject() : order, ex = r.state.find("whExpress", "expressName", str(m, "expressName"));
        JsonObject w = r.state.find("whSends", "sendId", str(m, "sendId"));
        // An existing send order is reused and updated, so putting the same mail in again makes no
        // second row.
        if (w == null) r.state.table("whSends").add(w = obj("sendId", str(m, "sendId"), "waybillType", "0", "printCount", 0, "useCoupon", 0,
                "actualWeight", "", "actualCosts", "", "showActualWeight", 0, "showActualCosts", 0, "logistics", new JsonArray()));
        // The city is dropped when it equals the province, e.g. province "X", city "X", county "Y"
        // gives "XY" before the street.
        String city = str(o, "senderCity").equals(str(o, "senderProvince")) ? "" : str(o, "senderCity");
        for (String[] kv : new String[][]{{"waybillNo", str(m, "waybillNo")}, {"expressId", ex == null ? "" : str(ex, "expressId")},
                {"expressName", str(m, "expressName")}, {"expressLogo", ex == null ? str(m, "expressLogo") : str(ex, "expressLogo")}, {"postId", str(m, "postId")},
                {"senderName", str(o, "senderName")}, {"senderPhone", str(o, "senderPhone")},
                {"senderAddress", str(o, "senderProvince") + city + str(o, "senderCounty") + str(o, "senderAddress")},
                {"goodsType", str(o, "goodsType")}, {"goodsWeight", str(o, "goodsWeight")}, {"futurePrices", str(o, "futurePrices")},
                {"godownStatus", "1"}, {"cancelReason", ""}, {"chauffeurName", str(u, "name")}, {"chauffeurPhone", str(u, "mobile")},
                {"remark", str(o, "remark")}, {"createTime", str(m, "createTime")}, {"biztypeName", str(o, "biztypeName")},
                {"upExpressId", str(o, "upExpressId")}, {"biztypeId", str(o, "biztypeId")}, {"recipientsProvince", str(o, "recipientsProvince")},
                {"couponWay", str(o, "couponWay")}, {"sendType", str(o, "sendType").isEmpty() ? "0" : str(o, "sendType")}, {"idcard", str(o, "idcard")},
                {"realName", str(o, "realName")}, {"putInTime", ""}, {"putInUser", ""}})
            w.addProperty(kv[0], kv[1]);
        // The new entry goes first and the old entries follow, so logistics stays newest first.
        JsonArray log = new JsonArray();
        log.add(obj("content", "司机" + str(u, "name") + "已揽收，送至仓库", "shippingTime", str(m, "putInTime"), "state", "已揽收"));
        log.addAll(w.getAsJsonArray("logistics"));
        w.add("logistics", log);
    }

    private static Object cancel(Req r, String key, String type) throws Fail {
        JsonObject m = mail(r.state, r.need(key));
        // Only waiting mail (transportStatus 1) of the matching type that is not already cancelled
        // can be cancelled.
        if (!type.equals(str(m, "waybillType")) || !"1".equals(str(m, "transportStatus")) || m.has("cancelReason")) throw new Fail("该申请不能取消");
        m.addProperty("cancelReason", r.need("cancelReason"));
        return null;
    }

    private static JsonObject sendInfo(JsonObject m) {
        // storeStatus is 1 once the warehouse has stocked the mail in (godownStatus "2").
        return obj("sendId", str(m, "sendId"), "waybillNo", str(m, "waybillNo"), "expressName", str(m, "expressName"), "sendType", "1",
                "storeStatus", "2".equals(str(m, "godownStatus")) ? 1 : 0, "toSendTime", str(m, "pickupTime"));
    }

    /** The driver's finished work in the dates: drops at stations (type 1) or collections (type 2), one row each. */
    private static List<JsonObject> done(Req r, String type) throws Fail {
        JsonObject u = driver(r);
        String from = r.opt("startTime"), to = r.opt("endTime");
        List<JsonObject> rows = new ArrayList<>();
        // Drops are delivered sortings counted by their parcels; collections are take operations
        // counted by their sendIds.
        if ("1".equals(type)) {
            for (JsonObject o : sortings(r, u))
                if ("3".equals(str(o, "state")) && inDays(str(o, "launchTime"), from, to))
                    rows.add(obj("number", str(o, "number"), "postName", str(post(r.state, str(o, "postId")), "postName"),
                            "count", String.valueOf(r.state.where("driverParcels", "sortingId", str(o, "id")).size()), "createTime", str(o, "launchTime"), "postId", str(o, "postId")));
        } else {
            for (JsonObject op : r.state.where("driverOperations", "userId", str(u, "userId")))
                if ("take".equals(str(op, "type")) && inDays(str(op, "createTime"), from, to))
                    rows.add(obj("number", str(op, "operationId"), "postName", str(post(r.state, str(op, "postId")), "postName"),
                            "count", String.valueOf(op.getAsJsonArray("sendIds").size()), "createTime", str(op, "createTime"), "postId", str(op, "postId")));
        }
        return rows;
    }

    /** count = parcels, sum = stations. */
    private static JsonObject tally(List<JsonObject> rows) {
        // count sums the rows' counts and sum counts distinct stations, e.g. rows of 3 and 5
        // parcels at one station give count 8 and sum 1.
        int n = 0;
        java.util.Set<String> posts = new java.util.HashSet<>();
        for (JsonObject o : rows) {
            n += Integer.parseInt(str(o, "count"));
            posts.add(str(o, "postId"));
        }
        return obj("count", String.valueOf(n), "sum", String.valueOf(posts.size()));
    }

    /** Keeps the driver's track terminal or trace that the track SDK made. */
    private static Object keep(Req r, String table, String idKey) throws Fail {
        JsonObject u = driver(r);
        // Ids are parsed as doubles and cast; a non-number is NaN, which casts to 0 and is then
        // refused.
        long sid = (long) num(r.need("serviceId")), tid = (long) num(r.need("terminalId")), id = (long) num(r.need(idKey));
        if (sid <= 0 || tid <= 0 || id <= 0) throw new Fail("轨迹参数错误");
        // The driver's previous row is removed, so each table holds one terminal or trace per
        // driver.
        r.state.table(table).removeIf(o -> str(u, "userId").equals(str(o, "userId")));
        r.state.table(table).add(obj("userId", str(u, "userId"), "serviceId", String.valueOf(sid), "terminalId", String.valueOf(tid), idKey, String.valueOf(id), "createTime", now()));
        return null;
    }

    /** Metres from the driver's GPS ("lng,lat") to a place with latitude/longitude. */
    private static long distance(Req r, JsonObject place) throws Fail {
        // The GPS text is "lng,lat"; anything else, or a part that is not a number, fails asking
        // to turn on location.
        String[] gps = r.opt("driverCurrentGPS").split(",");
        double lng = gps.length == 2 ? num(gps[0]) : Double.NaN, lat = gps.length == 2 ? num(gps[1]) : Double.NaN;
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail("未获取到当前位置，请打开定位");
        // Haversine distance on a sphere of radius 6371000 m, rounded to whole metres.
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(num(str(place, "latitude")));
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(num(str(place, "longitude")) - lng) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** Checks that a JSON list of photo URLs is not empty; answers it as sent. */
    private static String photos(Req r, String json, String missing) throws Fail {
        try {
            // Empty text, text that is not a JSON array, or an empty array all fail with the
            // caller's message.
            if (!json.isEmpty() && json(json).getAsJsonArray().size() > 0) return json;
        } catch (RuntimeException ignored) {
        }
        throw new Fail(missing);
    }

    /** Stores an uploaded image (a data: URL or plain base64) where CommonApi serves it, and answers its address. */
    private static String upload(Req r, String data, String kind) throws Fail {
        try {
            // Any storing failure is reported with one upload message; the kind plus "-" prefixes
            // the file name.
            return CommonApi.store(r, data, kind + "-");
        } catch (Fail f) {
            throw new Fail("图片上传失败");
        }
    }

    private static void step(List<JsonObject> steps, String time, String content, String state) {
        // Stages that have not happened yet have an empty time and give no step.
        if (!time.isEmpty()) steps.add(obj("shippingTime", time, "content", content, "state", state));
    }

    private static boolean inDays(String time, String from, String to) {
        // A record without a time passes only when no bounds are given.
        if (time.isEmpty()) return from.isEmpty() && to.isEmpty();
        // The first ten characters are compared as "yyyy-MM-dd" text, so the to-day is included: a
        // time on day D with to = D passes.
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static <T> int count(List<T> list, Predicate<T> p) {
        int n = 0;
        for (T t : list) if (p.test(t)) n++;
        return n;
    }

    private static List<JsonObject> concat(List<JsonObject> a, List<JsonObject> b) {
        List<JsonObject> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    private static double num(String s) {
        try {
            // Null or non-numeric text gives NaN instead of an exception.
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static JsonElement json(String s) throws Fail {
        try {
            // A parse failure becomes a Fail with one message for a bad parameter.
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            throw new Fail("参数格式错误");
        }
    }
}
