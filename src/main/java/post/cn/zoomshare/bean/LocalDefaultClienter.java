/*
 * Wraps one client record together with a send prefix string. The outer object holds only the
 * prefix and a reference to a DefaultClienterEntity, whose fields cover identity, phone, address
 * parts, creator and updater ids, timestamps and two int flags. Nothing is validated or derived:
 * values read back exactly as set, with Strings null and ints 0 until assigned.
 */
package post.cn.zoomshare.bean;

public class LocalDefaultClienter {
    /**
     * Null until setDefaultClienter runs. The getter returns the same reference, so edits made
     * through it change this wrapper's record.
     */
    private DefaultClienterEntity defaultClienter;
    /**
     * Stored as given; null or empty text is not rejected.
     */
    private String sendPrefix;

    public String getSendPrefix() {
        return sendPrefix;
    }

    public void setSendPrefix(String sendPrefix) {
        this.sendPrefix = sendPrefix;
    }

    public void setDefaultClienter(DefaultClienterEntity defaultClienter) {
        this.defaultClienter = defaultClienter;
    }

    public DefaultClienterEntity getDefaultClienter() {
        return defaultClienter;
    }

    /**
     * Non-static inner class: each instance holds an implicit reference to its enclosing
     * LocalDefaultClienter, so plain Java code must create it as outer.new DefaultClienterEntity()
     * rather than with a bare new.
     */
    public class DefaultClienterEntity {

        private String clienterId;
        private String clienterName;
        /**
         * Any int is accepted; nothing here limits or interprets the tag.
         */
        private int clienterTag;
        private String clienterPhone;
        private String clienterAddress;
        /**
         * isDel and isRisk are ints rather than booleans, and any int value is accepted.
         */
        private int isDel;
        private String createId;
        /**
         * Create and update times are strings; nothing here parses, compares or formats them.
         */
        private String createTime;
        private String updateId;
        private String updateTime;
        private int isRisk;
        /**
         * Province, city and county are kept apart from clienterAddress, and no method joins them
         * into one address.
         */
        private String clienterProvince;
        private String clienterCity;
        private String clienterCounty;

        public int getIsRisk() {
            return isRisk;
        }

        public void setIsRisk(int isRisk) {
            this.isRisk = isRisk;
        }

        public String getClienterProvince() {
            return clienterProvince;
        }

        public void setClienterProvince(String clienterProvince) {
            this.clienterProvince = clienterProvince;
        }

        public String getClienterCity() {
            return clienterCity;
        }

        public void setClienterCity(String clienterCity) {
            this.clienterCity = clienterCity;
        }

        public String getClienterCounty() {
            return clienterCounty;
        }

        public void setClienterCounty(String clienterCounty) {
            this.clienterCounty = clienterCounty;
        }

        public void setUpdateId(String updateId) {
            this.updateId = updateId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setClienterName(String clienterName) {
            this.clienterName = clienterName;
        }

        public void setCreateId(String createId) {
            this.createId = createId;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setClienterTag(int clienterTag) {
            this.clienterTag = clienterTag;
        }

        public void setClienterPhone(String clienterPhone) {
            this.clienterPhone = clienterPhone;
        }

        public void setClienterAddress(String clienterAddress) {
            this.clienterAddress = clienterAddress;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public void setClienterId(String clienterId) {
            this.clienterId = clienterId;
        }

        public String getUpdateId() {
            return updateId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getClienterName() {
            return clienterName;
        }

        public String getCreateId() {
            return createId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getClienterTag() {
            return clienterTag;
        }

        public String getClienterPhone() {
            return clienterPhone;
        }

        public String getClienterAddress() {
            return clienterAddress;
        }

        public int getIsDel() {
            return isDel;
        }

        public String getClienterId() {
            return clienterId;
        }
    }
}
