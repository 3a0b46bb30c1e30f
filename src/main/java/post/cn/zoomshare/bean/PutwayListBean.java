/*
 * Wraps a list of shelving entries in a code, data and message envelope, reached through
 * getData().getPtawayInfoList(). Each entry pairs a logo and a name with a list of number strings.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class PutwayListBean {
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
        private List<PtawayInfoListBean> ptawayInfoList;

        public List<PtawayInfoListBean> getPtawayInfoList() {
            return ptawayInfoList;
        }

        public static class PtawayInfoListBean {
            private String expressLogo;
            /**
             * Returned as the stored list itself. It may be null, so check it before iterating.
             */
            private List<String> numbersList;
            private String pname;

            public String getExpressLogo() {
                return expressLogo;
            }

            public List<String> getNumbersList() {
                return numbersList;
            }

            public String getPname() {
                return pname;
            }
        }
    }
}
