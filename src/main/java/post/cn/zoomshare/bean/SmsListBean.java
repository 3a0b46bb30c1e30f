/*
 * Response shape of a code, a message and data, where data holds a value string and a list of
 * entries with activeWriting, id, money, quantity and an isClick marker. isClick is the only field
 * with a setter, so it is the one callers change after the object is filled.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SmsListBean {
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
        private List<ListBean> list;
        private String value;

        public List<ListBean> getList() {
            return list;
        }

        public String getValue() {
            return value;
        }

        public static class ListBean {
            private String activeWriting;
            private String id;
            /**
             * A string rather than a boolean, so callers compare text; it starts null until set.
             */
            private String isClick;
            /**
             * Money and quantity are text and need parsing before any sum.
             */
            private String money;
            private String quantity;

            public String getActiveWriting() {
                return activeWriting;
            }

            public String getId() {
                return id;
            }

            public String getIsClick() {
                return isClick;
            }

            public void setIsClick(String isClick) {
                this.isClick = isClick;
            }

            public String getMoney() {
                return money;
            }

            public String getQuantity() {
                return quantity;
            }
        }
    }
}
