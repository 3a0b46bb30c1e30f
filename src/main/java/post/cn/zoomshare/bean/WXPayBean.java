/*
 * Read-only shape of a payment-order response: a numeric code, a message, and nested data whose
 * android object holds the values a client passes to the WeChat Pay SDK. The caller reads them
 * through getData().getAndroid(), checking each level for null.
 */
package post.cn.zoomshare.bean;

import com.google.gson.annotations.SerializedName;

public class WXPayBean {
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
        /**
         * android is the only child of data; it stays null if the response used another key.
         */
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public static class AndroidBean {
            private String appid;
            private String noncestr;
            private String orderId;
            /**
             * package is a Java keyword and cannot name a field, so Gson maps the JSON key package
             * onto packageX through this annotation; renaming the annotation value would leave
             * packageX null.
             */
            @SerializedName("package")
            private String packageX;
            private String partnerid;
            private String prepayid;
            private String sign;
            /**
             * timestamp and the other signing values are kept as strings, so they pass on to the
             * payment request exactly as received.
             */
            private String timestamp;

            public String getAppid() {
                return appid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getSign() {
                return sign;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }
    }
}
