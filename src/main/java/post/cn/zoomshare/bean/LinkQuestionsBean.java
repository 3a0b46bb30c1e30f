/*
 * Models a reply listing linked questions, each carrying its own nested list of handling records,
 * so the data forms two levels of lists. A caller walks it through getData(), then
 * getLinkedQuestionList(), then each item's getLinkQuestionRecordList(), and any of these may
 * return null. All leaf values are strings.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class LinkQuestionsBean {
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
            private String complainReason;
            private String complainType;
            private String createTime;
            private String dutySubject;
            private String dutyUserName;
            /**
             * A per-item list: each question owns its records, so an empty or missing list here
             * says nothing about any other item.
             */
            private List<LinkQuestionRecordListBean> linkQuestionRecordList;
            private String postName;
            private String ptawayType;

            public String getComplainReason() {
                return complainReason;
            }

            public String getComplainType() {
                return complainType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDutySubject() {
                return dutySubject;
            }

            public String getDutyUserName() {
                return dutyUserName;
            }

            public List<LinkQuestionRecordListBean> getLinkQuestionRecordList() {
                return linkQuestionRecordList;
            }

            public String getPostName() {
                return postName;
            }

            public String getPtawayType() {
                return ptawayType;
            }

            public static class LinkQuestionRecordListBean {
                /**
                 * Each record pairs a handling result with a time string and a user string; the
                 * records stay in whatever order the list holds, since nothing here sorts them.
                 */
                private String handleResult;
                private String recordTime;
                private String recordUser;

                public String getHandleResult() {
                    return handleResult;
                }

                public String getRecordTime() {
                    return recordTime;
                }

                public String getRecordUser() {
                    return recordUser;
                }
            }
        }
    }
}
