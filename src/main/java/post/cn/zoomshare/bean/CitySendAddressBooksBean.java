/*
 * Reply with an int code and data listing local clients, each with id, name, phone, province,
 * city, county and address plus canUse and isRisk ints. Rows are read through
 * getData().getLocalClienterList(), and both the data and the list are null until filled.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class CitySendAddressBooksBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LocalClienterListBean> localClienterList;

        public List<LocalClienterListBean> getLocalClienterList() {
            return localClienterList;
        }

        /**
         * Fields are getter-only, unlike ClientAddressBean, so a row cannot be edited in place.
         */
        public static class LocalClienterListBean {
            /**
             * canUse and isRisk are ints whose values are not defined here, and both read 0 when
             * unset.
             */
            private int canUse;
            private String clienterAddress;
            private String clienterCity;
            private String clienterCounty;
            private String clienterId;
            private String clienterName;
            private String clienterPhone;
            private String clienterProvince;
            private int isRisk;

            public int getCanUse() {
                return canUse;
            }

            public String getClienterAddress() {
                return clienterAddress;
            }

            public String getClienterCity() {
                return clienterCity;
            }

            public String getClienterCounty() {
                return clienterCounty;
            }

            public String getClienterId() {
                return clienterId;
            }

            public String getClienterName() {
                return clienterName;
            }

            public String getClienterPhone() {
                return clienterPhone;
            }

            public String getClienterProvince() {
                return clienterProvince;
            }

            /**
             * isRisk is an int here but a String in ClientUserBean's rows, so code shared between
             * them must convert.
             */
            public int getIsRisk() {
                return isRisk;
            }
        }
    }
}
