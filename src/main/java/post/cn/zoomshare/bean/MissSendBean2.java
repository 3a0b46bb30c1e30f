/*
 * Models a response whose entries sit two list levels deep, reached as
 * getData().getList().getList(). Each level returns null if it was never assigned. The entry type
 * ListEntity is declared at the top level, not inside ListBean.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MissSendBean2 {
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
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        /**
         * A wrapper around the entry list rather than a list itself. The double getList call is
         * needed to reach the entries.
         */
        public static class ListBean {
            private List<ListEntity> list;

            public List<ListEntity> getList() {
                return list;
            }
        }
    }

    public static class ListEntity {
        private String id;
        private String numbers;
        private String pname;
        /**
         * state is an int while stateTime is a string. Nothing here parses the time or limits the
         * state's range.
         */
        private int state;
        private String stateTime;

        public String getId() {
            return id;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getPname() {
            return pname;
        }

        public int getState() {
            return state;
        }

        public String getStateTime() {
            return stateTime;
        }
    }
}
