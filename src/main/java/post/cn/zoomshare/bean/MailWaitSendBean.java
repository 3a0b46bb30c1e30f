/*
 * Models a response envelope of code, data and message whose data holds the list of orders waiting
 * to be sent. Each order is a flat SendOrderListBean. Callers reach it through
 * getData().getSendOrderList(), and any level is null if it was never assigned.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MailWaitSendBean {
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

    /**
     * Only wraps the order list. getSendOrderList returns the stored list itself, so edits to it
     * change this object.
     */
    public static class DataBean {
        private List<SendOrderListBean> sendOrderList;

        public List<SendOrderListBean> getSendOrderList() {
            return sendOrderList;
        }

        /**
         * One pending send order. Almost every field is read-only from outside, so its values come
         * only from how the object was built.
         */
        public static class SendOrderListBean {
            private String createTime;
            private String expressId;
            private String idcard;
            private String isSchedule;
            /**
             * payStatus and printCount are ints, while sendStatus, sendType and isSchedule are
             * strings. Compare each by its own type.
             */
            private int payStatus;
            private String postId;
            private String postPhone;
            private String postUser;
            private int printCount;
            private String recipientsCity;
            private String recipientsId;
            /**
             * select and xz are the only fields with setters, so they can change after the object
             * is built while the rest stay as loaded. select starts false.
             */
            private boolean select;
            private String sendId;
            private String sendStatus;
            private String sendType;
            private String senderAddress;
            private String senderId;
            private String senderPhone;
            private String waybillNo;
            private String xz;

            public String getCreateTime() {
                return createTime;
            }

            public String getExpressId() {
                return expressId;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getIsSchedule() {
                return isSchedule;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getPostUser() {
                return postUser;
            }

            public int getPrintCount() {
                return printCount;
            }

            public String getRecipientsCity() {
                return recipientsCity;
            }

            public String getRecipientsId() {
                return recipientsId;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getSendId() {
                return sendId;
            }

            public String getSendStatus() {
                return sendStatus;
            }

            public String getSendType() {
                return sendType;
            }

            public String getSenderAddress() {
                return senderAddress;
            }

            public String getSenderId() {
                return senderId;
            }

            public String getSenderPhone() {
                return senderPhone;
            }

            public String getWaybillNo() {
                return waybillNo;
            }

            public String getXz() {
                return xz;
            }

            public void setXz(String xz) {
                this.xz = xz;
            }
        }
    }
}
