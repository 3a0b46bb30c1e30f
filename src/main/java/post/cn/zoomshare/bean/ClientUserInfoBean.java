package post.cn.zoomshare.bean;

public class ClientUserInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String clientAddress;
        private String clientCity;
        private String clientCounty;
        private String clientId;
        private String clientName;
        private String clientPhone;
        private String clientProvince;
        private int isRisk;
        private String provinceCode;

        public String getClientAddress() {
            return clientAddress;
        }

        public String getClientCity() {
            return clientCity;
        }

        public String getClientCounty() {
            return clientCounty;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientName() {
            return clientName;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public String getClientProvince() {
            return clientProvince;
        }

        public int getIsRisk() {
            return isRisk;
        }

        public String getProvinceCode() {
            return provinceCode;
        }
    }
}
