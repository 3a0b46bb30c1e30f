/*
 * Holds a nested list result: a top-level object carries functionID, message and an int code
 * beside a DataBean, and the DataBean carries two int tallies and a list of ListBean rows, each a
 * flat set of string fields. Every member is a private field behind a plain getter and setter pair
 * with no checks or conversion, so any value, including null, is stored as given and read back
 * unchanged. Nothing ties the tallies to the list: processed and undisposed are set independently
 * of the list size, and no call order is required.
 */
package post.cn.zoomshare.bean;

import java.util.List;

/**
 * Top of the nesting; reaching a row means getData().getList().get(i), and each step returns null
 * if its setter was never called with a value, so code walking down must check data and list
 * first.
 */
public class AbnormalListBean {
    private String functionID;
    private String message;
    /**
     * Primitive int, so it reads 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int code;
    /**
     * Null until setData is called; the getter hands back this same reference, so changes made
     * through it show here.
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

    /**
     * Groups the two counters with the row list; the counters are ints that default to 0 and the
     * list reference defaults to null.
     */
    public static class DataBean {
        private int processed;
        private int undisposed;
        /**
         * The getter returns this exact list, not a copy, so adding or removing rows through
         * getList() changes what this bean holds; an empty list and a null list are both possible
         * and are not the same.
         */
        private List<ListBean> list;

        public int getProcessed() {
            return processed;
        }

        public void setProcessed(int processed) {
            this.processed = processed;
        }

        public int getUndisposed() {
            return undisposed;
        }

        public void setUndisposed(int undisposed) {
            this.undisposed = undisposed;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row; every field is a String, so values that look numeric or time-like, such as
         * numbers, createTime or stateTime, stay text and any parsing, sorting or comparison is
         * left to the caller.
         */
        public static class ListBean {
            private String type;
            private String createId;
            private String createName;
            private String handleUserId;
            /**
             * isAuto and isdel are held as text rather than boolean, so whatever text is stored
             * comes back as is; this class maps neither to true or false.
             */
            private String isAuto;
            private String goBackTime;
            private String createTime;
            private String isdel;
            private String linkSortId;
            private String numbers;
            private String id;
            private String sortingId;
            private String postId;
            private String postNumber;
            private String postarrTime;
            private String state;
            private String stateTime;
            private String cause;
            private String detailsCause;
            private String url;
            private String pathId;
            /**
             * Kept apart from createId above: the two fields differ only in letter case, each has
             * its own accessor pair (getCreateid versus getCreateId), and setting one leaves the
             * other untouched.
             */
            private String createid;

            public String getCreateid() {
                return createid;
            }

            public void setCreateid(String createid) {
                this.createid = createid;
            }

            public String getPathId() {
                return pathId;
            }

            public void setPathId(String pathId) {
                this.pathId = pathId;
            }

          /**
           * These fields are declared after some accessors; field order in Java has no effect on
           * behaviour, so the placement only matters for reading.
           */
          private  String pname;
            private String ptawayId;
            private String storeId;
            private String linker;
            private String telphone;
            private String expressLogo;

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getPtawayId() {
                return ptawayId;
            }

            public void setPtawayId(String ptawayId) {
                this.ptawayId = ptawayId;
            }

            public String getStoreId() {
                return storeId;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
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

            public String getExpressLogo() {
                return expressLogo;
            }

            public void setExpressLogo(String expressLogo) {
                this.expressLogo = expressLogo;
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

            public String getSortingId() {
                return sortingId;
            }

            public void setSortingId(String sortingId) {
                this.sortingId = sortingId;
            }

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public String getPostarrTime() {
                return postarrTime;
            }

            public void setPostarrTime(String postarrTime) {
                this.postarrTime = postarrTime;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getStateTime() {
                return stateTime;
            }

            public void setStateTime(String stateTime) {
                this.stateTime = stateTime;
            }

            public String getCause() {
                return cause;
            }

            public void setCause(String cause) {
                this.cause = cause;
            }

            public String getDetailsCause() {
                return detailsCause;
            }

            public void setDetailsCause(String detailsCause) {
                this.detailsCause = detailsCause;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCreateId() {
                return createId;
            }

            public void setCreateId(String createId) {
                this.createId = createId;
            }

            public String getCreateName() {
                return createName;
            }

            public void setCreateName(String createName) {
                this.createName = createName;
            }

            public String getHandleUserId() {
                return handleUserId;
            }

            public void setHandleUserId(String handleUserId) {
                this.handleUserId = handleUserId;
            }

            public String getIsAuto() {
                return isAuto;
            }

            public void setIsAuto(String isAuto) {
                this.isAuto = isAuto;
            }

            public String getGoBackTime() {
                return goBackTime;
            }

            public void setGoBackTime(String goBackTime) {
                this.goBackTime = goBackTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getIsdel() {
                return isdel;
            }

            public void setIsdel(String isdel) {
                this.isdel = isdel;
            }

            public String getLinkSortId() {
                return linkSortId;
            }

            public void setLinkSortId(String linkSortId) {
                this.linkSortId = linkSortId;
            }
        }
    }
}
