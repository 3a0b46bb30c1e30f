/*
 * Wraps a list of per-express profit rows, each an express name with a profit string.
 * ReportTimeBean reuses the row type for its detail lists.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ReportProfitDetail {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String expressName;
            /**
             * The profit is a string, so summing rows needs parsing first, and the parse fails on
             * null or non-numeric text.
             */
            private String profit;

            public String getExpressName() {
                return expressName;
            }

            public String getProfit() {
                return profit;
            }
        }
    }
}
