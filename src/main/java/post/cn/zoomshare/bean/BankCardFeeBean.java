/*
 * Reply whose data gives the bank cash fee rate and a service fee, both as Strings.
 */
package post.cn.zoomshare.bean;

public class BankCardFeeBean {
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
        /**
         * A rate held as text must be parsed before any calculation.
         */
        private String bankCashFeeRate;
        private String serviceFee;

        public String getBankCashFeeRate() {
            return bankCashFeeRate;
        }

        public String getServiceFee() {
            return serviceFee;
        }
    }
}
