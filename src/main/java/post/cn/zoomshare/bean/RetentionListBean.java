package post.cn.zoomshare.bean;

import java.util.List;

public class RetentionListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int deliverHome;
            private String id;
            private int isRejection;
            private int isReward;
            private String linker;
            private String numbers;
            private int phoneNotice;
            private String pictureUrl;
            private String pname;
            private String takecode;
            private String telphone;
            private String xz;

            public int getDeliverHome() {
                return deliverHome;
            }

            public String getId() {
                return id;
            }

            public int getIsRejection() {
                return isRejection;
            }

            public int getIsReward() {
                return isReward;
            }

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public int getPhoneNotice() {
                return phoneNotice;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getPname() {
                return pname;
            }

            public String getTakecode() {
                return takecode;
            }

            public String getTelphone() {
                return telphone;
            }

            public String getXz() {
                return xz;
            }

            public void setXz(String xz) {
                this.xz = xz;
            }
        }
    }
}
