/*
 * Carries one response as a plain mutable object: an envelope of functionID, message and code
 * wraps a DataBean of template counts, integer switches, send counts, a version string and store
 * coordinates. Nothing is computed or validated, and each getter returns what its setter last
 * stored, so int fields read 0 and String fields read null until assigned. The envelope reaches
 * the detail fields only through the data reference, which stays null until setData runs, so
 * callers must check getData before reading any count.
 */
package post.cn.zoomshare.bean;

public class HomeMailBean {

    /**
     * functionID : string
     * message : string
     * code : 0
     * data : {"biggerTemplateCount":0,"ruleTemplateCount":0,"freshTemplateCount":0,"coldTemplateCount":0,"mallSwitch":0,"onlinePayment":0,"realName":0,"takeOrderImage":0,"postSendCount":0,"localSendCount":0,"version":"string","localSwitch":0,"isInventory":1}
     */

    private String functionID;
    private String message;
    /**
     * Kept as a plain int that nothing in this class reads or compares, so the 0 in the sample is
     * only an example value and is never checked here.
     */
    private int code;
    /**
     * Stored and returned by reference with no copy, so a DataBean changed after setData is also
     * seen through getData on this object.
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class: it keeps no link to an outer HomeMailBean, so it can be created and
     * reused on its own.
     */
    public static class DataBean {
        /**
         * biggerTemplateCount : 0
         * ruleTemplateCount : 0
         * freshTemplateCount : 0
         * coldTemplateCount : 0
         * mallSwitch : 0
         * onlinePayment : 0
         * realName : 0
         * takeOrderImage : 0
         * postSendCount : 0
         * localSendCount : 0
         * version : string
         * localSwitch : 0
         * isInventory : 1
         */

        private int biggerTemplateCount;
        /**
         * The four template counts are independent ints; none is derived from another, and
         * negative or very large values pass through unchecked.
         */
        private int ruleTemplateCount;
        private int freshTemplateCount;
        private int coldTemplateCount;
        /**
         * Switch-style values are ints, not booleans, so any int is accepted and readers compare
         * against numbers rather than true or false.
         */
        private int mallSwitch;
        private int onlinePayment;
        private int realName;
        private int takeOrderImage;
        private int postSendCount;
        private int localSendCount;
        /**
         * Kept as text; nothing here parses or orders versions.
         */
        private String version;
        private int localSwitch;
        /**
         * The only key whose sample value above is 1 rather than 0.
         */
        private int isInventory;
        /**
         * Not among the keys in the sample above. Both coordinates are kept as strings, so turning
         * them into numbers and handling null or empty text falls to whoever reads them.
         */
        private String storeLongitude;
        private String storeLatitude;

        public String getStoreLongitude() {
            return storeLongitude;
        }

        public void setStoreLongitude(String storeLongitude) {
            this.storeLongitude = storeLongitude;
        }

        public String getStoreLatitude() {
            return storeLatitude;
        }

        public void setStoreLatitude(String storeLatitude) {
            this.storeLatitude = storeLatitude;
        }

        public int getBiggerTemplateCount() {
            return biggerTemplateCount;
        }

        public void setBiggerTemplateCount(int biggerTemplateCount) {
            this.biggerTemplateCount = biggerTemplateCount;
        }

        /**
         * Named getIsInventory rather than isInventory because the field is an int, not a boolean.
         */
        public int getIsInventory() {
            return isInventory;
        }

        public void setIsInventory(int isInventory) {
            this.isInventory = isInventory;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getRuleTemplateCount() {
            return ruleTemplateCount;
        }

        public void setRuleTemplateCount(int ruleTemplateCount) {
            this.ruleTemplateCount = ruleTemplateCount;
        }

        public int getFreshTemplateCount() {
            return freshTemplateCount;
        }

        public void setFreshTemplateCount(int freshTemplateCount) {
            this.freshTemplateCount = freshTemplateCount;
        }

        public int getColdTemplateCount() {
            return coldTemplateCount;
        }

        public void setColdTemplateCount(int coldTemplateCount) {
            this.coldTemplateCount = coldTemplateCount;
        }

        public int getMallSwitch() {
            return mallSwitch;
        }

        public void setMallSwitch(int mallSwitch) {
            this.mallSwitch = mallSwitch;
        }

        public int getOnlinePayment() {
            return onlinePayment;
        }

        public void setOnlinePayment(int onlinePayment) {
            this.onlinePayment = onlinePayment;
        }

        public int getRealName() {
            return realName;
        }

        public void setRealName(int realName) {
            this.realName = realName;
        }

        public int getTakeOrderImage() {
            return takeOrderImage;
        }

        public void setTakeOrderImage(int takeOrderImage) {
            this.takeOrderImage = takeOrderImage;
        }

        public int getPostSendCount() {
            return postSendCount;
        }

        public void setPostSendCount(int postSendCount) {
            this.postSendCount = postSendCount;
        }

        public int getLocalSendCount() {
            return localSendCount;
        }

        public void setLocalSendCount(int localSendCount) {
            this.localSendCount = localSendCount;
        }

        public int getLocalSwitch() {
            return localSwitch;
        }

        public void setLocalSwitch(int localSwitch) {
            this.localSwitch = localSwitch;
        }
    }
}
