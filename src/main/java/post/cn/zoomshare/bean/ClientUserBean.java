/*
 * Reply listing clients with two totals: data holds clientUserList plus subscribeTotal and total,
 * both Strings. Each row extends ClientAddressBean with isBind, isRisk and phoneNotice.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ClientUserBean {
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

    public static class DataBean {
        private List<ClientUserListBean> clientUserList;
        /**
         * Counts are Strings that must be parsed, and nothing here ties them to the list size.
         */
        private String subscribeTotal;
        private String total;

        public List<ClientUserListBean> getClientUserList() {
            return clientUserList;
        }

        public String getSubscribeTotal() {
            return subscribeTotal;
        }

        public String getTotal() {
            return total;
        }

        public static class ClientUserListBean extends ClientAddressBean {
            private String isBind;
            private String isRisk;
            /**
             * phoneNotice is an int while isBind and isRisk are Strings.
             */
            private int phoneNotice;

            public String getIsBind() {
                return isBind;
            }

            public String getIsRisk() {
                return isRisk;
            }

            public int getPhoneNotice() {
                return phoneNotice;
            }
        }
    }
}
