/*
 * Response of income statistics. Data holds two IncomeBean lists, beforeData and currentData, a
 * downIncomeAmount string, and a top list of spec names with their income. There are no setters,
 * and each list getter returns the stored list or null. Nothing here links the two IncomeBean
 * lists, so their lengths are not kept equal.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class StatisticsIncomeDataBean {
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
        private List<IncomeBean> beforeData;
        private List<IncomeBean> currentData;
        private String downIncomeAmount;
        private List<TopListBean> topList;

        public List<IncomeBean> getBeforeData() {
            return beforeData;
        }

        public List<IncomeBean> getCurrentData() {
            return currentData;
        }

        public String getDownIncomeAmount() {
            return downIncomeAmount;
        }

        public List<TopListBean> getTopList() {
            return topList;
        }

        public static class TopListBean {
            /**
             * Income is text and needs parsing before comparing or ranking.
             */
            private String specsIncome;
            private String specsName;

            public String getSpecsIncome() {
                return specsIncome;
            }

            public String getSpecsName() {
                return specsName;
            }
        }
    }
}
