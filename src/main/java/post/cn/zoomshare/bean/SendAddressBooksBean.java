/*
 * Response shape holding a code and data with a list of client users. Each user extends
 * ClientAddressBean with isDefault, isRelevance and isRisk markers plus a show flag. Only show has
 * a setter, so it is the one value callers change after the object is filled.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SendAddressBooksBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * May be null. Its getter returns this same list reference, so changes made through it
         * change this object.
         */
        private List<ClientUserListBean> clientUserList;

        public List<ClientUserListBean> getClientUserList() {
            return clientUserList;
        }

        public static class ClientUserListBean extends ClientAddressBean {
            private String isDefault;
            private String isRelevance;
            /**
             * An int, unlike the string markers beside it, so it reads 0 when absent.
             */
            private int isRisk;
            private boolean show;

            public String getIsDefault() {
                return isDefault;
            }

            public String getIsRelevance() {
                return isRelevance;
            }

            public int getIsRisk() {
                return isRisk;
            }

            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }
        }
    }
}
