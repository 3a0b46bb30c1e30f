/*
 * Models a rejection detail response. Its data carries a logistics trace list, the rejection
 * record itself and a take time. It is reached through getData() and then one of its three
 * getters.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class RejectionDetailBean {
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
        private List<LogisticsInfoBean> logistics;
        private ValueBean ptawayReject;
        private String takeTime;

        public List<LogisticsInfoBean> getLogistics() {
            return logistics;
        }

        public ValueBean getPtawayReject() {
            return ptawayReject;
        }

        public String getTakeTime() {
            return takeTime;
        }

        /**
         * Adds applyState and a reject image string to what MailApplyInfoBean holds. applyState
         * here is a string, while RejectionInfoBean keeps its applyState as an int.
         */
        public static class ValueBean extends MailApplyInfoBean {
            private String applyState;
            private String rejectImg;

            public String getApplyState() {
                return applyState;
            }

            public String getRejectImg() {
                return rejectImg;
            }
        }
    }
}
