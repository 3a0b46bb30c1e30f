/*
 * Carries a routing reply whose data holds a time string and two separate lists of the same nested
 * entry type, each entry being content, time and state strings.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class LogisticsRoutingBean {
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
         * Shares its element type with the list below, so code written for the entries of one list
         * works for the entries of the other without conversion.
         */
        private List<ZoomgoListBean> kuaiDiNiao;
        private String takeTime;
        private List<ZoomgoListBean> zoomgoList;

        public List<ZoomgoListBean> getKuaiDiNiao() {
            return kuaiDiNiao;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public List<ZoomgoListBean> getZoomgoList() {
            return zoomgoList;
        }

        public static class ZoomgoListBean {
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
