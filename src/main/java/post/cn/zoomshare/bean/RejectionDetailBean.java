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

        public static class ValueBean {
            private String applyState;
            private String cancelReason;
            private String createTime;
            private String expressName;
            private String linker;
            private String numbers;
            private String rejectImg;
            private String telephone;

            public String getApplyState() {
                return applyState;
            }

            public String getCancelReason() {
                return cancelReason;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getRejectImg() {
                return rejectImg;
            }

            public String getTelephone() {
                return telephone;
            }
        }
    }
}
