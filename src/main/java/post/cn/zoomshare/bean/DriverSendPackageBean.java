/*
 * Holds a code and a data object listing send package entries. Each entry names a post through
 * postId, postname and postnumber, and also carries an id, a number, a creation time and counts.
 * There is no message field.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverSendPackageBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String createtime;
            private String id;
            /**
             * notptaways and ptaways are strings while toTakeNum is an int; parse the strings
             * before any arithmetic with toTakeNum, since string + int concatenates instead of
             * adding, e.g. "3" + 2 gives "32".
             */
            private String notptaways;
            private String number;
            private String postId;
            private String postname;
            private String postnumber;
            private String ptaways;
            private int toTakeNum;

            public String getCreatetime() {
                return createtime;
            }

            public String getId() {
                return id;
            }

            public String getNotptaways() {
                return notptaways;
            }

            public String getNumber() {
                return number;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostname() {
                return postname;
            }

            public String getPostnumber() {
                return postnumber;
            }

            public String getPtaways() {
                return ptaways;
            }

            public int getToTakeNum() {
                return toTakeNum;
            }
        }
    }
}
