/*
 * Wraps a login reply: a String code, a message, and a data object holding an app token, user and
 * role ids, a role name, address and location strings, and a path string and a URL string. As with
 * HomeSearchBean, code here is text, not an int.
 */
package post.cn.zoomshare.bean;

public class LoginInfoBean {
    private String code;
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        private String address;
        private String appToken;
        private String facemaxUrl;
        private String ftpPath;
        /**
         * Latitude and longitude are strings; any map or distance use must parse them, and that
         * parsing fails on null or non-numeric text.
         */
        private String latitude;
        private String longitude;
        private String roleId;
        private String roleName;
        private String userId;

        public String getAddress() {
            return address;
        }

        public String getAppToken() {
            return appToken;
        }

        public String getFacemaxUrl() {
            return facemaxUrl;
        }

        public String getFtpPath() {
            return ftpPath;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getUserId() {
            return userId;
        }
    }
}
