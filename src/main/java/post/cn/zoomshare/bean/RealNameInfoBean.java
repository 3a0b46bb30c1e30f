/*
 * Wraps one real-name record in an envelope whose code is a string. The record is reached through
 * getData().getRealName().
 */
package post.cn.zoomshare.bean;

public class RealNameInfoBean {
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
         * This field and a field inside RealNameBean share the name realName.
         * getData().getRealName() returns the wrapper, and calling getRealName() on that returns
         * the name string.
         */
        private RealNameBean realName;

        public RealNameBean getRealName() {
            return realName;
        }

        public static class RealNameBean {
            private String realId;
            private String realIdcard;
            private String realName;

            public String getRealId() {
                return realId;
            }

            public String getRealIdcard() {
                return realIdcard;
            }

            public String getRealName() {
                return realName;
            }
        }
    }
}
