/*
 * Wraps two QR code strings for pickup and sending, plus the post's name, phone and user. Its code
 * is a string rather than an int.
 */
package post.cn.zoomshare.bean;

public class QrcodeBean {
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
        /**
         * pickQRCode and sendQRCode are separate fields, so reading one never yields the other.
         */
        private String pickQRCode;
        private String postName;
        private String postPhone;
        private String postUser;
        private String sendQRCode;

        public String getPickQRCode() {
            return pickQRCode;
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

        public String getSendQRCode() {
            return sendQRCode;
        }
    }
}
