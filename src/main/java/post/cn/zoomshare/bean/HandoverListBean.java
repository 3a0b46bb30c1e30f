/*
 * Models a handover-list reply whose items sit two levels down, reached through
 * getData().getList().getList(). Any link in that chain may be null, so each step needs its own
 * check.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class HandoverListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This field holds the ListBeanX wrapper, not the items; the items are in the inner list
         * inside that wrapper.
         */
        private ListBeanX list;

        public ListBeanX getList() {
            return list;
        }

        public static class ListBeanX {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String id;
                private String launchTime;
                private String number;
                /**
                 * All four item fields are strings, and the getters return them unchanged.
                 */
                private String ptaways;

                public String getId() {
                    return id;
                }

                public String getLaunchTime() {
                    return launchTime;
                }

                public String getNumber() {
                    return number;
                }

                public String getPtaways() {
                    return ptaways;
                }
            }
        }
    }
}
