/*
 * Holds a code, a message and a data object listing delivery entries; each entry carries an id,
 * launch time, numbers, pname, send type and an int postAudit.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverDeliveryListBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String launchTime;
            private String numbers;
            private String pname;
            /**
             * postAudit is a primitive int, so an entry without a value reads 0; this class
             * attaches no meaning to any of its values.
             */
            private int postAudit;
            private String sendType;

            public String getId() {
                return id;
            }

            public String getLaunchTime() {
                return launchTime;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPname() {
                return pname;
            }

            public int getPostAudit() {
                return postAudit;
            }

            public String getSendType() {
                return sendType;
            }
        }
    }
}
