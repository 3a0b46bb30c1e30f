/*
 * Holds a feedback-list reply: an int status code, a message, and a data object whose list has one
 * entry per feedback, each made of five strings. Nothing in these classes assigns a field, so each
 * getter yields null or 0 unless the fields were filled reflectively.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class FeedbackListBean {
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
        /**
         * getFeedbacks hands back this very list, not a copy, so a caller that edits it changes
         * the bean itself.
         */
        private List<FeedbacksBean> feedbacks;

        public List<FeedbacksBean> getFeedbacks() {
            return feedbacks;
        }

        public static class FeedbacksBean {
            private String createTime;
            private String feedbackId;
            private String feedbackStatus;
            private String feedbackType;
            private String submitContent;

            public String getCreateTime() {
                return createTime;
            }

            public String getFeedbackId() {
                return feedbackId;
            }

            public String getFeedbackStatus() {
                return feedbackStatus;
            }

            public String getFeedbackType() {
                return feedbackType;
            }

            public String getSubmitContent() {
                return submitContent;
            }
        }
    }
}
