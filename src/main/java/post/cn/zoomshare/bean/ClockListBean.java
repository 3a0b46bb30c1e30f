/*
 * Reply with an int code, a message and data listing clock records, each with an image, place,
 * time and type, all Strings.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ClockListBean {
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
         * Reached with getData().getList(); null until set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One record; clockType is text, so comparing types means comparing strings, and clockTime
         * is not parsed here.
         */
        public static class ListBean {
            private String clockImg;
            private String clockPlace;
            private String clockTime;
            private String clockType;

            public String getClockImg() {
                return clockImg;
            }

            public String getClockPlace() {
                return clockPlace;
            }

            public String getClockTime() {
                return clockTime;
            }

            public String getClockType() {
                return clockType;
            }
        }
    }
}
