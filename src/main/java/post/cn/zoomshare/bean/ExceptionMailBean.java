package post.cn.zoomshare.bean;

import java.util.List;

public class ExceptionMailBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private List<ExceptionInfoBean> list;

            public List<ExceptionInfoBean> getList() {
                return list;
            }
        }
    }
}
