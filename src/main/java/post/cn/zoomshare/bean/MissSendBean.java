/*
 * Holds a paged list response with a text functionID, an int code, a text message and a data
 * object. The data object carries a hasNextPage flag and a list of entries, each with five text
 * fields and an int state. Both nested classes are inner (non-static) classes, so each instance is
 * tied to an instance of the class that encloses it.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MissSendBean {

    private String functionID;
    private int code;
    private DataEntity data;
    private String message;

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFunctionID() {
        return functionID;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Non-static, so creating one in code needs an existing outer bean, as in outerBean.new
     * DataEntity(). new MissSendBean.DataEntity() does not compile. The same applies to
     * ListEntity, which needs a DataEntity.
     */
    public class DataEntity {

        /**
         * A boolean that defaults to false. A bean whose setHasNextPage was never called reports
         * no further page, so a paging loop that stops on false stops there.
         */
        private boolean hasNextPage;
        /**
         * Null until setList is called. That is different from an empty page, so callers must
         * check for null before iterating.
         */
        private List<ListEntity> list;

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public class ListEntity {

            private String expressLogo;
            private String pname;
            private String numbers;
            private String ptawayleakId;
            private String startTime;
            /**
             * An int that defaults to 0. An entry whose setState was never called reads 0, which
             * cannot be told apart from an explicit 0.
             */
            private int state;

            public void setExpressLogo(String expressLogo) {
                this.expressLogo = expressLogo;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public void setNumbers(String numbers) {
                this.numbers = numbers;
            }

            public void setPtawayleakId(String ptawayleakId) {
                this.ptawayleakId = ptawayleakId;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getExpressLogo() {
                return expressLogo;
            }

            public String getPname() {
                return pname;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPtawayleakId() {
                return ptawayleakId;
            }

            public String getStartTime() {
                return startTime;
            }

            public int getState() {
                return state;
            }
        }
    }
}
