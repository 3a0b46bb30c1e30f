/*
 * Holds a freight template detail reply. An envelope with function ID, message and code wraps a
 * DataBean that has one down-direction template and three lists of up-direction templates. The
 * down template carries its id, sorting model, express name and a list of spec entries with a
 * brokerage value, and each up template carries province and weight pricing fields. Every method
 * is a getter or setter that stores or returns a field unchanged, so lists are shared by reference
 * and nothing is validated or computed.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class TemplateDetailBean {

    private String functionID;
    private String message;
    /**
     * Primitive code reads 0 until setCode runs; unlike the statistics and stock replies in this
     * package, this envelope has no status field.
     */
    private int code;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A single object rather than a list, so it is null until set, while the three
         * up-direction fields are lists that may each be null or empty on their own.
         */
        private DownFreightTemplateBean downFreightTemplate;
        /**
         * The cold, ordinary and fresh lists all use UpFreightTemplateBean, and the element has no
         * field naming its category, so which list holds an element is the only thing that tells
         * them apart.
         */
        private List<UpFreightTemplateBean> upColdFreightTemplate;
        private List<UpFreightTemplateBean> upFreightTemplate;
        private List<UpFreightTemplateBean> upFreshFreightTemplate;

        public List<UpFreightTemplateBean> getUpFreshFreightTemplate() {
            return upFreshFreightTemplate;
        }

        public void setUpFreshFreightTemplate(List<UpFreightTemplateBean> upFreshFreightTemplate) {
            this.upFreshFreightTemplate = upFreshFreightTemplate;
        }

        public List<UpFreightTemplateBean> getUpColdFreightTemplate() {
            return upColdFreightTemplate;
        }

        public void setUpColdFreightTemplate(List<UpFreightTemplateBean> upColdFreightTemplate) {
            this.upColdFreightTemplate = upColdFreightTemplate;
        }

        public DownFreightTemplateBean getDownFreightTemplate() {
            return downFreightTemplate;
        }

        public void setDownFreightTemplate(DownFreightTemplateBean downFreightTemplate) {
            this.downFreightTemplate = downFreightTemplate;
        }

        public List<UpFreightTemplateBean> getUpFreightTemplate() {
            return upFreightTemplate;
        }

        public void setUpFreightTemplate(List<UpFreightTemplateBean> upFreightTemplate) {
            this.upFreightTemplate = upFreightTemplate;
        }

        /**
         * Spec entry of the down template: name, description and brokerage, all strings stored as
         * given.
         */
        public static class SpecsInfoBean {

            /**
             * Brokerage is text, so any arithmetic on the amount needs a parse first.
             */
            private String postBrokerage;
            private String specsDesc;
            private String specsName;

            public String getPostBrokerage() {
                return postBrokerage;
            }

            public void setPostBrokerage(String postBrokerage) {
                this.postBrokerage = postBrokerage;
            }

            public String getSpecsDesc() {
                return specsDesc;
            }

            public void setSpecsDesc(String specsDesc) {
                this.specsDesc = specsDesc;
            }

            public String getSpecsName() {
                return specsName;
            }

            public void setSpecsName(String specsName) {
                this.specsName = specsName;
            }
        }

        /**
         * Down-direction template identified by id and holding the spec list; sortingModel and
         * expressName are free strings with no set of allowed values in code.
         */
        public static class DownFreightTemplateBean {

            private String sortingModel;
            private String id;
            private String expressName;
            private List<SpecsInfoBean> specsInfo;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSortingModel() {
                return sortingModel;
            }

            public void setSortingModel(String sortingModel) {
                this.sortingModel = sortingModel;
            }

            public String getExpressName() {
                return expressName;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public List<SpecsInfoBean> getSpecsInfo() {
                return specsInfo;
            }

            public void setSpecsInfo(List<SpecsInfoBean> specsInfo) {
                this.specsInfo = specsInfo;
            }
        }

        /**
         * Pricing row of an up-direction template; all amounts and weights are strings, so a price
         * built from the first-weight and continued-weight parts must parse each one before use.
         */
        public static class UpFreightTemplateBean {
            private String isTakeOrder;
            private String province;
            private String weightUnit;
            private String firstHeavyPrice;
            private String firstHeavyCost;
            private String firstHeavyWeight;
            private String continuedHeavyPrice;
            private String continuedHeavyBase;
            private String continuedHeavyCost;
            /**
             * The field is spelled templeteId, and its getter and setter follow that spelling.
             */
            private String templeteId;
            /**
             * isTransport is an int that reads 0 when never set, whereas isTakeOrder is a String
             * that reads null, so the two flags need different checks for an absent value.
             */
            private int isTransport;

            public String getIsTakeOrder() {
                return isTakeOrder;
            }

            /**
             * Stores the text as given, so any value a caller passes is accepted.
             */
            public void setIsTakeOrder(String isTakeOrder) {
                this.isTakeOrder = isTakeOrder;
            }

            public String getTempleteId() {
                return templeteId;
            }

            public void setTempleteId(String templeteId) {
                this.templeteId = templeteId;
            }

            public int getIsTransport() {
                return isTransport;
            }

            /**
             * Takes any int; no range is enforced here.
             */
            public void setIsTransport(int isTransport) {
                this.isTransport = isTransport;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getWeightUnit() {
                return weightUnit;
            }

            public void setWeightUnit(String weightUnit) {
                this.weightUnit = weightUnit;
            }

            public String getFirstHeavyPrice() {
                return firstHeavyPrice;
            }

            public void setFirstHeavyPrice(String firstHeavyPrice) {
                this.firstHeavyPrice = firstHeavyPrice;
            }

            public String getFirstHeavyCost() {
                return firstHeavyCost;
            }

            public void setFirstHeavyCost(String firstHeavyCost) {
                this.firstHeavyCost = firstHeavyCost;
            }

            public String getFirstHeavyWeight() {
                return firstHeavyWeight;
            }

            public void setFirstHeavyWeight(String firstHeavyWeight) {
                this.firstHeavyWeight = firstHeavyWeight;
            }

            public String getContinuedHeavyPrice() {
                return continuedHeavyPrice;
            }

            public void setContinuedHeavyPrice(String continuedHeavyPrice) {
                this.continuedHeavyPrice = continuedHeavyPrice;
            }

            public String getContinuedHeavyBase() {
                return continuedHeavyBase;
            }

            public void setContinuedHeavyBase(String continuedHeavyBase) {
                this.continuedHeavyBase = continuedHeavyBase;
            }

            public String getContinuedHeavyCost() {
                return continuedHeavyCost;
            }

            public void setContinuedHeavyCost(String continuedHeavyCost) {
                this.continuedHeavyCost = continuedHeavyCost;
            }
        }
    }
}
