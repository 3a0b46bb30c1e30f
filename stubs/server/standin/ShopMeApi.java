/*
 * Payments through WeChat Pay and Alipay are only written to "payOrders" as unpaid orders, and no
 * request is sent to either service.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import static standin.StandInServer.Fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;
import static standin.StandInServer.now;

/**
 * Stand-in server, the shop's "me" area: profile and station info, phone change, QR codes, shelf
 * settings, wallet (balance, bills, withdrawals, bank cards), SMS packages and bills, payment PIN,
 * real name, feedback (every role's, the driver's too, in one "feedbacks" table), and the income
 * statistics. A station's own data is its "shopProfiles" record; its SMS balance, shelf rule and
 * shelves are those that check-in uses (ShopApi's settings and "shelves"). Statistics read the station's
 * parcels handed out (ShopApi's "parcels" with a postOutTime;
 * a parcel earns the station its courier's fee, "earnings" of ShopApi's "expresses") and the send
 * orders it took (ShopSendApi's "sendOrders" in status 2 or 5, by createTime; an order earns the
 * price charged, actualCosts, less the courier's cost, costPrice).
 * Wallet requests are signed by the app with the public key of GETFRONTKEY; this server keeps the
 * key pair it made at start and checks each sign.
 */
public class ShopMeApi {
    private static final int PIN_TRIES = 5;
    private final KeyPair keys;

    public ShopMeApi() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void register(StandInServer s) {
        // ---- profile, station info, phone, QR codes
        s.on("/api/protal/updateUserInfo", r -> {
            JsonObject a = r.user(), p = profile(r);
            String name = r.need("aboutName"), user = r.need("userName"), start = r.opt("businessStartHours"), end = r.opt("businessEndHours");
            for (String t : new String[]{start, end}) if (!t.isEmpty() && !t.matches("\\d{1,2}:\\d{2}")) throw new Fail("营业时间格式错误");
            p.addProperty("aboutName", name);
            p.addProperty("userName", user);
            if (!start.isEmpty()) p.addProperty("startTime", start);
            if (!end.isEmpty()) p.addProperty("endTime", end);
            if (!r.opt("address").isEmpty()) p.addProperty("address", r.opt("address"));
            a.addProperty("name", name);
            JsonObject st = r.state.find("stations", "postId", str(a, "postId"));
            if (st != null) st.addProperty("postName", name);
            return null;
        });
        s.on("/api/protal/sendExchangeMobileSMS", r -> {
            JsonObject a = r.user();
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式错误");
            JsonObject other = r.state.find("accounts", "mobile", mobile);
            if (other != null && other != a) throw new Fail("该手机号已注册");
            return CommonApi.sendCode(r, false);
        });
        s.on("/api/wechat/modifyPhone", r -> {
            JsonObject a = r.user();
            String phone = r.need("phone");
            if (!r.need("smscode").equals(r.state.smsCodes.get(phone))) throw new Fail("验证码错误");
            JsonObject other = r.state.find("accounts", "mobile", phone);
            if (other != null && other != a) throw new Fail("该手机号已注册");
            r.state.smsCodes.remove(phone);
            JsonObject st = r.state.find("stations", "postId", str(a, "postId"));
            if (st != null) st.addProperty("mobile", phone);
            a.addProperty("mobile", phone);
            return null;
        });
        s.on("/api/wechat/getSendQRCode", r -> {
            JsonObject a = r.user(), p = profile(r);
            String postId = str(a, "postId");
            return obj("postName", str(p, "aboutName"), "postUser", str(p, "userName"), "postPhone", str(a, "mobile"),
                    "sendQRCode", qrCode(r, "send", postId), "pickQRCode", qrCode(r, "pick", postId));
        });
        s.on("/api/postApp/inquireSmsHomePage", r -> {
            JsonArray list = State.copy(r.state.table("smsPackages"));
            for (JsonElement e : list) e.getAsJsonObject().addProperty("isClick", "0");
            profile(r);
            return obj("value", String.valueOf(settings(r).get("smsQuantity").getAsInt()), "list", list);
        });

        // ---- station settings: the rule and the shelves are check-in's (ShopApi's settings "shelvesType" and "shelves" floors)
        s.on("/api/shelves/getShelvesConfig", r -> {
            Map<String, JsonObject> shelves = new LinkedHashMap<>();
            for (JsonObject f : floors(r)) {
                JsonObject g = shelves.computeIfAbsent(str(f, "selfNum"), n -> obj("id", str(f, "floorId"), "selfNum", n, "maxFloor", "0", "maxFloorPackages", str(f, "maxFloorPackages")));
                g.addProperty("maxFloor", String.valueOf(Integer.parseInt(str(g, "maxFloor")) + 1));
            }
            return obj("postId", ShopApi.post(r), "shelvesType", settings(r).get("shelvesType"), "shelvesList", StandInServer.array(shelves.values()));
        });
        s.on("/api/shelves/updateShelves", r -> {
            int type = r.intOpt("shelvesType", -1);
            String post = ShopApi.post(r);
            if (type < 0 || type > 3) throw new Fail("编号规则错误");
            List<JsonObject> kept = new ArrayList<>();
            if (type != 0) {
                for (JsonElement e : JsonParser.parseString(r.need("shelvesArr")).getAsJsonArray()) {
                    JsonObject g = e.getAsJsonObject();
                    int floors = g.has("maxFloor") ? g.get("maxFloor").getAsInt() : 0, per = g.has("maxFloorPackages") ? g.get("maxFloorPackages").getAsInt() : 0;
                    if (floors == 0 && per == 0) continue;
                    if (floors <= 0 || per <= 0) throw new Fail("货架" + str(g, "selfNum") + "的层数和每层件数都须大于0");
                    for (int n = 1; n <= floors; n++) {
                        String self = str(g, "selfNum"), floor = String.valueOf(n);
                        JsonObject f = floors(r).stream().filter(x -> self.equals(str(x, "selfNum")) && floor.equals(str(x, "floorNum"))).findFirst().map(JsonObject::deepCopy)
                                .orElse(obj("floorId", r.state.newId(), "barCodeId", post + self + String.format("%02d", n), "selfNum", self, "floorNum", floor, "postId", post));
                        f.addProperty("maxFloorPackages", per);
                        kept.add(f);
                    }
                }
                if (kept.isEmpty()) throw new Fail("货架信息不可为0");
                r.state.table("shelves").removeAll(floors(r));
                r.state.table("shelves").addAll(kept);
            }
            settings(r).addProperty("shelvesType", type);
            return null;
        });
        s.on("/api/shelves/viewBarCode", r -> {
            String self = r.need("selfNum");
            JsonArray codes = new JsonArray();
            for (JsonObject f : floors(r)) {
                if (self.equals(str(f, "selfNum"))) codes.add(obj("selfNum", self, "floorNum", str(f, "floorNum"), "barCodeId", str(f, "barCodeId"), "barCodeBase64", ""));
            }
            if (codes.size() == 0) throw new Fail("货架" + self + "未设置");
            return obj("barCodeList", codes);
        });

        // ---- wallet
        s.on("/api/wallet/getFrontKey", r -> obj("frontPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
        s.on("/api/wallet/postWalletBalance", r -> obj("postWallet", obj("walletBalance", str(profile(r), "walletBalance"))));
        s.on("/api/wallet/postBill", r -> bills(r, "walletBills"));
        s.on("/api/wallet/charge", r -> {
            checkSign(r);
            BigDecimal amount = money(r.need("chargeAmount"));
            String orderNo = order(r, "charge", amount, "");
            return obj("payInfo", wxPay(orderNo));
        });
        s.on("/api/cash/checkPin", r -> {
            if (str(profile(r), "pin").isEmpty()) throw new Fail("未设置交易密码");
            return null;
        });
        s.on("/api/cash/getAccountInfo", r -> {
            JsonObject p = profile(r);
            String uid = str(p, "userId");
            JsonArray banks = new JsonArray();
            for (JsonObject b : r.state.where("bankAccounts", "userId", uid)) banks.add(obj("id", str(b, "id"), "bankCardNo", str(b, "bankCardNo"), "cardUserName", str(b, "cardUserName")));
            JsonArray wx = new JsonArray();
            for (JsonObject w : r.state.where("cashAccounts", "userId", uid)) wx.add(obj("id", str(w, "id"), "accountType", str(w, "accountType"), "accountName", str(w, "accountName")));
            return obj("hasPin", str(p, "pin").isEmpty() ? "0" : "1", "realName", realName(r) == null ? "0" : "1", "accountInfo", wx, "bankAccountList", banks);
        });
        s.on("/api/cash/validatePin", r -> {
            pin(r, r.need("pwd"));
            profile(r).addProperty("pinVerified", true);
            return new StandInServer.Reply("0", "验证成功", null);
        });
        s.on("/api/cash/getPinSmsCode", r -> {
            r.params.put("mobile", str(r.user(), "mobile"));
            return CommonApi.sendCode(r, true);
        });
        s.on("/api/cash/verifyPinSmsCode", r -> {
            String mobile = r.need("mobile");
            if (!mobile.equals(str(r.user(), "mobile")) || !r.need("smsCode").equals(r.state.smsCodes.get(mobile))) throw new Fail("验证码错误");
            r.state.smsCodes.remove(mobile);
            JsonObject p = profile(r);
            p.addProperty("pinVerified", true);
            p.addProperty("pinErrors", 0);
            p.addProperty("lockedUntil", 0);
            return null;
        });
        s.on("/api/cash/updateCashPin", r -> {
            checkSign(r);
            JsonObject p = profile(r);
            if (!p.has("pinVerified") || !p.get("pinVerified").getAsBoolean()) throw new Fail("请先验证身份");
            if (!r.need("mobile").equals(str(r.user(), "mobile"))) throw new Fail("手机号不匹配");
            String pin = r.need("pin");
            if (!pin.matches("[0-9a-f]{64}")) throw new Fail("交易密码格式错误");
            p.addProperty("pin", pin);
            p.addProperty("pinVerified", false);
            return null;
        });
        s.on("/api/cash/bankCardFee", r -> {
            BigDecimal amount = money(r.need("cashingAmount"));
            return obj("bankCashFeeRate", r.state.setting("bankCashFeeRate"), "serviceFee", fee(r, amount).toPlainString());
        });
        s.on("/api/cash/cashing", r -> withdraw(r, false));
        s.on("/api/cash/cash2BankCard", r -> withdraw(r, true));
        s.on("/api/cash/authCashAccount", r -> {
            String uid = str(profile(r), "userId"), code = r.need("code");
            if (!r.state.where("cashAccounts", "userId", uid).isEmpty()) throw new Fail("已绑定微信账户");
            r.state.table("cashAccounts").add(obj("id", r.state.newId(), "userId", uid, "accountType", "微信", "accountName", "微信用户" + code.substring(Math.max(0, code.length() - 4))));
            return null;
        });
        s.on("/api/cash/removeAccount", r -> removeAccount(r, "cashAccounts"));
        s.on("/api/cash/removePostCashBankAccount", r -> removeAccount(r, "bankAccounts"));
        s.on("/api/cash/getCashBankList", r -> {
            List<JsonObject> banks = new ArrayList<>();
            for (JsonObject b : r.state.table("cashBanks")) if (str(b, "bankName").contains(r.opt("bankName"))) banks.add(obj("id", str(b, "id"), "bankName", str(b, "bankName")));
            return obj("list", obj("list", State.copy(banks)));
        });
        s.on("/api/cash/identifyBank", r -> {
            String no = r.need("bankCardNumber").replace(" ", "");
            for (JsonObject b : r.state.table("cashBanks")) {
                for (JsonElement bin : b.getAsJsonArray("cardBins")) {
                    if (no.startsWith(bin.getAsString())) return obj("identifyCashBank", obj("id", str(b, "id"), "bankName", str(b, "bankName")));
                }
            }
            throw new Fail("未能识别该卡，请选择银行");
        });
        s.on("/api/cash/addPostCashBankAccount", r -> {
            JsonObject real = realName(r);
            if (real == null) throw new Fail("请先进行实名认证");
            JsonObject bank = r.state.find("cashBanks", "id", r.need("cashBankId"));
            if (bank == null) throw new Fail("银行不存在");
            String no = r.need("bankCardNo");
            if (!no.matches("\\d{15,19}")) throw new Fail("银行卡号有误");
            String uid = str(real, "userId");
            for (JsonObject b : r.state.where("bankAccounts", "userId", uid)) if (no.equals(str(b, "bankCardNo"))) throw new Fail("该银行卡已添加");
            String id = r.state.newId();
            r.state.table("bankAccounts").add(obj("id", id, "userId", uid, "cashBankId", str(bank, "id"), "bankName", str(bank, "bankName"),
                    "bankCardNo", no, "cardUserName", str(real, "idCardName")));
            return obj("bankAccountId", id);
        });

        // ---- SMS packages
        s.on("/api/wallet/smsBill", r -> bills(r, "smsBills"));
        s.on("/api/wallet/smsPay", r -> {
            checkSign(r);
            JsonObject pack = smsPackage(r), p = profile(r);
            if (pinLocked(p)) return new StandInServer.Reply("2", "密码输入错误过多账户已锁定", null);
            pin(r, r.need("pin"));
            BigDecimal price = money(str(pack, "money"));
            debit(p, price);
            int quantity = Integer.parseInt(str(pack, "quantity"));
            JsonObject sms = settings(r);
            sms.addProperty("smsQuantity", sms.get("smsQuantity").getAsInt() + quantity);
            bill(r, "walletBills", "1", price.toPlainString(), "钱包", "", "");
            bill(r, "smsBills", "1", price.toPlainString(), "钱包", String.valueOf(quantity), "钱包支付");
            return null;
        });
        s.on("/api/wx/smsPaymentWX", r -> {
            JsonObject pack = smsPackage(r);
            String orderNo = order(r, "sms", money(str(pack, "money")), str(pack, "id"));
            JsonObject pay = wxPay(orderNo), android = new JsonObject();
            for (String[] k : new String[][]{{"appid", "appId"}, {"partnerid", "partnerId"}, {"prepayid", "prepayId"}, {"noncestr", "nonceStr"},
                    {"timestamp", "timeStamp"}, {"package", "packageValue"}, {"sign", "sign"}}) android.add(k[0], pay.get(k[1]));
            android.addProperty("orderId", orderNo);
            return obj("android", android);
        });
        s.on("/api/zfb/smsPaymentZFB", r -> {
            JsonObject pack = smsPackage(r);
            String orderNo = order(r, "sms", money(str(pack, "money")), str(pack, "id"));
            // A real Alipay app order string also carries app_id, method, charset, sign_type,
            // timestamp and a sign, with the trade fields inside biz_content. This one holds only
            // three plain fields and no sign, so Alipay would not accept it.
            return obj("orderId", orderNo, "value", "out_trade_no=" + orderNo + "&total_amount=" + str(pack, "money") + "&subject=短信套餐" + str(pack, "quantity") + "条");
        });

        // ---- account security, real name
        s.on("/api/wallet/getRealName", r -> {
            JsonObject real = realName(r);
            JsonObject data = new JsonObject();
            data.add("walletRealName", real == null ? null : obj("id", str(real, "id"), "idCardName", str(real, "idCardName"), "idCardNo", str(real, "idCardNo")));
            return data;
        });
        s.on("/api/wallet/cancelRealName", r -> {
            JsonObject real = realName(r);
            if (real == null || !str(real, "id").equals(r.need("realId"))) throw new Fail("实名信息不存在");
            r.state.table("walletRealNames").remove(real);
            return null;
        });
        s.on("/api/ptawayleak/uploadImg", r -> obj("imgUrl", image(r, r.need("base64Str"), r.opt("imgType", "img"))));
        // The card photo is kept; the reader finds on it what the setting idCardText says (as CommonApi's), else nothing.
        s.on("/api/clientApp/identityCardDiscern", r -> {
            image(r, r.need("userFaceBase64"), "ocr");
            JsonObject card = CommonApi.idCard(r);
            return obj("name", str(card, "name"), "IDCard", str(card, "IDCard"));
        });
        s.on("/api/wallet/saveRealName", r -> {
            JsonObject p = profile(r);
            String no = r.need("idCardNo");
            if (!ShopSendApi.validId(no.toUpperCase())) throw new Fail("身份证号码有误");
            if (realName(r) != null) throw new Fail("已实名认证");
            r.state.table("walletRealNames").add(obj("id", r.state.newId(), "userId", str(p, "userId"), "idCardName", r.need("idCardName"), "idCardNo", no,
                    "idCardFrontImg", r.need("idCardFrontImg"), "idCardEndImg", r.need("idCardEndImg")));
            return null;
        });

        // ---- feedback (the shop's and the driver's): one table for every role
        s.on("/api/feedback/getNewReplyCount", r -> obj("replyCount", feedbacks(r).stream()
                .filter(f -> "2".equals(str(f, "feedbackStatus"))).count()));
        s.on("/api/feedback/uploadFeedbackImage", r -> obj("requestPath", image(r, r.need("fileBase"), "feedback")));
        s.on("/api/feedback/submitAppFeedBack", r -> {
            String uid = str(r.user(), "userId");
            JsonArray images = JsonParser.parseString(r.opt("imageInfo", "[]")).getAsJsonArray();
            if (images.size() == 0 || images.size() > 4) throw new Fail("请上传1至4张图片");
            JsonObject f = obj("feedbackId", r.state.newId(), "userId", uid, "submitProt", r.opt("submitProt"), "submitType", r.opt("submitType"), "feedbackType", r.need("feedbackType"),
                    "submitContent", r.need("submitContent"), "createTime", now(), "feedbackStatus", "0", "replyList", new JsonArray());
            String[] keys = {"imageOne", "imageTwo", "imageThree", "imageFour"};
            for (int i = 0; i < images.size(); i++) f.addProperty(keys[i], image(r, images.get(i).getAsString(), "feedback"));
            DriverApi.dates(r.state);
            r.state.table("feedbacks").add(0, f);
            return obj("id", str(f, "feedbackId"));
        });
        s.on("/api/feedback/getMyFeedBack", r -> obj("feedbacks", r.page(feedbacks(r))));
        s.on("/api/feedback/getFeedBackDetails", r -> {
            JsonObject f = feedback(r);
            if ("2".equals(str(f, "feedbackStatus"))) f.addProperty("feedbackStatus", "1");
            JsonArray replies = f.getAsJsonArray("replyList");
            boolean driver = DriverApi.isDriver(r);
            boolean answered = driver || replies.size() > 0 && !str(f, "userId").equals(str(replies.get(replies.size() - 1).getAsJsonObject(), "createId"));
            JsonObject data = obj("feedback", f.deepCopy(), "replyList", replies.deepCopy(), "canReply", answered,
                    "phone", r.state.setting(driver ? "driverServicePhone" : "servicePhone"));
            return data;
        });
        s.on("/api/feedback/replyFeedBack", r -> {
            JsonObject f = feedback(r);
            JsonArray images = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.opt("replyImages", "[]")).getAsJsonArray())
                images.add(e.getAsString().startsWith("data:") ? image(r, e.getAsString(), "feedback") : e.getAsString());
            f.getAsJsonArray("replyList").add(obj("createId", str(f, "userId"), "createTime", now(), "replyContent", r.need("replyContent"), "replyImages", images));
            f.addProperty("feedbackStatus", "0");
            return null;
        });

        // ---- statistics
        s.on("/api/postReport/downIncome", r -> {
            Period now = period(r.intOpt("dateType", -1), r.need("dateValue")), before = now.previous();
            List<JsonObject> rows = now.rows(outParcels(r), "postOutTime");
            JsonArray top = new JsonArray();
            for (Map.Entry<String, BigDecimal> e : sortedSums(rows, "earnings", p -> str(p, "pname"))) top.add(obj("specsName", e.getKey(), "specsIncome", e.getValue().toPlainString()));
            return obj("downIncomeAmount", sum(rows, "earnings").toPlainString(), "currentData", now.series(rows, "postOutTime", "earnings"),
                    "beforeData", before.series(before.rows(outParcels(r), "postOutTime"), "postOutTime", "earnings"), "topList", top);
        });
        s.on("/api/postReport/getAllSpecsIncome", r -> {
            List<JsonObject> rows = period(r.intOpt("dateType", -1), r.need("dateValue")).rows(outParcels(r), "postOutTime");
            BigDecimal total = sum(rows, "earnings");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, BigDecimal> e : sortedSums(rows, "earnings", p -> str(p, "pname"))) list.add(obj("specsName", e.getKey(), "specsIncome", e.getValue().toPlainString(), "incomeRate", rate(e.getValue(), total)));
            return obj("totalCount", String.valueOf(rows.size()), "totalIncome", total.toPlainString(), "specsList", list);
        });
        s.on("/api/postReport/getSpecsIncomeDetail", r -> {
            String specs = r.need("specsName");
            JsonArray list = new JsonArray();
            for (JsonObject p : period(r.intOpt("dateType", -1), r.need("dateValue")).rows(outParcels(r), "postOutTime")) {
                if (specs.equals(str(p, "pname"))) list.add(obj("earnings", str(p, "earnings"), "expressName", str(p, "pname"),
                        "expressNumbers", str(p, "numbers"), "pictureUrl", str(p, "pictureUrl"), "postOutTime", str(p, "postOutTime")));
            }
            return obj("list", obj("list", list));
        });
        s.on("/api/send/getSendData", r -> {
            Period now = period(r.intOpt("dateType", -1), r.need("date")), before = now.previous();
            String postId = str(r.user(), "postId");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : r.state.where("sendOrders", "postId", postId)) {
                if (!str(o, "sendStatus").matches("[25]")) continue;
                JsonObject c = r.state.find("expressCompanies", "expressId", str(o, "expressId"));
                all.add(obj("sendId", str(o, "sendId"), "waybillNo", str(o, "waybillNo"), "senderName", str(o, "senderName"), "senderPhone", str(o, "senderPhone"),
                        "toSendDate", str(o, "createTime"), "sendIncome", dec(o, "actualCosts").subtract(dec(o, "costPrice")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "sendType", str(o, "sendType"), "expressId", str(o, "expressId"), "expressName", str(o, "expressName"), "expressLogo", str(c, "expressLogo")));
            }
            List<JsonObject> rows = now.rows(all, "toSendDate");
            BigDecimal total = sum(rows, "sendIncome");
            JsonArray types = new JsonArray(), express = new JsonArray();
            for (Map.Entry<String, BigDecimal> e : sortedSums(rows, "sendIncome", o -> str(o, "sendType"))) {
                types.add(obj("sendType", e.getKey(), "sendIncome", e.getValue().doubleValue(), "proportion", rate(e.getValue(), total),
                        "sendData", State.copy(filter(rows, "sendType", e.getKey()))));
            }
            for (Map.Entry<String, BigDecimal> e : sortedSums(rows, "sendIncome", o -> str(o, "expressName"))) {
                express.add(obj("expressName", e.getKey(), "sendIncome", e.getValue().toPlainString(), "proportion", rate(e.getValue(), total),
                        "sendData", State.copy(filter(rows, "expressName", e.getKey()))));
            }
            return obj("sendSumIncome", total.toPlainString(), "sendCount", String.valueOf(rows.size()),
                    "currentCompareDataList", now.series(rows, "toSendDate", "sendIncome"),
                    "beforeCompareDataList", before.series(before.rows(all, "toSendDate"), "toSendDate", "sendIncome"),
                    "typeData", types, "expressData", express);
        });
    }

    // ---- the station's records

    /** The profile of the logged-in station; other accounts have none. */
    static JsonObject profile(Req r) throws Fail {
        JsonObject p = r.state.find("shopProfiles", "userId", str(r.user(), "userId"));
        if (p == null) throw new Fail("非驿站账号");
        return p;
    }

    private static JsonObject realName(Req r) throws Fail {
        return r.state.find("walletRealNames", "userId", str(profile(r), "userId"));
    }

    /** The station's shelf floors, where check-in puts parcels (ShopApi's "shelves"). */
    private static List<JsonObject> floors(Req r) throws Fail {
        return r.state.where("shelves", "postId", ShopApi.post(r));
    }

    /** The station's settings (ShopApi's): its one SMS balance ("smsQuantity", which ShopApi's SMS spend) and its shelf rule. */
    private static JsonObject settings(Req r) throws Fail {
        return ShopApi.store(r, ShopApi.post(r));
    }

    private static JsonObject smsPackage(Req r) throws Fail {
        profile(r);
        JsonObject pack = r.state.find("smsPackages", "id", r.need("templateId"));
        if (pack == null) throw new Fail("短信套餐不存在");
        return pack;
    }

    /** The user's feedback, newest first; the driver's seed rows get their dates (DriverApi) first. */
    private static List<JsonObject> feedbacks(Req r) throws Fail {
        DriverApi.dates(r.state);
        return r.state.where("feedbacks", "userId", str(r.user(), "userId"));
    }

    private static JsonObject feedback(Req r) throws Fail {
        String id = r.need("feedbackId");
        for (JsonObject f : feedbacks(r)) if (id.equals(str(f, "feedbackId"))) return f;
        throw new Fail("反馈不存在");
    }

    /** A bill list (wallet or SMS) of the station: by date range and type, newest first, paged. */
    private static Object bills(Req r, String table) throws Fail {
        String uid = str(profile(r), "userId"), from = r.opt("startTime"), to = r.opt("endTime"), type = r.opt("billType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : r.state.where(table, "userId", uid)) {
            String day = str(b, "billTime").substring(0, 10);
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0) && (type.isEmpty() || type.equals(str(b, "billType")))) rows.add(b);
        }
        rows.sort(Comparator.comparing((JsonObject b) -> str(b, "billTime")).reversed());
        return obj("list", obj("list", r.page(rows)));
    }

    private static void bill(Req r, String table, String type, String money, String accountType, String number, String account) throws Fail {
        r.state.table(table).add(obj("userId", str(profile(r), "userId"), "billType", type, "billMoney", money, "billTime", now(),
                "accountType", accountType, "billNumber", number, "billAccount", account, "waybillNumber", ""));
    }

    private static String order(Req r, String kind, BigDecimal amount, String templateId) throws Fail {
        String orderNo = "P" + System.currentTimeMillis() + r.state.newId();
        r.state.table("payOrders").add(obj("orderNo", orderNo, "userId", str(profile(r), "userId"), "kind", kind, "amount", amount.toPlainString(),
                "templateId", templateId, "status", "unpaid", "createTime", now()));
        return orderNo;
    }

    /** The prepay fields WeChat Pay would get: the order stays unpaid until WeChat reports it paid. */
    private static JsonObject wxPay(String orderNo) {
        // A real WeChat Pay app payment needs a prepayid issued by WeChat's unified-order API, a
        // real appid and partnerid, and a sign made with the merchant key. Here the app and
        // partner ids and the sign are empty, and the prepay id is built locally from the order
        // number, so the WeChat client cannot start a payment with it.
        return obj("appId", "", "partnerId", "", "prepayId", "wx" + orderNo, "nonceStr", Long.toHexString(Double.doubleToLongBits(Math.random())),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", "", "orderNo", orderNo);
    }

    // ---- money, PIN and sign rules

    private static BigDecimal money(String s) throws Fail {
        try {
            BigDecimal m = new BigDecimal(s);
            if (m.signum() <= 0 || m.scale() > 2) throw new Fail("金额有误");
            return m.setScale(2, RoundingMode.UNNECESSARY);
        } catch (NumberFormatException e) {
            throw new Fail("金额有误");
        }
    }

    private static void debit(JsonObject p, BigDecimal amount) throws Fail {
        BigDecimal balance = new BigDecimal(str(p, "walletBalance"));
        if (balance.compareTo(amount) < 0) throw new Fail("余额不足");
        p.addProperty("walletBalance", balance.subtract(amount).toPlainString());
    }

    private static BigDecimal fee(Req r, BigDecimal amount) {
        BigDecimal fee = amount.multiply(new BigDecimal(r.state.setting("bankCashFeeRate"))).movePointLeft(2).setScale(2, RoundingMode.UP);
        return fee.max(new BigDecimal("1.00"));
    }

    private static boolean pinLocked(JsonObject p) {
        return p.has("lockedUntil") && p.get("lockedUntil").getAsLong() > System.currentTimeMillis();
    }

    /** Checks the PIN (SHA-256 hex); five wrong tries lock it for ten minutes. */
    private static void pin(Req r, String sha) throws Fail {
        JsonObject p = profile(r);
        if (str(p, "pin").isEmpty()) throw new Fail("未设置交易密码");
        if (pinLocked(p)) throw new Fail("密码输入错误过多账户已锁定，请10分钟后重试");
        if (!str(p, "pin").equals(sha)) {
            int errors = (p.has("pinErrors") ? p.get("pinErrors").getAsInt() : 0) + 1;
            p.addProperty("pinErrors", errors);
            if (errors >= PIN_TRIES) {
                p.addProperty("pinErrors", 0);
                p.addProperty("lockedUntil", System.currentTimeMillis() + 10 * 60 * 1000);
                throw new Fail("密码输入错误过多账户已锁定，请10分钟后重试");
            }
            throw new Fail("交易密码错误，还可输入" + (PIN_TRIES - errors) + "次");
        }
        p.addProperty("pinErrors", 0);
    }

    private Object withdraw(Req r, boolean bank) throws Fail {
        checkSign(r);
        JsonObject p = profile(r);
        String table = bank ? "bankAccounts" : "cashAccounts";
        JsonObject account = r.state.find(table, "id", r.need("cashAccountId"));
        if (account == null || !str(account, "userId").equals(str(p, "userId"))) throw new Fail("提现账户不存在");
        if (realName(r) == null) throw new Fail("请先进行实名认证");
        pin(r, r.need("pin"));
        BigDecimal amount = money(r.need("cashingAmount"));
        if (bank && amount.compareTo(fee(r, amount)) <= 0) throw new Fail("提现金额须大于手续费");
        debit(p, amount);
        String no = str(account, "bankCardNo");
        bill(r, "walletBills", "2", amount.toPlainString(), bank ? str(account, "bankName") : "微信",
                "", bank ? no.substring(no.length() - 4) : str(account, "accountName"));
        return null;
    }

    private Object removeAccount(Req r, String table) throws Fail {
        checkSign(r);
        JsonObject a = r.state.find(table, "id", r.need("cashAccountId"));
        if (a == null || !str(a, "userId").equals(str(profile(r), "userId"))) throw new Fail("提现账户不存在");
        r.state.table(table).remove(a);
        return null;
    }

    /** The app's sign: SHA-256 hex of the sorted non-empty params, encrypted with our public key. */
    private void checkSign(Req r) throws Fail {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            if (e.getKey().equals("sign") || e.getValue().isEmpty()) continue;
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String signed = new String(c.doFinal(Base64.getMimeDecoder().decode(r.need("sign"))), StandardCharsets.UTF_8);
            if (signed.equals(sha256(content.toString()))) return;
        } catch (Fail f) {
            throw f;
        } catch (Exception ignored) {
            // not our sign
        }
        throw new Fail("签名错误");
    }

    static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The picture of the station's send or pick-up QR code (ZXing), served with the uploads; its address. */
    private static String qrCode(Req r, String kind, String postId) throws Fail {
        try {
            BitMatrix m = new QRCodeWriter().encode(r.server.url() + "/h5/index.html?postId=" + postId + "&type=" + kind, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            r.state.uploads.put("qrcode-" + kind + "-" + postId + ".png", png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new Fail("二维码生成失败");
        }
        return r.server.url() + "/static/uploads/qrcode-" + kind + "-" + postId + ".png";
    }

    /** Keeps an uploaded image (served by the stand-in), records it and gives its address. */
    private static String image(Req r, String data, String kind) throws Fail {
        if (!data.startsWith("data:image/") || !data.contains(";base64,")) throw new Fail("图片格式错误");
        String url = CommonApi.store(r, data, kind + "-");
        r.state.table("images").add(obj("url", url, "kind", kind, "size", data.length()));
        return url;
    }

    // ---- statistics helpers

    /** The station's parcels handed out, each with its income ("earnings"): its courier's fee. */
    static List<JsonObject> outParcels(Req r) throws Fail {
        ShopApi.age(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.state.where("parcels", "postId", str(r.user(), "postId"))) {
            if (str(p, "postOutTime").isEmpty()) continue;
            JsonObject c = p.deepCopy();
            c.addProperty("earnings", str(r.state.find("expresses", "expressName", str(p, "pname")), "earnings"));
            out.add(c);
        }
        return out;
    }

    private static BigDecimal dec(JsonObject o, String field) {
        return new BigDecimal(str(o, field).isEmpty() ? "0" : str(o, field));
    }

    private static List<JsonObject> filter(List<JsonObject> rows, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (value.equals(str(o, field))) out.add(o);
        return out;
    }

    private static BigDecimal sum(List<JsonObject> rows, String field) {
        BigDecimal s = BigDecimal.ZERO.setScale(2);
        for (JsonObject o : rows) s = s.add(new BigDecimal(str(o, field).isEmpty() ? "0" : str(o, field)));
        return s.setScale(2, RoundingMode.HALF_UP);
    }

    private static List<Map.Entry<String, BigDecimal>> sortedSums(List<JsonObject> rows, String field, java.util.function.Function<JsonObject, String> key) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject o : rows) groups.computeIfAbsent(key.apply(o), k -> new ArrayList<>()).add(o);
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        groups.forEach((k, v) -> sums.put(k, sum(v, field)));
        List<Map.Entry<String, BigDecimal>> out = new ArrayList<>(sums.entrySet());
        out.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
        return out;
    }

    private static String rate(BigDecimal part, BigDecimal total) {
        return total.signum() == 0 ? "0.00" : part.multiply(new BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Period period(int type, String value) throws Fail {
        try {
            String v = value.replace('/', '-');
            if (type == 0) return new Period(0, LocalDate.parse(v));
            if (type == 1) return new Period(1, LocalDate.parse(v + "-01"));
            if (type == 2) return new Period(2, LocalDate.parse(v + "-01-01"));
        } catch (RuntimeException e) {
            throw new Fail("日期格式错误");
        }
        throw new Fail("日期类型错误");
    }

    /** A day (hours), month (days) or year (months), from its first day. */
    private static class Period {
        final int type;
        final LocalDate start;

        Period(int type, LocalDate start) {
            this.type = type;
            this.start = start;
        }

        Period previous() {
            return new Period(type, type == 0 ? start.minusDays(1) : type == 1 ? start.minusMonths(1) : start.minusYears(1));
        }

        String prefix() {
            return start.toString().substring(0, type == 0 ? 10 : type == 1 ? 7 : 4);
        }

        List<JsonObject> rows(List<JsonObject> all, String timeField) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : all) if (str(o, timeField).startsWith(prefix())) out.add(o);
            return out;
        }

        /** Income per hour, day or month of the period, for the line charts. */
        JsonArray series(List<JsonObject> rows, String timeField, String moneyField) {
            int n = type == 0 ? 24 : type == 1 ? start.lengthOfMonth() : 12;
            BigDecimal[] sums = new BigDecimal[n];
            java.util.Arrays.fill(sums, BigDecimal.ZERO);
            for (JsonObject o : rows) {
                String t = str(o, timeField);
                int i = type == 0 ? (t.length() >= 13 ? Integer.parseInt(t.substring(11, 13)) : 0)
                        : Integer.parseInt(type == 1 ? t.substring(8, 10) : t.substring(5, 7)) - 1;
                sums[i] = sums[i].add(new BigDecimal(str(o, moneyField).isEmpty() ? "0" : str(o, moneyField)));
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < n; i++) out.add(obj("groupDate", type == 0 ? i + "时" : type == 1 ? (i + 1) + "日" : (i + 1) + "月", "sendIncome", sums[i].doubleValue()));
            return out;
        }
    }

    // ---- small helpers
}
