/*
 * Holds a result made of an int code, a message and a data object. The data object holds only a
 * list of linked question entries, each with a complaint type, creation time, handle state and id.
 * Nothing in this class assigns its fields, so each getter returns null or 0 until something fills
 * them.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ComplaintRecordBean {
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
        private List<LinkedQuestionListBean> linkedQuestionList;

        public List<LinkedQuestionListBean> getLinkedQuestionList() {
            return linkedQuestionList;
        }

        public static class LinkedQuestionListBean {
            private String complainType;
            private String createTime;
            /**
             * handleState is a primitive int, so an unset state reads 0 and cannot be told apart
             * from a real 0.
             */
            private int handleState;
            private String id;

            public String getComplainType() {
                return complainType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getHandleState() {
                return handleState;
            }

            public String getId() {
                return id;
            }
        }
    }
}
