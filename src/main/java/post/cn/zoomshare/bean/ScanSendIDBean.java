/*
 * Read-only shape of a nested response: a code and message at the top, then data holding one
 * sendBO record of sender, post and express strings. No setters exist, so fields are filled only
 * by reflection. Any level may be null, so callers check getData() and then getSendBO() before
 * reading.
 */
package post.cn.zoomshare.bean;

public class ScanSendIDBean {
    /**
     * Primitive int, so an absent code reads as 0 rather than null.
     */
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
        private SendBOBean sendBO;

        public SendBOBean getSendBO() {
            return sendBO;
        }

        /**
         * Static nested class, so instances need no enclosing DataBean.
         */
        public static class SendBOBean {
            private String expressName;
            private String postName;
            private String postNumber;
            private String sendId;
            private String senderName;
            private String senderPhone;
            private String waybillType;

            public String getExpressName() {
                return expressName;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getSendId() {
                return sendId;
            }

            public String getSenderName() {
                return senderName;
            }

            public String getSenderPhone() {
                return senderPhone;
            }

            public String getWaybillType() {
                return waybillType;
            }
        }
    }
}
