/*
 * Plain holder for the mall page's login values, all kept as strings and read only through
 * getters; nothing here sets them, so each stays null until filled from outside.
 */
package post.cn.zoomshare.shopping;

/**
 * The mall page's login data, handed over as JSON through JsInterface.getUserTokenData.
 */
public class JsBean {
    private String username;
    private String password;
    private String token;
    private String userKey;
    /**
     * Held as text, not as a boolean, so callers must compare its string value.
     */
    private String remember;
    private String privacyPolicy;
    private String userId;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getRemember() {
        return remember;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getUserId() {
        return userId;
    }
}
