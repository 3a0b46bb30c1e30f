/*
 * Wraps a list of remarks in an envelope whose code is a string. Each remark has a time, an author
 * name and its text.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class RemarkInfoBean {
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
        private List<PtawayRemarkListBean> ptawayRemarkList;

        public List<PtawayRemarkListBean> getPtawayRemarkList() {
            return ptawayRemarkList;
        }

        /**
         * All three values are strings. Ordering by remarkTime compares text unless the caller
         * parses it first.
         */
        public static class PtawayRemarkListBean {
            private String remarkTime;
            private String remarkUserName;
            private String waybillRemark;

            public String getRemarkTime() {
                return remarkTime;
            }

            public String getRemarkUserName() {
                return remarkUserName;
            }

            public String getWaybillRemark() {
                return waybillRemark;
            }
        }
    }
}
