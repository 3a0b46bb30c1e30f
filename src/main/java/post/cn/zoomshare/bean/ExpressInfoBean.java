/*
 * Holds a code, a message and a data object wrapping one express entry with a logo, a name and an
 * int isReward.
 */
package post.cn.zoomshare.bean;

public class ExpressInfoBean {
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
        private ExpressBean express;

        public ExpressBean getExpress() {
            return express;
        }

        public static class ExpressBean {
            private String expressLogo;
            private String expressName;
            /**
             * isReward is an int rather than a boolean, so callers test a number; an unset value
             * reads 0.
             */
            private int isReward;

            public String getExpressLogo() {
                return expressLogo;
            }

            public String getExpressName() {
                return expressName;
            }

            public int getIsReward() {
                return isReward;
            }
        }
    }
}
