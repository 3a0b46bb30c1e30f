/*
 * Reply whose code is a String rather than an int, with a message and data nesting walletRealName,
 * which holds an id, idCardName and idCardNo.
 */
package post.cn.zoomshare.bean;

public class AuthInfoBean {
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
        private WalletRealNameBean walletRealName;

        public WalletRealNameBean getWalletRealName() {
            return walletRealName;
        }

        /**
         * Read through getData().getWalletRealName(); either level is null until set, so check
         * both before use.
         */
        public static class WalletRealNameBean {
            private String id;
            private String idCardName;
            private String idCardNo;

            public String getId() {
                return id;
            }

            public String getIdCardName() {
                return idCardName;
            }

            public String getIdCardNo() {
                return idCardNo;
            }
        }
    }
}
