package post.cn.zoomshare.bean;

import java.util.List;

/**
 * Same shape as ExpressListBean, except that code is an int and the fields inside DataBean have
 * different names.
 */
public class ExpressListBean2 {

    private String functionID;
    private String message;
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
         * The field is named list, but its accessors are
         * getFreightTemplateList/setFreightTemplateList. Code that goes through the accessors sees
         * the same property names as ExpressListBean. Code that reads the fields directly sees
         * list and hotList.
         */
        private List<FreightTemplateListBean> list;

        /**
         * Reads the hotList field. The accessor name follows ExpressListBean, not the field.
         */
        public List<FreightTemplateListBean> getHotExpress() {
            return hotList;
        }

        public void setHotExpress(List<FreightTemplateListBean> hotList) {
            this.hotList = hotList;
        }

        private List<FreightTemplateListBean> hotList;

        public List<FreightTemplateListBean> getFreightTemplateList() {
            return list;
        }

        public void setFreightTemplateList(List<FreightTemplateListBean> list) {
            this.list = list;
        }

        /**
         * A separate copy of ExpressListBean's element type. An instance of one is not an instance
         * of the other, so converting means copying each field.
         */
        public static class FreightTemplateListBean {
            private String createTime;
            private String createId;
            private String expressId;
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

            public int getOpenFresh() {
                return openFresh;
            }

            public void setOpenFresh(int openFresh) {
                this.openFresh = openFresh;
            }

            /**
             * A primitive int, so it reads as 0 when never set.
             */
            private int openFresh;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            /**
             * The JavaBeans property name is "select". Defaults to false.
             */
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
