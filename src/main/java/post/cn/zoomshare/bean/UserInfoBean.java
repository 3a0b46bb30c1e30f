/*
 * Read-only shape of a user-info response: a numeric code, a message, and one data object with the
 * user's profile, location and time fields. Every profile value is kept as a String exactly as
 * parsed. Nothing here derives or validates any of it.
 */
package post.cn.zoomshare.bean;

public class UserInfoBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * getData is null if the response had no data object, so each getter below needs that check
     * first.
     */
    public static class DataBean {
        private String aboutName;
        private String address;
        private String city;
        private String county;
        /**
         * startTime and endTime are plain text with no parsing here; comparing them needs a
         * conversion to a time value first.
         */
        private String endTime;
        private String facemaxUrl;
        /**
         * latitude and longitude are also strings; a map or distance calculation must parse them,
         * e.g. "30.5" into 30.5, and handle a null or empty value.
         */
        private String latitude;
        private String longitude;
        private String mobile;
        /**
         * province, city, county and address are separate parts, so showing a full address means
         * joining them in the caller.
         */
        private String province;
        private String sex;
        private String startTime;
        private String userId;
        private String userName;

        public String getAboutName() {
            return aboutName;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getFacemaxUrl() {
            return facemaxUrl;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getSex() {
            return sex;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
