/*
 * Models a routing detail response. Its data holds the express logo and name, the number, a take
 * time and a list of trace steps. The steps are reached through getData().getList().
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class RoutingDetailBean {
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
        private String expressLogo;
        private String expressName;
        /**
         * Each step carries content, a shipping time and a state, all as strings. The list is
         * returned as stored, and nothing here sorts it by time.
         */
        private List<ListBean> list;
        private String numbers;
        private String takeTime;

        public String getExpressLogo() {
            return expressLogo;
        }

        public String getExpressName() {
            return expressName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getTakeTime() {
            return takeTime;
        }

        /**
         * One trace step. Its state is a string, so callers compare its text rather than a number.
         */
        public static class ListBean {
            private String content;
            private String shippingTime;
            private String state;

            public String getContent() {
                return content;
            }

            public String getShippingTime() {
                return shippingTime;
            }

            public String getState() {
                return state;
            }
        }
    }
}
