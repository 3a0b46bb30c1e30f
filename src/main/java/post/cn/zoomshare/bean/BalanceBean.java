/*
 * Reply with an int code, a message and data nesting postWallet, whose balance is read through
 * getData().getPostWallet().getWalletBalance().
 */
package post.cn.zoomshare.bean;

public class BalanceBean {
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
        private PostWalletBean postWallet;

        public PostWalletBean getPostWallet() {
            return postWallet;
        }

        public static class PostWalletBean {
            /**
             * Kept as a String, so it must be parsed before any arithmetic.
             */
            private String walletBalance;

            public String getWalletBalance() {
                return walletBalance;
            }
        }
    }
}
