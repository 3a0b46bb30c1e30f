/*
 * Read-only response whose data carries a count, an express label, a post number and a list of
 * entries. Each entry has numbers, people and a peopletime string. No setters exist, and getters
 * return fields directly, so the list may be null.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SortingListDetailBean {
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
         * Count is text, not an int, and is stored apart from the list, so nothing here keeps it
         * equal to the list size.
         */
        private String count;
        private String express;
        private List<ListBean> list;
        private String postnumber;

        public String getCount() {
            return count;
        }

        public String getExpress() {
            return express;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getPostnumber() {
            return postnumber;
        }

        public static class ListBean {
            private String numbers;
            private String people;
            private String peopletime;

            public String getNumbers() {
                return numbers;
            }

            public String getPeople() {
                return people;
            }

            public String getPeopletime() {
                return peopletime;
            }
        }
    }
}
