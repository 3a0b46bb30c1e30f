package post.cn.zoomshare.bean;

import java.util.List;

/**
 * List response for express carriers. Unlike ExpressEstimatedCostBean and ExpressListBean2, code
 * is a String here, so compare it with equals, not ==.
 */
public class ExpressListBean {

    private String functionID;
    private String message;
    private String code;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
         * Both lists in DataBean share the element type FreightTemplateListBean, so code written
         * for one list also works on the other.
         */
        private List<FreightTemplateListBean> freightTemplateList;

        /**
         * These accessors sit above the field they use. Java ignores member order, so moving the
         * declarations changes nothing.
         */
        public List<FreightTemplateListBean> getHotExpress() {
            return hotExpress;
        }

        public void setHotExpress(List<FreightTemplateListBean> hotExpress) {
            this.hotExpress = hotExpress;
        }

        private List<FreightTemplateListBean> hotExpress;

        public List<FreightTemplateListBean> getFreightTemplateList() {
            return freightTemplateList;
        }

        public void setFreightTemplateList(List<FreightTemplateListBean> freightTemplateList) {
            this.freightTemplateList = freightTemplateList;
        }

        /**
         * ExpressListBean2 declares a field-for-field copy of this class. The two are separate
         * types and cannot be assigned to each other.
         */
        public static class FreightTemplateListBean {
            private String createTime;
            private String createId;
            private String expressId;
            /**
             * supportProvinces and unSupportProvinces are both plain Strings. Nothing here parses
             * them or checks that they do not overlap.
             */
            private String supportProvinces;
            private String expressName;
            private String expressLogo;
            private String orgid;
            private String updateTime;
            private String upExpressId;
            private String updateId;

            public String getUnSupportProvinces() {
                return unSupportProvinces;
            }

            public void setUnSupportProvinces(String unSupportProvinces) {
                this.unSupportProvinces = unSupportProvinces;
            }

            private String unSupportProvinces;

            /**
             * A primitive int, so an absent value reads as 0.
             */
            public int getOpenFresh() {
                return openFresh;
            }

            public void setOpenFresh(int openFresh) {
                this.openFresh = openFresh;
            }

            private int openFresh;

            /**
             * The JavaBeans property formed by isSelect()/setSelect() is "select". Defaults to
             * false.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            private boolean isSelect;

            public String getUpExpressId() {
                return upExpressId;
            }

            public void setUpExpressId(String upExpressId) {
                this.upExpressId = upExpressId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCreateId() {
                return createId;
            }

            public void setCreateId(String createId) {
                this.createId = createId;
            }

            public String getExpressId() {
                return expressId;
            }

            public void setExpressId(String expressId) {
                this.expressId = expressId;
            }

            public String getSupportProvinces() {
                return supportProvinces;
            }

            public void setSupportProvinces(String supportProvinces) {
                this.supportProvinces = supportProvinces;
            }

            public String getExpressName() {
                return expressName;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public String getExpressLogo() {
                return expressLogo;
            }

            public void setExpressLogo(String expressLogo) {
                this.expressLogo = expressLogo;
            }

            public String getOrgid() {
                return orgid;
            }

            public void setOrgid(String orgid) {
                this.orgid = orgid;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getUpdateId() {
                return updateId;
            }

            public void setUpdateId(String updateId) {
                this.updateId = updateId;
            }
        }
    }
}
