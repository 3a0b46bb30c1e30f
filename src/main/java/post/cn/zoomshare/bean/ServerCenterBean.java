/*
 * Carries a response with an int code, a message, a function ID and a DataBean of four store
 * details: manager name, manager phone, coordinates and region text. All four are Strings with
 * plain accessors and no parsing. Callers read them through getData(), which is null until setData
 * runs.
 */
package post.cn.zoomshare.bean;

public class ServerCenterBean {

    private String functionID;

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

    private String message;
    /**
     * code is an int, so it defaults to 0.
     */
    private int code;
    private DataBean data;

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

    /**
     * DataBean is static, so it can be created without a ServerCenterBean instance.
     */
    public static class DataBean {
        private String managePhone;
        /**
         * storeCoordinates is a single String, so splitting it into numbers is left to whoever
         * reads it.
         */
        private String storeCoordinates;
        private String storeRegiontext;
        private String storeManage;

        public String getStoreManage() {
            return storeManage;
        }

        public void setStoreManage(String storeManage) {
            this.storeManage = storeManage;
        }

        public String getManagePhone() {
            return managePhone;
        }

        public void setManagePhone(String managePhone) {
            this.managePhone = managePhone;
        }

        public String getStoreCoordinates() {
            return storeCoordinates;
        }

        public void setStoreCoordinates(String storeCoordinates) {
            this.storeCoordinates = storeCoordinates;
        }

        public String getStoreRegiontext() {
            return storeRegiontext;
        }

        public void setStoreRegiontext(String storeRegiontext) {
            this.storeRegiontext = storeRegiontext;
        }
    }
}
