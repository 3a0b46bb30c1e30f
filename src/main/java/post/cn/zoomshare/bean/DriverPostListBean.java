/*
 * Holds a code and a data object whose pathPost list gives posts, each with coordinates, address,
 * name, number, phone and user. PathPostBean is also the base of
 * DriverMailDetailBean.DataBean.PostSendBoBean, so adding or renaming a field here changes that
 * type as well.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverPostListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PathPostBean> pathPost;

        public List<PathPostBean> getPathPost() {
            return pathPost;
        }

        public static class PathPostBean {
            /**
             * Latitude and longitude are strings; Double.parseDouble throws NumberFormatException
             * on non-numeric text and NullPointerException on null.
             */
            private String latitude;
            private String longitude;
            private String postAddress;
            private String postName;
            private String postNumber;
            private String postPhone;
            private String postUser;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getPostAddress() {
                return postAddress;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getPostUser() {
                return postUser;
            }
        }
    }
}
