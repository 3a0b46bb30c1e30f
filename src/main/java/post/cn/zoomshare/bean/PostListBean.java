/*
 * Wraps a list of posts in a code, data and message envelope, reached through
 * getData().getPosts().
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class PostListBean {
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
        private List<PostsBean> posts;

        public List<PostsBean> getPosts() {
            return posts;
        }

        /**
         * One post entry. Its distance is a string rather than a number, so ordering or arithmetic
         * needs parsing first.
         */
        public static class PostsBean {
            private String distance;
            private String postAddress;
            private String postId;
            private String postName;
            private String postNumber;
            private String postPhone;
            /**
             * The only mutable field in the entry. It starts false and can be toggled after
             * loading, while the rest of the entry stays as loaded.
             */
            private boolean select;

            public String getDistance() {
                return distance;
            }

            public String getPostAddress() {
                return postAddress;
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

            public String getPostPhone() {
                return postPhone;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
