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
        private List<ClientUserListBean> clientUserList;

        public List<ClientUserListBean> getClientUserList() {
            return clientUserList;
        }

        public static class ClientUserListBean {
            private String clientAddress;
            private String clientAreaid;
            private String clientCity;
            private String clientCounty;
            private String clientId;
            private String clientName;
            private String clientPhone;
            private String clientProvince;
            private String isDefault;
            private String isRelevance;
            private int isRisk;
            private boolean show;

            public String getClientAddress() {
                return clientAddress;
            }

            public String getClientAreaid() {
                return clientAreaid;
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
