/*
 * Reply holding an int code and a data part with the account's hasPin and realName strings.
 */
package post.cn.zoomshare.bean;

public class AccountBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * hasPin is held as text, not as a boolean flag.
         */
        private String hasPin;
        private String realName;

        public String getHasPin() {
            return hasPin;
        }

        public String getRealName() {
            return realName;
        }
    }
}
