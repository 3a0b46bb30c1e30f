/*
 * Reply listing bill entries nested two levels deep: data holds a ListBeanX whose own list field
 * holds the ListBean rows. A caller reaches the rows with getData().getList().getList(), and each
 * of those three steps can return null, so each needs a check. Every row field, money and time
 * included, is a String.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class BalanceDetailBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBeanX list;

        public ListBeanX getList() {
            return list;
        }

        public static class ListBeanX {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One bill row; billMoney and billTime stay text, so sorting or summing the rows needs
             * parsing first.
             */
            public static class ListBean {
                private String accountType;
                private String billAccount;
                private String billMoney;
                private String billNumber;
                private String billTime;
                private String billType;
                private String waybillNumber;

                public String getAccountType() {
                    return accountType;
                }

                public String getBillAccount() {
                    return billAccount;
                }

                public String getBillMoney() {
                    return billMoney;
                }

                public String getBillNumber() {
                    return billNumber;
                }

                public String getBillTime() {
                    return billTime;
                }

                public String getBillType() {
                    return billType;
                }

                public String getWaybillNumber() {
                    return waybillNumber;
                }
            }
        }
    }
}
