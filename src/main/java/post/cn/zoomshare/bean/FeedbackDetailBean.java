/*
 * Holds one feedback thread: the original feedback, a reply list, a contact phone and a canReply
 * flag. The feedback carries a type, text, a time and four image fields. Each reply carries its
 * creator id, a time, text and a list of image strings, so feedback images are fixed fields while
 * reply images are a list of any length.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class FeedbackDetailBean {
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
         * canReply is a primitive boolean read through getCanReply rather than isCanReply; it is
         * false whenever it was never set.
         */
        private boolean canReply;
        private FeedbackBean feedback;
        private String phone;
        private List<ReplyListBean> replyList;

        public boolean getCanReply() {
            return canReply;
        }

        public FeedbackBean getFeedback() {
            return feedback;
        }

        public String getPhone() {
            return phone;
        }

        public List<ReplyListBean> getReplyList() {
            return replyList;
        }

        public static class FeedbackBean {
            private String createTime;
            private String feedbackType;
            /**
             * The four image fields are declared out of order; getImageOne through getImageFour
             * each return the field of the same name, and any of them may be null.
             */
            private String imageFour;
            private String imageOne;
            private String imageThree;
            private String imageTwo;
            private String submitContent;

            public String getCreateTime() {
                return createTime;
            }

            public String getFeedbackType() {
                return feedbackType;
            }

            public String getImageFour() {
                return imageFour;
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

            public String getSubmitContent() {
                return submitContent;
            }
        }

        public static class ReplyListBean {
            private String createId;
            private String createTime;
            private String replyContent;
            /**
             * The getter returns the stored list, which may be null or empty; check both before
             * indexing.
             */
            private List<String> replyImages;

            public String getCreateId() {
                return createId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public List<String> getReplyImages() {
                return replyImages;
            }
        }
    }
}
