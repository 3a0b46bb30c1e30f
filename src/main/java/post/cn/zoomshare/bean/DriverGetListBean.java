/*
 * Holds a code and a data object whose info list describes posts, each with an id, name, number
 * and two counts; there is no message field.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverGetListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InfoBean> info;

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            /**
             * Both counts, pickUpCount and putInCount, are strings; Integer.parseInt turns them
             * into numbers but throws NumberFormatException on null or non-numeric text.
             */
            private String pickUpCount;
            private String postId;
            private String postName;
            private String postNumber;
            private String putInCount;

            public String getPickUpCount() {
                return pickUpCount;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getPutInCount() {
                return putInCount;
            }
        }
    }
}
