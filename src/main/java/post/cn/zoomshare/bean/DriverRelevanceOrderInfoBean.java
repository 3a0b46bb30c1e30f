/*
 * Holds a code, a message and a data object whose info list gives order entries, each with an
 * express name, send id, send type, waybill number, time to send and an int store status.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverRelevanceOrderInfoBean {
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
        private List<InfoBean> info;

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String expressName;
            private String sendId;
            private String sendType;
            /**
             * storeStatus is a primitive int, so a missing value reads 0; the class gives its
             * values no meaning, and callers decide how each number is shown.
             */
            private int storeStatus;
            private String toSendTime;
            private String waybillNo;

            public String getExpressName() {
                return expressName;
            }

            public String getSendId() {
                return sendId;
            }

            public String getSendType() {
                return sendType;
            }

            public int getStoreStatus() {
                return storeStatus;
            }

            public String getToSendTime() {
                return toSendTime;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }
    }
}
