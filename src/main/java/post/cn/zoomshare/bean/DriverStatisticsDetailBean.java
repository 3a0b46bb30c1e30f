/*
 * Holds a code, a message and a data object whose resultList gives detail rows, each with a post
 * name, number, creation time and count.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverStatisticsDetailBean {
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
        private List<ResultListBean> resultList;

        public List<ResultListBean> getResultList() {
            return resultList;
        }

        public static class ResultListBean {
            /**
             * count is a string, so sorting rows by it compares text: "10" sorts before "9" unless
             * it is parsed to a number first.
             */
            private String count;
            private String createTime;
            private String number;
            private String postName;

            public String getCount() {
                return count;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getNumber() {
                return number;
            }

            public String getPostName() {
                return postName;
            }
        }
    }
}
