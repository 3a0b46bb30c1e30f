/*
 * Has no status code or message at the top; the only content is a data object holding an id string
 * and a state string.
 */
package post.cn.zoomshare.bean;

public class GetSortInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String state;

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
        }
    }
}
