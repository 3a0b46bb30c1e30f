/*
 * Reply whose code sits beside data.list.list, the bank list reached by
 * getData().getList().getList(). Each bank has a name, an id and a select flag.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class BankListBean {
    /**
     * A String here, unlike the int code of most other replies.
     */
    private String code;
    private DataBean data;

    public String getCode() {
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
            private List<BankBean> list;

            public List<BankBean> getList() {
                return list;
            }

            public static class BankBean {
                private String bankName;
                private String id;
                /**
                 * The one BankBean field with a setter; it starts false and holds selection state
                 * changed from outside.
                 */
                private boolean select;

                public String getBankName() {
                    return bankName;
                }

                public String getId() {
                    return id;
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
}
