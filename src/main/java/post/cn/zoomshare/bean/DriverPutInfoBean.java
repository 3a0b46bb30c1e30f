/*
 * Holds a code, a message and a data object with two lists of the same OperationBean type,
 * putSendOperation and takeSendOperation, so code written for one element type serves both lists.
 * Each operation has an id, a time, a remark and three image strings.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverPutInfoBean {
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
        private List<OperationBean> putSendOperation;
        private List<OperationBean> takeSendOperation;

        public List<OperationBean> getPutSendOperation() {
            return putSendOperation;
        }

        public List<OperationBean> getTakeSendOperation() {
            return takeSendOperation;
        }

        public static class OperationBean {
            private String createTime;
            /**
             * The three images are separate fields, not a list; getImageOne, getImageTwo and
             * getImageThree return the fields of the same name, and any of them may be null, so
             * check each before loading it.
             */
            private String imageOne;
            private String imageThree;
            private String imageTwo;
            private String operationId;
            private String remark;

            public String getCreateTime() {
                return createTime;
            }

            public String getImageOne() {
                return imageOne;
            }

            public String getImageThree() {
                return imageThree;
            }

            public String getImageTwo() {
                return imageTwo;
            }

            public String getOperationId() {
                return operationId;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
