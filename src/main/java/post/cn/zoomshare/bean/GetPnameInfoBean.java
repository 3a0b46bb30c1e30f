package post.cn.zoomshare.bean;

/**
 * Single-record response: data.value holds one item, not a list. Both data and value are null
 * until set.
 */
public class GetPnameInfoBean {
    private String functionID;
    private String message;
    private int code;
    /**
     * Declared as Object; check its runtime type before casting.
     */
    private Object status;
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

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ValueBean value;

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean {
            private String pname;
            /**
             * Kept as a String; nothing here parses it as a time.
             */
            private String postarrtime;
            /**
             * expressLogo, takeCode and state are declared as Object, unlike their String
             * neighbours. Check each one with instanceof before casting or calling String methods
             * on it.
             */
            private Object expressLogo;
            private String specsName;
            private String linker;
            private String telphone;
            /**
             * The ids here are Strings, so compare them with equals. An unset id is null, not
             * empty.
             */
            private String postid;
            private Object takeCode;

            /**
             * These accessors sit above the state field, which Java allows. Member order has no
             * effect.
             */
            public Object getState() {
                return state;
            }

            public void setState(Object state) {
                this.state = state;
            }

            private Object state;
            private String postaudit;
            private String sortingid;
            private String ptawayid;
            private String sortuid;
            private String warehouseid;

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

            public String getPtawayid() {
                return ptawayid;
            }

            public void setPtawayid(String ptawayid) {
                this.ptawayid = ptawayid;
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

            public void setWarehouseid(String warehouseid) {
                this.warehouseid = warehouseid;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getPostarrtime() {
                return postarrtime;
            }

            public void setPostarrtime(String postarrtime) {
                this.postarrtime = postarrtime;
            }

            public Object getExpressLogo() {
                return expressLogo;
            }

            public void setExpressLogo(Object expressLogo) {
                this.expressLogo = expressLogo;
            }

            public Object getTakeCode() {
                return takeCode;
            }

            public void setTakeCode(Object takeCode) {
                this.takeCode = takeCode;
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
