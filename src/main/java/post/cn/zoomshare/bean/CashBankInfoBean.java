/*
 * Reply with an int code, a message and data nesting identifyCashBank, which names one bank by
 * bankName and id. The classes expose getters only.
 */
package post.cn.zoomshare.bean;

public class CashBankInfoBean {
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
        private IdentifyCashBankBean identifyCashBank;

        /**
         * Null until set, so check it before calling getBankName or getId.
         */
        public IdentifyCashBankBean getIdentifyCashBank() {
            return identifyCashBank;
        }

        public static class IdentifyCashBankBean {
            private String bankName;
            private String id;

            public String getBankName() {
                return bankName;
            }

            public String getId() {
                return id;
            }
        }
    }
}
