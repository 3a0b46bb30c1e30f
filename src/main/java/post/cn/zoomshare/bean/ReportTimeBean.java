/*
 * Models profit grouped by time. Each ListEntity holds a time, a total profit string and a detail
 * list of ReportProfitDetail.DataBean.ListBean rows. The entities are reached through
 * getData().getList().
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ReportTimeBean {
    private int code;
    private DataEntity data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /**
             * Reuses the row type from ReportProfitDetail, so both responses share one shape for
             * per-express rows.
             */
            private List<ReportProfitDetail.DataBean.ListBean> detailList;
            /**
             * Kept apart from detailList. Nothing here checks that this total equals the sum of
             * the detail rows.
             */
            private String profit;
            private String time;

            public List<ReportProfitDetail.DataBean.ListBean> getDetailList() {
                return detailList;
            }

            /**
             * The only setter in the class. It stores the given list itself, so a caller can
             * attach or replace details after loading.
             */
            public void setDetailList(List<ReportProfitDetail.DataBean.ListBean> detailList) {
                this.detailList = detailList;
            }

            public String getProfit() {
                return profit;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
