/*
 * Response with two levels named list: data.list is a ListBeanX wrapper, and its own list holds
 * entries with earnings, express name, express numbers, a picture URL and a post-out time.
 * Reaching the entries takes getData().getList().getList(), with a null check at each step because
 * any level can be missing.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SpecsIncomeDetailBean {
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
        private ListBeanX list;

        public ListBeanX getList() {
            return list;
        }

        /**
         * Wrapper whose only member is the inner list; its name keeps it apart from the ListBean
         * class nested inside.
         */
        public static class ListBeanX {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * Earnings is text, so parse it before summing.
                 */
                private String earnings;
                private String expressName;
                private String expressNumbers;
                private String pictureUrl;
                private String postOutTime;

                public String getEarnings() {
                    return earnings;
                }

                public String getExpressName() {
                    return expressName;
                }

                public String getExpressNumbers() {
                    return expressNumbers;
                }

                public String getPictureUrl() {
                    return pictureUrl;
                }

                public String getPostOutTime() {
                    return postOutTime;
                }
            }
        }
    }
}
