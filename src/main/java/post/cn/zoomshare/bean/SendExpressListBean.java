/*
 * Read-only response of a code, a message and a data result list. Each entry gives a waybill
 * number with the put-in time and user, all as strings. Getters return fields directly, so the
 * list may be null and is shared, not copied.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SendExpressListBean {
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
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            /**
             * Time is text with no format enforced, so sorting on it follows string order unless
             * parsed.
             */
            private String putInTime;
            private String putInUser;
            private String waybillNo;

            public String getPutInTime() {
                return putInTime;
            }

            public String getPutInUser() {
                return putInUser;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }
    }
}
