/*
 * Response of a top-up request. Data wraps a payInfo record of app id, partner id, prepay id,
 * package value, nonce, timestamp, sign and order number, all strings. There are no setters, and
 * payInfo may be null, so check each level before reading.
 */
package post.cn.zoomshare.bean;

public class TopUpBean {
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
        private PayInfoBean payInfo;

        public PayInfoBean getPayInfo() {
            return payInfo;
        }

        public static class PayInfoBean {
            private String appId;
            private String nonceStr;
            private String orderNo;
            /**
             * A field cannot be named package, which is a reserved word in Java, so this value is
             * held under packageValue.
             */
            private String packageValue;
            private String partnerId;
            private String prepayId;
            /**
             * Passed through as stored; this class neither computes nor checks it.
             */
            private String sign;
            /**
             * Text, so no unit or format is enforced here.
             */
            private String timeStamp;

            public String getAppId() {
                return appId;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getSign() {
                return sign;
            }

            public String getTimeStamp() {
                return timeStamp;
            }
        }
    }
}
