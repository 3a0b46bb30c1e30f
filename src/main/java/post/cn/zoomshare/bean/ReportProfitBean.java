/*
 * Carries a response made of a function ID, an int status code, a message and a nested DataEntity
 * whose ValueEntity holds eight count and profit figures as Strings. There is no logic: each field
 * is read and written only through its own getter and setter. A reader reaches the figures by
 * chaining getData().getValue(). Each step of that chain must be null-checked, because every
 * object field stays null until its setter runs.
 */
package post.cn.zoomshare.bean;

public class ReportProfitBean {

    private String functionID;

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    /**
     * code is an int, so an unset code reads as 0 rather than null, and a real 0 cannot be told
     * apart from an absent one.
     */
    private int code;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * This field is declared after its accessors, which has no effect on them because field order
     * in a Java class does not change how it is accessed.
     */
    private String message;

    /**
     * DataEntity is a non-static inner class, so building it with new needs an enclosing
     * ReportProfitBean instance, as in bean.new DataEntity().
     */
    public class DataEntity {
        private ValueEntity value;

        public void setValue(ValueEntity value) {
            this.value = value;
        }

        public ValueEntity getValue() {
            return value;
        }

        /**
         * ValueEntity is also non-static and belongs to DataEntity, so building it directly needs
         * a DataEntity instance, as in data.new ValueEntity().
         */
        public class ValueEntity {
            /**
             * Every count and profit is kept as a String, so numeric use needs the caller to parse
             * it and to handle null or non-numeric text; for example, summing "3" and "4" as
             * Strings gives "34", not 7.
             */
            private String abnormalCount;
            private String addresseeProfit;
            private String comeCount;
            private String cuneCount;
            private String enterCount;
            private String mailCount;
            private String mailProfit;
            private String retentionCount;

            /**
             * The setters store whatever they are given, with no parsing, trimming or range check,
             * so a negative or empty value is kept as is.
             */
            public void setComeCount(String comeCount) {
                this.comeCount = comeCount;
            }

            public void setMailProfit(String mailProfit) {
                this.mailProfit = mailProfit;
            }

            public void setAddresseeProfit(String addresseeProfit) {
                this.addresseeProfit = addresseeProfit;
            }

            public void setRetentionCount(String retentionCount) {
                this.retentionCount = retentionCount;
            }

            public void setMailCount(String mailCount) {
                this.mailCount = mailCount;
            }

            public void setEnterCount(String enterCount) {
                this.enterCount = enterCount;
            }

            public void setCuneCount(String cuneCount) {
                this.cuneCount = cuneCount;
            }

            public void setAbnormalCount(String abnormalCount) {
                this.abnormalCount = abnormalCount;
            }

            /**
             * The getters return the stored String unchanged, or null if it was never set.
             */
            public String getComeCount() {
                return comeCount;
            }

            public String getMailProfit() {
                return mailProfit;
            }

            public String getAddresseeProfit() {
                return addresseeProfit;
            }

            public String getRetentionCount() {
                return retentionCount;
            }

            public String getMailCount() {
                return mailCount;
            }

            public String getEnterCount() {
                return enterCount;
            }

            public String getCuneCount() {
                return cuneCount;
            }

            public String getAbnormalCount() {
                return abnormalCount;
            }
        }
    }
}
