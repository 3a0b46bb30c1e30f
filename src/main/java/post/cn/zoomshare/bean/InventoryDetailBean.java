/*
 * Carries a detail reply: data holds a time string, a value object with four strings, and a list
 * whose entries are the shared LogisticsInfoBean type.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class InventoryDetailBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Its element type is the top-level LogisticsInfoBean, not the nested ListBean below, even
         * though both hold the same three string fields.
         */
        private List<LogisticsInfoBean> list;
        private String takeTime;
        private ValueBean value;

        public List<LogisticsInfoBean> getList() {
            return list;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public ValueBean getValue() {
            return value;
        }

        public static class ListBean {
            /**
             * Has the same three fields as LogisticsInfoBean, yet Java matches types by name, not
             * by shape, so a value of one type cannot be passed where the other is expected.
             */
            private String content;
            private String shippingTime;
            private String state;

            public String getContent() {
                return content;
            }

            public String getShippingTime() {
                return shippingTime;
            }

            public String getState() {
                return state;
            }
        }

        public static class ValueBean {
            private String linker;
            private String numbers;
            private String pname;
            private String telphone;

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPname() {
                return pname;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
