package standin;

import com.google.gson.JsonObject;

import static standin.StandInServer.Fail;

/** Stand-in server, common area: version check, login and the SMS codes behind it. */
public class CommonApi {
    public void register(StandInServer s) {
        // Version check: code "0" when the app's version is the latest, else the update's details.
        s.on("/api/version/upgrade", r -> {
            String latest = r.state.setting("latestVersion");
            if (compareVersions(r.need("version"), latest) >= 0) return null;
            return new StandInServer.Reply("1", "有新版本", StandInServer.obj("message", r.state.setting("updateMessage"),
                    "packAddr", r.server.url() + "/static/files/app.apk", "versionNo", latest));
        });
        s.on("/api/protal/sendLoginSMS", r -> sendCode(r, true));
        s.on("/api/protal/login", r -> {
            JsonObject a = r.state.find("accounts", "mobile", r.need("mobile"));
            if ("1".equals(r.opt("loginType"))) {
                String code = r.need("code");
                if (a == null || !code.equals(r.state.smsCodes.get(a.get("mobile").getAsString()))) throw new Fail("验证码错误");
                r.state.smsCodes.remove(a.get("mobile").getAsString());
            } else {
                if (a == null) throw new Fail("账号不存在");
                if (!a.get("password").getAsString().equals(r.need("password"))) throw new Fail("密码错误");
            }
            JsonObject data = a.deepCopy();
            data.remove("password");
            return data;
        });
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
