/*
 * Models a response whose entries sit two list levels deep, reached as
 * getData().getList().getList(). Unlike the other envelopes here, it has no message field, only
 * code and data.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class QuestionInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBeanX list;

        public ListBeanX getList() {
            return list;
        }

        /**
         * A wrapper around the entry list, named ListBeanX so it can hold the inner ListBean type
         * without a clash.
         */
        public static class ListBeanX {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String createTime;
                /**
                 * handleState is an int, while createTime is a string. Nothing here parses the
                 * time or limits the state's range.
                 */
                private int handleState;
                private String id;
                private String numbers;
                private String pname;

                public String getCreateTime() {
                    return createTime;
                }

                public int getHandleState() {
                    return handleState;
                }

                public String getId() {
                    return id;
                }

                public String getNumbers() {
                    return numbers;
                }

                public String getPname() {
                    return pname;
                }
            }
        }
    }
}
