/*
 * Carries a response with an int code, a separate String status, a message, a function ID and a
 * DataBean wrapping one PtawaySortingBean. That bean holds identifiers and contact details as
 * Strings. Callers reach it through getData().getPtawaySorting(), and each step is null until set.
 * No method here checks or links values, so code and status can disagree without anything in this
 * class noticing.
 */
package post.cn.zoomshare.bean;

public class ScanPostWareHouseBean {

    private String functionID;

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

    private String message;
    /**
     * code defaults to 0 as an int, while status beside it is a String that defaults to null.
     */
    private int code;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;
    private DataBean data;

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

    /**
     * DataBean is static and can be created on its own, without a ScanPostWareHouseBean instance.
     */
    public static class DataBean {
        private PtawaySortingBean ptawaySorting;

        public PtawaySortingBean getPtawaySorting() {
            return ptawaySorting;
        }

        public void setPtawaySorting(PtawaySortingBean ptawaySorting) {
            this.ptawaySorting = ptawaySorting;
        }

        /**
         * PtawaySortingBean is also static. Its fields use all-lowercase names such as postid and
         * sortingid, and each accessor keeps that exact casing.
         */
        public static class PtawaySortingBean {
            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            /**
             * state is a String, so callers compare its text rather than a number or enum.
             */
            private String state;
            private String postaudit;
            private String postid;
            private String sortingid;
            /**
             * ptawayid here is lowercase, unlike ptawayId in RequsetSortingNumberBean, so the two
             * names do not match by exact spelling.
             */
            private String ptawayid;
            private String sortuid;
            private String warehouseid;

            public String getPtawayid() {
                return ptawayid;
            }

            public void setPtawayid(String ptawayid) {
                this.ptawayid = ptawayid;
            }

            /**
             * linker, pname, specsName and telphone are free Strings, and no format is checked for
             * the phone field.
             */
            private String linker;
            private String pname;
            private String specsName;
            private String telphone;

            /**
             * postaudit is kept as text, with no mapping to a boolean or status code.
             */
            public String getPostaudit() {
                return postaudit;
            }

            public void setPostaudit(String postaudit) {
                this.postaudit = postaudit;
            }

            public String getPostid() {
                return postid;
            }

            public void setPostid(String postid) {
                this.postid = postid;
            }

            public String getSortingid() {
                return sortingid;
            }

            public void setSortingid(String sortingid) {
                this.sortingid = sortingid;
            }

            public String getSortuid() {
                return sortuid;
            }

            public void setSortuid(String sortuid) {
                this.sortuid = sortuid;
            }

            public String getWarehouseid() {
                return warehouseid;
            }

            /**
             * The setter stores the id unchanged, and an empty string stays empty rather than
             * becoming null.
             */
            public void setWarehouseid(String warehouseid) {
                this.warehouseid = warehouseid;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getSpecsName() {
                return specsName;
            }

            public void setSpecsName(String specsName) {
                this.specsName = specsName;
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
        }
    }
}
