/*
 * The type parameter flows from the top class through DataBean into ListBean, so a single T fixes
 * the item type at every level.
 */
package post.cn.zoomshare.bean;

import java.util.List;

/** A paged list of exception or rejection applications: data.list.list holds the items. */
public class MailApplyListBean<T> {
    private int code;
    private DataBean<T> data;

    public int getCode() {
        return code;
    }

    public DataBean<T> getData() {
        return data;
    }

    public static class DataBean<T> {
        private ListBean<T> list;

        public ListBean<T> getList() {
            return list;
        }

        public static class ListBean<T> {
            /**
             * Erasure drops T at runtime, so whatever fills this list must be given the item type
             * from outside.
             */
            private List<T> list;

            public List<T> getList() {
                return list;
            }
        }
    }
}
