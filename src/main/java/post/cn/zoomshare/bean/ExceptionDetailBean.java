package post.cn.zoomshare.bean;

import java.util.List;

public class ExceptionDetailBean {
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
        private ValueBean ptawayUnusual;
        private String takeTime;

        public List<LogisticsInfoBean> getLogistics() {
            return logistics;
        }

        public ValueBean getPtawayUnusual() {
            return ptawayUnusual;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public static class ValueBean {
            private String applyReason;
            private int applyType;
            private String cancelReason;
            private String createTime;
            private String expressName;
            private String linker;
            private String numbers;
            private String postState;
            private String telephone;
            private String unusualImg;

            public String getApplyReason() {
                return applyReason;
            }

            public int getApplyType() {
                return applyType;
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

            public String getPostState() {
                return postState;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getUnusualImg() {
                return unusualImg;
            }
        }
    }
}
