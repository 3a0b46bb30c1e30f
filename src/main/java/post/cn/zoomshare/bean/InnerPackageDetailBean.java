/*
 * Models a detail reply for one item. Its data carries the item's own fields in value, a time
 * string, a list of records that each have a type, a response code and a send time, and a list of
 * logistics entries. The logistics entries reuse the shared top-level LogisticsInfoBean type,
 * while the records use a nested type local to this class. Every getter returns its field
 * directly, which is null or 0 if never filled.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class InnerPackageDetailBean {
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
        /**
         * Typed with the shared LogisticsInfoBean, so the same entry class serves this list and
         * the list in InventoryDetailBean.
         */
        private List<LogisticsInfoBean> logistics;
        private String takeTime;
        private ValueBean value;

        public List<ListBean> getList() {
            return list;
        }

        public List<LogisticsInfoBean> getLogistics() {
            return logistics;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public ValueBean getValue() {
            return value;
        }

        public static class ListBean {
            /**
             * The only int field in these nested types; an entry lacking it reads as 0, which
             * cannot be told apart from an explicit 0.
             */
            private int msgType;
            private String responsecode;
            private String sendtime;

            public int getMsgType() {
                return msgType;
            }

            public String getResponsecode() {
                return responsecode;
            }

            public String getSendtime() {
                return sendtime;
            }
        }

        public static class ValueBean {
            private String id;
            /**
             * A string here, whereas InnerPackageListBean keeps isReward as an int, so code that
             * moves the value between the two must convert it.
             */
            private String isReward;
            private String linker;
            private String numbers;
            private String peopletime;
            private String pname;
            private String retentionTime;
            private String takecode;
            private String telphone;

            public String getId() {
                return id;
            }

            public String getIsReward() {
                return isReward;
            }

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPeopletime() {
                return peopletime;
            }

            public String getPname() {
                return pname;
            }

            public String getRetentionTime() {
                return retentionTime;
            }

            public String getTakecode() {
                return takecode;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
