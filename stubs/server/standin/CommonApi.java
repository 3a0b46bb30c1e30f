package standin;

import com.google.gson.JsonObject;

import java.util.Base64;

import static standin.StandInServer.Fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Stand-in server, common area: version check, accounts (login with password or SMS code, logout,
 * user info, profile photo), passwords (change, reset by SMS) and the registration of a new station.
 */
public class CommonApi {
    public void register(StandInServer s) {
        // Version check: code "0" when the app's version is the latest, else the update's details.
        s.on("/api/version/upgrade", r -> {
            String latest = r.state.setting("latestVersion");
            if (compareVersions(r.need("version"), latest) >= 0) return null;
            return new StandInServer.Reply("1", "有新版本", obj("message", r.state.setting("updateMessage"),
                    "packAddr", r.server.url() + "/static/files/app.apk", "versionNo", latest));
        });
        s.on("/api/protal/sendLoginSMS", r -> sendCode(r, true));
        s.on("/api/protal/login", r -> {
            JsonObject a = r.state.find("accounts", "mobile", r.need("mobile"));
            if ("1".equals(r.opt("loginType"))) {
                checkCode(r, r.need("mobile"), r.need("code"));
                if (a == null) throw new Fail("账号不存在");
            } else {
                if (a == null) throw new Fail("账号不存在");
                if (!str(a, "password").equals(r.need("password"))) throw new Fail("密码错误");
            }
            a.addProperty("appToken", "token-" + str(a, "userId") + "-" + r.state.newId());
            JsonObject data = a.deepCopy();
            data.remove("password");
            return data;
        });
        // Ends the session of the account; without a userId nobody is logged in and there is nothing to end.
        s.on("/api/protal/userLogout", r -> {
            if (!r.opt("userId").isEmpty()) r.user().addProperty("appToken", "");
            return null;
        });
        s.on("/api/protal/getUserInfo", r -> {
            JsonObject a = r.user(), out = a.deepCopy();
            out.remove("password");
            out.remove("appToken");
            out.addProperty("aboutName", str(a, "name"));
            out.addProperty("userName", str(a, "name"));
            JsonObject p = r.state.find("shopProfiles", "userId", str(a, "userId"));
            if (p != null) for (String k : new String[]{"aboutName", "userName", "sex", "startTime", "endTime", "province", "city", "county", "address", "validTime"}) out.add(k, p.get(k));
            return out;
        });
        s.on("/api/protal/uploadImage", r -> {
            JsonObject u = r.user();
            u.addProperty("facemaxUrl", store(r, r.need("userFaceBase64")));
            return obj("facemaxUrl", str(u, "facemaxUrl"));
        });
        s.on("/api/protal/oldPwdUpdateNewPwd", r -> {
            JsonObject u = r.user();
            if (!str(u, "password").equals(r.need("oldPassword"))) throw new Fail("原密码错误");
            u.addProperty("password", password(r.need("newPassword")));
            return null;
        });
        s.on("/api/protal/sendForgetPwdSMS", r -> sendCode(r, true));
        // Reset in two steps: the code is checked first, then the checked number may set a password.
        s.on("/api/protal/checkUpdatePwdCode", r -> {
            if (!r.need("code").equals(r.state.smsCodes.get(r.need("mobile")))) throw new Fail("验证码错误");
            r.state.codeChecked.add(r.need("mobile"));
            return null;
        });
        s.on("/api/protal/postUpdatePwdCode", r -> {
            JsonObject a = account(r);
            String password = password(r.need("password"));
            if (!r.state.codeChecked.remove(r.need("mobile"))) throw new Fail("请先验证短信验证码");
            r.state.smsCodes.remove(r.need("mobile"));
            a.addProperty("password", password);
            return null;
        });
        s.on("/api/protal/updatePwd", r -> {
            JsonObject a = account(r);
            checkCode(r, r.need("mobile"), r.need("code"));
            a.addProperty("password", password(r.need("password")));
            return null;
        });
        registerStation(s);
    }

    /** Registration of a new station: SMS code, ID card and station pictures, then the station and its account. */
    private static void registerStation(StandInServer s) {
        s.on("/api/register/sendRegisterSMS", r -> {
            if (r.state.find("accounts", "mobile", r.need("mobile")) != null) throw new Fail("该手机号已注册");
            return sendCode(r, false);
        });
        s.on("/api/register/uploadForntImage", r -> {
            JsonObject card = idCard(r);
            return obj("fileUrl", store(r, r.need("file")), "IDCard", str(card, "IDCard"), "name", str(card, "name"));
        });
        s.on("/api/register/uploadBackImage", r -> obj("fileUrl", store(r, r.need("file")), "issue", str(idCard(r), "issue")));
        s.on("/api/register/updatePostImage", r -> obj("fileUrl", store(r, r.need("file"))));
        s.on("/api/register/savePost", r -> {
            String mobile = r.need("postPhone");
            if (r.state.find("accounts", "mobile", mobile) != null) throw new Fail("该手机号已注册");
            checkCode(r, mobile, r.need("code"));
            for (String image : new String[]{"frontImage", "backImage", "driving", "imageUrl"}) {
                String url = r.need(image);
                if (!r.state.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1))) throw new Fail("图片未上传");
            }
            String postId = r.state.newId(), userId = r.state.newId(), address = r.need("address") + r.need("postLocation");
            JsonObject station = obj("postId", postId, "postName", r.need("postName"), "userId", userId, "mobile", mobile,
                    "address", address, "longitude", r.need("longitude"), "latitude", r.need("latitude"), "auditStatus", "审核中");
            for (String k : new String[]{"postUser", "idCard", "businessStartHours", "businessEndHours", "frontImage", "backImage", "driving", "imageUrl"}) {
                station.addProperty(k, r.need(k));
            }
            r.state.table("stations").add(station);
            // The new keeper has no password yet: the account logs in with an SMS code (or sets one by "forgot password").
            r.state.table("accounts").add(obj("mobile", mobile, "password", "", "userId", userId, "roleId", "1000000001",
                    "roleName", "驿站", "name", r.need("postName"), "postId", postId, "facemaxUrl", r.server.defaultAvatar(), "longitude", r.need("longitude"),
                    "latitude", r.need("latitude"), "address", address, "ftpPath", "", "appToken", ""));
            return null;
        });
    }

    /**
     * The stand-in's ID-card reader reads no picture: it finds on the card what the setting "idCardText"
     * ({"IDCard", "name", "issue"}) says is printed there, as a test gives it, like the scanners' codes.
     * Without that setting it recognises nothing.
     */
    static JsonObject idCard(Req r) {
        return r.state.settings.has("idCardText") ? r.state.settings.getAsJsonObject("idCardText") : new JsonObject();
    }

    /** Keeps an uploaded picture (a data URL or plain base64) and returns the address it is served at. */
    static String store(Req r, String dataUrl) throws Fail {
        return store(r, dataUrl, "");
    }

    /** Keeps an uploaded image (base64, with or without a data: prefix) and returns the URL that serves it. */
    static String store(Req r, String dataUrl, String prefix) throws Fail {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式错误");
        }
        if (bytes.length == 0) throw new Fail("图片格式错误");
        String name = prefix + r.state.newId() + ".jpg";
        r.state.uploads.put(name, bytes);
        return r.server.url() + "/static/uploads/" + name;
    }

    private static JsonObject account(Req r) throws Fail {
        JsonObject a = r.state.find("accounts", "mobile", r.need("mobile"));
        if (a == null) throw new Fail("账号不存在");
        return a;
    }

    private static String password(String p) throws Fail {
        if (p.length() < 6 || p.length() > 15) throw new Fail("密码长度应为6-15位");
        return p;
    }

    /** The code must be the last one sent to that number; it is used up. */
    static void checkCode(Req r, String mobile, String code) throws Fail {
        if (!code.equals(r.state.smsCodes.get(mobile))) throw new Fail("验证码错误");
        r.state.smsCodes.remove(mobile);
    }

    /** Makes a 6-digit code for a known phone number and keeps it where a test or the start can read it. */
    static Object sendCode(Req r, boolean mustExist) throws Fail {
        String mobile = r.opt("mobile", r.opt("phone"));
        if (mobile.isEmpty()) throw new Fail("缺少参数mobile");
        if (mustExist && r.state.find("accounts", "mobile", mobile) == null) throw new Fail("账号不存在");
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        r.state.smsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
