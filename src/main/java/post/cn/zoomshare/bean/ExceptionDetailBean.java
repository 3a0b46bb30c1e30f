/*
 * Holds a code, a message and a data object with a logistics list, a take time and ptawayUnusual.
 * The ValueBean type of ptawayUnusual extends MailApplyInfoBean and adds an apply reason, an apply
 * type, a post state and an image.
 */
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

        public static class ValueBean extends MailApplyInfoBean {
            private String applyReason;
            private int applyType;
            /**
             * postState here is a String, while ExceptionInfoBean.postState is an int, so the two
             * need a conversion before they can be compared.
             */
            private String postState;
            private String unusualImg;

            public String getApplyReason() {
                return applyReason;
            }

            public int getApplyType() {
                return applyType;
            }

            public String getPostState() {
                return postState;
            }

            public String getUnusualImg() {
                return unusualImg;
            }
        }
    }
}
