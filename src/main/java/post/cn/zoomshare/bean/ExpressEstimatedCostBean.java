package post.cn.zoomshare.bean;

import java.util.List;

/**
 * Response wrapper for an estimated-cost query. code is an int here, while ExpressListBean holds
 * it as a String, so the two cannot share a code check without a conversion.
 */
public class ExpressEstimatedCostBean {
    private String functionID;
    private String message;
    private int code;
    /**
     * Declared as Object, so its runtime type is whatever was stored; check it with instanceof
     * before casting.
     */
    private Object status;
    /**
     * Null until set; callers must null-check it before reaching templateResult.
     */
    private DataBean data;

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, which is not the same as an empty list; callers that iterate must handle
         * both.
         */
        private List<TemplateResultBean> templateResult;

        public List<TemplateResultBean> getTemplateResult() {
            return templateResult;
        }

        public void setTemplateResult(List<TemplateResultBean> templateResult) {
            this.templateResult = templateResult;
        }

        public static class TemplateResultBean {
            private String upExpressId;
            private String expressName;
            private String biztypeId;
            private String biztypeName;
            /**
             * Held as a double, not an int, so a switch or int comparison on it needs an explicit
             * conversion.
             */
            private double sendType;
            /**
             * Every numeric field in this class is a primitive double. An unset value reads as 0.0
             * and cannot be told apart from a real zero weight or cost.
             */
            private double weight;
            private double estimatedCost;
            private double costPrice;
            private double firstHeavyWeight;
            private double firstHeavyPrice;
            private double firstHeavyCost;
            private double continuedHeavyWeight;
            private double continuedHeavyBase;
            private double continuedHeavyPrice;
            private double continuedHeavyCost;
            /**
             * With the accessors isSelect() and setSelect(), the JavaBeans property name is
             * "select", not "isSelect". Defaults to false.
             */
            private boolean isSelect;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public String getUpExpressId() {
                return upExpressId;
            }

            public void setUpExpressId(String upExpressId) {
                this.upExpressId = upExpressId;
            }

            public String getExpressName() {
                return expressName;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public String getBiztypeId() {
                return biztypeId;
            }

            public void setBiztypeId(String biztypeId) {
                this.biztypeId = biztypeId;
            }

            public String getBiztypeName() {
                return biztypeName;
            }

            public void setBiztypeName(String biztypeName) {
                this.biztypeName = biztypeName;
            }

            public double getSendType() {
                return sendType;
            }

            public void setSendType(double sendType) {
                this.sendType = sendType;
            }

            public double getWeight() {
                return weight;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }

            public double getEstimatedCost() {
                return estimatedCost;
            }

            public void setEstimatedCost(double estimatedCost) {
                this.estimatedCost = estimatedCost;
            }

            public double getCostPrice() {
                return costPrice;
            }

            public void setCostPrice(double costPrice) {
                this.costPrice = costPrice;
            }

            public double getFirstHeavyWeight() {
                return firstHeavyWeight;
            }

            public void setFirstHeavyWeight(double firstHeavyWeight) {
                this.firstHeavyWeight = firstHeavyWeight;
            }

            public double getFirstHeavyPrice() {
                return firstHeavyPrice;
            }

            public void setFirstHeavyPrice(double firstHeavyPrice) {
                this.firstHeavyPrice = firstHeavyPrice;
            }

            public double getFirstHeavyCost() {
                return firstHeavyCost;
            }

            public void setFirstHeavyCost(double firstHeavyCost) {
                this.firstHeavyCost = firstHeavyCost;
            }

            public double getContinuedHeavyWeight() {
                return continuedHeavyWeight;
            }

            public void setContinuedHeavyWeight(double continuedHeavyWeight) {
                this.continuedHeavyWeight = continuedHeavyWeight;
            }

            public double getContinuedHeavyBase() {
                return continuedHeavyBase;
            }

            public void setContinuedHeavyBase(double continuedHeavyBase) {
                this.continuedHeavyBase = continuedHeavyBase;
            }

            public double getContinuedHeavyPrice() {
                return continuedHeavyPrice;
            }

            public void setContinuedHeavyPrice(double continuedHeavyPrice) {
                this.continuedHeavyPrice = continuedHeavyPrice;
            }

            public double getContinuedHeavyCost() {
                return continuedHeavyCost;
            }

            public void setContinuedHeavyCost(double continuedHeavyCost) {
                this.continuedHeavyCost = continuedHeavyCost;
            }
        }
    }
}
