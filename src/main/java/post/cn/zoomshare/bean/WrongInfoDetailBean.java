/*
 * Read-only shape of an exception-detail response: a numeric code, a message, and data holding an
 * abnormal record, a logistics list and a takeTime string. Callers go through getData() then
 * getAbnormal() or getLogistics(), where each level may be null if the response omitted it.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class WrongInfoDetailBean {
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
        private AbnormalBean abnormal;
        /**
         * logistics may be null or empty; callers check both before showing a trace.
         */
        private List<LogisticsInfoBean> logistics;
        /**
         * takeTime is unparsed text.
         */
        private String takeTime;

        public AbnormalBean getAbnormal() {
            return abnormal;
        }

        public List<LogisticsInfoBean> getLogistics() {
            return logistics;
        }

        public String getTakeTime() {
            return takeTime;
        }

        /**
         * AbnormalBean holds two people's details: linker with telphone, and sortUser with
         * sortUserPhone, plus pname and numbers, all as strings.
         */
        public static class AbnormalBean {
            private String linker;
            private String numbers;
            private String pname;
            private String sortUser;
            private String sortUserPhone;
            private String telphone;

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPname() {
                return pname;
            }

            public String getSortUser() {
                return sortUser;
            }

            public String getSortUserPhone() {
                return sortUserPhone;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
