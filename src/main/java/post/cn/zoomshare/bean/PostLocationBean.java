/*
 * Models a response holding a driver post's location, reached through
 * getData().getDriverPostLocation(). That location holds contact details and two coordinate sets:
 * a current one and a "standard" one.
 */
package post.cn.zoomshare.bean;

public class PostLocationBean {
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

    public static class DataBean {
        private DriverPostLocationBean driverPostLocation;

        public DriverPostLocationBean getDriverPostLocation() {
            return driverPostLocation;
        }

        /**
         * Holds two separate address and coordinate sets. One is address/latitude/longitude and
         * the other is the standard address with its coordinates and standardStatus string.
         * Nothing here compares one set with the other.
         */
        public static class DriverPostLocationBean {
            private String address;
            private String faceUrl;
            /**
             * Coordinates are kept as strings. A caller must parse them, for example with
             * Double.parseDouble, which throws on null or non-numeric text.
             */
            private String latitude;
            private String longitude;
            private String postName;
            private String postPhone;
            private String postUser;
            private String standardAddress;
            private String standardLatitude;
            private String standardLongitude;
            private String standardStatus;

            public String getAddress() {
                return address;
            }

            public String getFaceUrl() {
                return faceUrl;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getPostUser() {
                return postUser;
            }

            public String getStandardAddress() {
                return standardAddress;
            }

            public String getStandardLatitude() {
                return standardLatitude;
            }

            public String getStandardLongitude() {
                return standardLongitude;
            }

            public String getStandardStatus() {
                return standardStatus;
            }
        }
    }
}
