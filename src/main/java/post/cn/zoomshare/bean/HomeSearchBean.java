/*
 * Wraps a search reply: a code, a message, and a data object listing matching records, each made
 * of ten string fields. Unlike most envelopes in this package, code is a String, so a success
 * check has to compare text rather than ints.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class HomeSearchBean {
    /**
     * Being a String, it is null when absent, so any string comparison on it must guard against
     * that null.
     */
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * This field, isLeak, postAudit and queueState all look like flags but are strings
             * too, so a value absent from the source reads as null rather than as false or 0.
             */
            private String abnormal;
            private String address;
            private String dataType;
            private String id;
            private String isLeak;
            private String linker;
            private String numbers;
            private String postAudit;
            private String queueState;
            private String telphone;

            public String getAbnormal() {
                return abnormal;
            }

            public String getAddress() {
                return address;
            }

            public String getDataType() {
                return dataType;
            }

            public String getId() {
                return id;
            }

            public String getIsLeak() {
                return isLeak;
            }

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPostAudit() {
                return postAudit;
            }

            public String getQueueState() {
                return queueState;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
