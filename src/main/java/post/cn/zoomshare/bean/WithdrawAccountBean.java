/*
 * Read-only shape of a withdraw-account response: a numeric code and a data object with two
 * account lists, a PIN flag and a real name. Both nested account types expose an id string plus
 * their own name fields.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class WithdrawAccountBean {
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
         * accountInfo and bankAccountList are separate lists with their own element types; either
         * may be null if absent.
         */
        private List<AccountInfoBean> accountInfo;
        private List<BankAccountBean> bankAccountList;
        /**
         * hasPin is text rather than a boolean, so callers compare it to the string value the
         * response uses.
         */
        private String hasPin;
        private String realName;

        public List<AccountInfoBean> getAccountInfo() {
            return accountInfo;
        }

        public List<BankAccountBean> getBankAccountList() {
            return bankAccountList;
        }

        public String getHasPin() {
            return hasPin;
        }

        public String getRealName() {
            return realName;
        }

        /**
         * AccountInfoBean pairs an accountType and accountName with an id.
         */
        public static class AccountInfoBean {
            private String accountType;
            private String accountName;
            private String id;

            public String getAccountType() {
                return accountType;
            }

            public String getAccountName() {
                return accountName;
            }

            public String getId() {
                return id;
            }
        }

        /**
         * BankAccountBean holds the card number and card holder name as given, plus an id.
         */
        public static class BankAccountBean {
            private String bankCardNo;
            private String cardUserName;
            private String id;

            public String getBankCardNo() {
                return bankCardNo;
            }

            public String getCardUserName() {
                return cardUserName;
            }

            public String getId() {
                return id;
            }
        }
    }
}
