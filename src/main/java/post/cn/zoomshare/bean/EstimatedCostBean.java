/*
 * Holds a code, a message and a data object with two lists of Double, costPriceList and
 * estimatedCostList.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class EstimatedCostBean {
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
         * Elements are boxed Double, so unboxing a null element into a double throws
         * NullPointerException.
         */
        private List<Double> costPriceList;
        private List<Double> estimatedCostList;

        public List<Double> getCostPriceList() {
            return costPriceList;
        }

        public List<Double> getEstimatedCostList() {
            return estimatedCostList;
        }
    }
}
