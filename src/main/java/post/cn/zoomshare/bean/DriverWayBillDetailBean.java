/*
 * Holds a top-level result of functionID, message and an int code wrapping one flat DataBean of
 * String fields about a store and a post, with no list level. Each field sits behind a getter and
 * setter that store and return values unchanged; coordinates are text, so any map or distance use
 * must parse them first.
 */
package post.cn.zoomshare.bean;

public class DriverWayBillDetailBean {
    private String functionID;
    private String message;
    /**
     * Primitive int, so an unset code reads 0.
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
        private String numbers;
        private String storeName;
        private String storePhone;
        private String storeTime;
        private String postName;
        private String postNumber;
        /**
         * audit and postAudit are two separate String fields; setting one leaves the other as it
         * was.
         */
        private String audit;
        private String postLocation;
        private String storeRegionText;
        private String pictureUrl;
        private String storeCreateId;
        private String postUser;
        /**
         * Latitude and longitude are Strings for both post and store; a null or non-numeric value
         * is kept as is, and parsing it, for instance with Double.parseDouble, would throw.
         */
        private String postLatitude;
        private String postLongitude;
        private String storeLongitude;
        private String storeLatitude;
        private String postPhone;
        private String postAudit;

        /**
         * The accessor name getPostaudit differs in case from the field postAudit; under JavaBeans
         * naming the property read through these methods is postaudit, while field-based access
         * sees postAudit.
         */
        public String getPostaudit() {
            return postAudit;
        }

        public void setPostaudit(String postAudit) {
           this. postAudit = postAudit;
        }

        public String getPostPhone() {
            return postPhone;
        }

        public void setPostPhone(String postPhone) {
            this.postPhone = postPhone;
        }

        public String getPostLatitude() {
            return postLatitude;
        }

        public void setPostLatitude(String postLatitude) {
            this.postLatitude = postLatitude;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        public String getPostNumber() {
            return postNumber;
        }

        public void setPostNumber(String postNumber) {
            this.postNumber = postNumber;
        }

        public String getStoreCreateId() {
            return storeCreateId;
        }

        public void setStoreCreateId(String storeCreateId) {
            this.storeCreateId = storeCreateId;
        }

        public String getPostLongitude() {
            return postLongitude;
        }

        public void setPostLongitude(String postLongitude) {
            this.postLongitude = postLongitude;
        }

        public String getStoreLatitude() {
            return storeLatitude;
        }

        public void setStoreLatitude(String storeLatitude) {
            this.storeLatitude = storeLatitude;
        }

        /**
         * The accessors use storeRegiontext while the field is storeRegionText; the setter still
         * writes the field, but accessor-based and field-based lookups see different property
         * names.
         */
        public String getStoreRegiontext() {
            return storeRegionText;
        }

        public void setStoreRegiontext(String storeRegiontext) {
            this.storeRegionText = storeRegiontext;
        }

        public String getPostUser() {
            return postUser;
        }

        public void setPostUser(String postUser) {
            this.postUser = postUser;
        }

        public String getStoreLongitude() {
            return storeLongitude;
        }

        public void setStoreLongitude(String storeLongitude) {
            this.storeLongitude = storeLongitude;
        }

        public String getAudit() {
            return audit;
        }

        public void setAudit(String audit) {
            this.audit = audit;
        }

        public String getPostName() {
            return postName;
        }

        public void setPostName(String postName) {
            this.postName = postName;
        }

        public String getStoreTime() {
            return storeTime;
        }

        public void setStoreTime(String storeTime) {
            this.storeTime = storeTime;
        }

        public String getStorePhone() {
            return storePhone;
        }

        public void setStorePhone(String storePhone) {
            this.storePhone = storePhone;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getPostLocation() {
            return postLocation;
        }

        public void setPostLocation(String postLocation) {
            this.postLocation = postLocation;
        }
    }
}
