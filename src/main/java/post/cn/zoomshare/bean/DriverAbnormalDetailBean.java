/*
 * Groups three parts of one abnormal record under its data object: the abnormal item with express
 * logo and numbers, the post it belongs to, and the store, each in its own nested type. Callers
 * reach every field through getData() and then the matching getter, so each step can yield null
 * when that part is absent. No setter exists, and nothing here assigns a field.
 */
package post.cn.zoomshare.bean;

public class DriverAbnormalDetailBean {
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
     * The three parts are separate objects, so a record can carry a post without a store or the
     * reverse; check each getter for null before use.
     */
    public static class DataBean {
        private AbnormalBean abnormal;
        private PostBean post;
        private StoreBean store;

        public AbnormalBean getAbnormal() {
            return abnormal;
        }

        public PostBean getPost() {
            return post;
        }

        public StoreBean getStore() {
            return store;
        }

        public static class AbnormalBean {
            private String expressLogo;
            private String numbers;

            public String getExpressLogo() {
                return expressLogo;
            }

            public String getNumbers() {
                return numbers;
            }
        }

        public static class PostBean {
            /**
             * The field is named address here, unlike postAddress in
             * DriverPostListBean.DataBean.PathPostBean; the two post types share no base type, so
             * one cannot stand in for the other.
             */
            private String address;
            private String latitude;
            private String longitude;
            private String postName;
            private String postNumber;
            private String postPhone;
            private String postUser;

            public String getAddress() {
                return address;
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

            public String getPostNumber() {
                return postNumber;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getPostUser() {
                return postUser;
            }
        }

        public static class StoreBean {
            /**
             * Coordinates are strings; Double.parseDouble throws NullPointerException on null and
             * NumberFormatException on other non-numeric text.
             */
            private String latitude;
            private String longitude;
            private String storeManage;
            private String storeManagePhone;
            private String storeName;
            private String storeRegiontext;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getStoreManage() {
                return storeManage;
            }

            public String getStoreManagePhone() {
                return storeManagePhone;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreRegiontext() {
                return storeRegiontext;
            }
        }
    }
}
