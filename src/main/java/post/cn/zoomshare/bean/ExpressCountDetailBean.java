/*
 * Holds a code and a data object whose value list gives named entries with an id, a name and a
 * count, all strings. There is no message field, and count must be parsed before any arithmetic.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ExpressCountDetailBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ValueBean> value;

        public List<ValueBean> getValue() {
            return value;
        }

        public static class ValueBean {
            private String count;
            private String id;
            private String name;

            public String getCount() {
                return count;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
