/*
 * Response of income by spec. Data gives a total count and total income as strings, plus a list of
 * entries, each with a spec name, its income and an income rate. There are no setters, and the
 * list getter returns the stored list or null.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SpecsIncomeBean {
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
        private List<SpecsListBean> specsList;
        /**
         * The totals are stored as text, and nothing here derives them from or ties them to the
         * list entries.
         */
        private String totalCount;
        private String totalIncome;

        public List<SpecsListBean> getSpecsList() {
            return specsList;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public static class SpecsListBean {
            /**
             * Rate is text, so no range is enforced.
             */
            private String incomeRate;
            private String specsIncome;
            private String specsName;

            public String getIncomeRate() {
                return incomeRate;
            }

            public String getSpecsIncome() {
                return specsIncome;
            }

            public String getSpecsName() {
                return specsName;
            }
        }
    }
}
