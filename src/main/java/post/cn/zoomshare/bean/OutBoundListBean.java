package post.cn.zoomshare.bean;

import java.util.List;

public class OutBoundListBean {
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
            private String id;
            private int isRejection;
            private String linker;
            private String numbers;
            private String peopletime;
            private String pictureUrl;
            private String pname;
            private String takecode;
            private String telphone;

            public String getId() {
                return id;
            }

            public int getIsRejection() {
                return isRejection;
            }

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPeopletime() {
                return peopletime;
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
        }
    }
}
