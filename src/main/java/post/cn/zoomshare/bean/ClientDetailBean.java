/*
 * Reply with an int code, a message and data giving one client's name, phone, province, city,
 * county and address. Unlike ClientAddressBean it has no id or area id and no setters.
 */
package post.cn.zoomshare.bean;

public class ClientDetailBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Separate from ClientAddressBean, so changes to one field set do not reach the other.
     */
    public static class DataBean {
        private String clientAddress;
        private String clientCity;
        private String clientCounty;
        private String clientName;
        private String clientPhone;
        private String clientProvince;

        public String getClientAddress() {
            return clientAddress;
        }

        public String getClientCity() {
            return clientCity;
        }

        public String getClientCounty() {
            return clientCounty;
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
    }
}
