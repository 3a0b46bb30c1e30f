/*
 * Response shape with a code and data holding a result list. Each entry pairs an express id and
 * name with a count kept as text. No setters exist, and getResult returns the stored list or null.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SendExpressCountDetailBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            /**
             * Text, so totals need parsing first, and the caller must handle null or non-numeric
             * values.
             */
            private String count;
            private String expressId;
            private String expressName;

            public String getCount() {
                return count;
            }

            public String getExpressId() {
                return expressId;
            }

            public String getExpressName() {
                return expressName;
            }
        }
    }
}
