/*
 * Holds a template information reply. An envelope with function ID, message and code wraps a
 * DataEntity that groups fee settings, proportion settings, two express lists and the freight
 * rules. Fee settings sit in TmpInfoBean as a sorting model plus per-spec fee entries,
 * TemplateBean holds two proportions, and freight rules use the top-level TemplateFreightInfoBean.
 * Every method is a pass-through getter or setter over a field, so nothing is checked or computed
 * and lists are shared by reference.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class TemplateInfoBean {

    private String functionID;
    private String message;
    private int code;
    /**
     * The payload class here is DataEntity rather than a nested DataBean as in the other replies
     * of this package, so code written against one reply's getData() type does not carry over.
     */
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        private TmpInfoBean tmpInfo;
        private TemplateBean template;
        /**
         * The up and down express lists share the element type TemplateUpDownExpressList, so an
         * entry's direction is known only from which of the two fields holds it.
         */
        private List<TemplateUpDownExpressList> upExpressList;
        private List<TemplateUpDownExpressList> downExpressList;
        /**
         * Freight rules reuse the top-level TemplateFreightInfoBean rather than a nested class, so
         * a change to that class changes how this reply holds its rules too.
         */
        private List<TemplateFreightInfoBean> freightInfo;

        public TmpInfoBean getTmpInfo() {
            return tmpInfo;
        }

        public void setTmpInfo(TmpInfoBean tmpInfo) {
            this.tmpInfo = tmpInfo;
        }

        public TemplateBean getTemplate() {
            return template;
        }

        public void setTemplate(TemplateBean template) {
            this.template = template;
        }

        public List<TemplateUpDownExpressList> getUpExpressList() {
            return upExpressList;
        }

        public void setUpExpressList(List<TemplateUpDownExpressList> upExpressList) {
            this.upExpressList = upExpressList;
        }

        public List<TemplateUpDownExpressList> getDownExpressList() {
            return downExpressList;
        }

        public void setDownExpressList(List<TemplateUpDownExpressList> downExpressList) {
            this.downExpressList = downExpressList;
        }

        public List<TemplateFreightInfoBean> getFreightInfo() {
            return freightInfo;
        }

        public void setFreightInfo(List<TemplateFreightInfoBean> freightInfo) {
            this.freightInfo = freightInfo;
        }

        /**
         * Per-spec fee entry with id, name, description and separate online and offline income
         * strings, each stored as given, so whoever needs amounts must parse them.
         */
        public static class SpecsFeeListBean {

            private String id;
            private String specsDesc;
            private String offlinePostIncome;
            private String postOnlineIncome;
            private String specsName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSpecsName() {
                return specsName;
            }

            public void setSpecsName(String specsName) {
                this.specsName = specsName;
            }

            public String getSpecsDesc() {
                return specsDesc;
            }

            public void setSpecsDesc(String specsDesc) {
                this.specsDesc = specsDesc;
            }

            public String getPostOnlineIncome() {
                return postOnlineIncome;
            }

            public void setPostOnlineIncome(String postOnlineIncome) {
                this.postOnlineIncome = postOnlineIncome;
            }

            public String getOfflinePostIncome() {
                return offlinePostIncome;
            }

            public void setOfflinePostIncome(String offlinePostIncome) {
                this.offlinePostIncome = offlinePostIncome;
            }
        }

        /**
         * Fee settings: a sorting model string kept alongside the list of spec fee entries, and
         * either may be null until set.
         */
        public static class TmpInfoBean {

            private String sortingModel;
            private List<SpecsFeeListBean> specsFeeList;

            public String getSortingModel() {
                return sortingModel;
            }

            public void setSortingModel(String sortingModel) {
                this.sortingModel = sortingModel;
            }

            public List<SpecsFeeListBean> getSpecsFeeList() {
                return specsFeeList;
            }

            public void setSpecsFeeList(List<SpecsFeeListBean> specsFeeList) {
                this.specsFeeList = specsFeeList;
            }
        }

        public static class TemplateBean {

            /**
             * Both proportions are strings kept as set; nothing here checks their range or how
             * they relate to each other.
             */
            private String deliveryProportion;
            private String tookProportion;

            public String getTookProportion() {
                return tookProportion;
            }

            public void setTookProportion(String tookProportion) {
                this.tookProportion = tookProportion;
            }

            public String getDeliveryProportion() {
                return deliveryProportion;
            }

            public void setDeliveryProportion(String deliveryProportion) {
                this.deliveryProportion = deliveryProportion;
            }
        }
    }
}
