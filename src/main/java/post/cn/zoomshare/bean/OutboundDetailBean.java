/*
 * Holds one response with a text functionID, a text message, an int code and a data object. The
 * data object carries a list, a takeTime string and one value record of 19 fields. The value
 * record stores its fields unchanged, but five accessor pairs use names that differ from the
 * fields behind them. getAddress is declared to return Object even though it holds a String.
 * Everything starts null or 0 and only changes through setters. The nested classes are static and
 * can be created independently.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class OutboundDetailBean {

    private String functionID;
    private String message;
    /**
     * An int, so it reads 0 whenever setCode was never called.
     */
    private int code;
    /**
     * Stays null until setData runs. Chained reads such as getData().getValue() fail with
     * NullPointerException otherwise.
     */
    private DataBean data;

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stores the given list reference without copying, and is null until setList is called.
         * Changes the caller makes to the list afterwards show up through getList.
         */
        private List<LogisticsInfoBean> list;
        /**
         * Free text and null by default. Nothing relates it to the time fields of the value
         * record.
         */
        private String takeTime;
        private ValueBean value;

        public String getTakeTime() {
            return takeTime;
        }

        public void setTakeTime(String takeTime) {
            this.takeTime = takeTime;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public List<LogisticsInfoBean> getList() {
            return list;
        }

        public void setList(List<LogisticsInfoBean> list) {
            this.list = list;
        }

        /**
         * Static nested record with 18 String fields and one int. No field is derived from
         * another, so values such as postArrTime and postOutTime can be set in any order and are
         * never compared here.
         */
        public static class ValueBean {

            private String id;
            private String numbers;
            private String postArrTime;
            private String pname;
            private String takeCode;
            private String linker;
            private String telphone;
            private String pictureUrl;
            /**
             * Held as text, not a boolean. Testing it is a string comparison, and a null check is
             * needed before calling equals on it.
             */
            private String isReward;
            private String outStockImg;

            private String retentionTime;

            /**
             * Read and written only through getNote and setNote. It is 0 until set, so callers
             * looking for a count must use those names.
             */
            private int postCount;
            private String address;
            private String remark;
            private String code;
            private String postOutTime;
            private String queueState;
            private String postaudit;
            private String sortingid;

            public String getIsReward() {
                return isReward;
            }

            public void setIsReward(String isReward) {
                this.isReward = isReward;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNumbers() {
                return numbers;
            }

            public void setNumbers(String numbers) {
                this.numbers = numbers;
            }

            // Accessor names differ from the JSON field names they wrap.
            public String getPeopletime() {
                return postArrTime;
            }

            public void setPeopletime(String postArrTime) {
                this.postArrTime = postArrTime;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            /**
             * getTakecode and setTakecode read and write the takeCode field.
             */
            public String getTakecode() {
                return takeCode;
            }

            public void setTakecode(String takeCode) {
                this.takeCode = takeCode;
            }

            public String getLinker() {
                return linker;
            }

            public void setLinker(String linker) {
                this.linker = linker;
            }

            public String getTelphone() {
                return telphone;
            }

            public void setTelphone(String telphone) {
                this.telphone = telphone;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public void setPictureUrl(String pictureUrl) {
                this.pictureUrl = pictureUrl;
            }

            public String getRetentionTime() {
                return retentionTime;
            }

            public void setRetentionTime(String retentionTime) {
                this.retentionTime = retentionTime;
            }

            /**
             * Returns postCount. A value of 0 may mean setNote was never called.
             */
            public int getNote() {
                return postCount;
            }

            public void setNote(int postCount) {
                this.postCount = postCount;
            }

            /**
             * Declared as Object though the field is a String, so assigning the result to a String
             * needs a cast. String.valueOf on a null result gives the four-letter text "null", not
             * an empty value.
             */
            public Object getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * getPostouttime and setPostouttime work on the postOutTime field.
             */
            public String getPostouttime() {
                return postOutTime;
            }

            public void setPostouttime(String postOutTime) {
                this.postOutTime = postOutTime;
            }

            public String getQueueState() {
                return queueState;
            }

            public void setQueueState(String queueState) {
                this.queueState = queueState;
            }

            public String getPostaudit() {
                return postaudit;
            }

            public void setPostaudit(String postaudit) {
                this.postaudit = postaudit;
            }

            public String getSortingid() {
                return sortingid;
            }

            public void setSortingid(String sortingid) {
                this.sortingid = sortingid;
            }

            public String getOutStockImg() {
                return outStockImg;
            }

            public void setOutStockImg(String outStockImg) {
                this.outStockImg = outStockImg;
            }
        }
    }
}
