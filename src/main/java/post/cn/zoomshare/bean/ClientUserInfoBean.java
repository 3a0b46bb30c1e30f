/*
 * Reply with an int code and data that extends ClientAddressBean with an int isRisk and a
 * provinceCode string.
 */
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

    public static class DataBean extends ClientAddressBean {
        private int isRisk;
        /**
         * Separate from the inherited clientProvince name.
         */
        private String provinceCode;

        public int getIsRisk() {
            return isRisk;
        }

        public String getProvinceCode() {
            return provinceCode;
        }
    }
}
