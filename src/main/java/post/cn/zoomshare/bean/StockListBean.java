/*
 * Holds a stock summary reply as plain mutable objects. An envelope with operation content,
 * function ID, message, code and status wraps a DataBean with overall and unshelved counts and a
 * list of per-shelf entries, and each shelf entry lists its per-floor entries. Every method is a
 * pass-through getter or setter, with no checks, copies or computed totals, so lists are shared by
 * reference.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class StockListBean {

    private String opContent;
    private String functionID;
    private String message;
    /**
     * Primitive int, so it reads 0 until setCode is called, and an unset code looks the same as a
     * code of 0.
     */
    private int code;
    private DataBean data;
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpContent() {
        return opContent;
    }

    public void setOpContent(String opContent) {
        this.opContent = opContent;
    }

    public static class DataBean {

        /**
         * The overall and unshelved counts are strings as set, while the shelf and floor counts
         * below are ints, so comparing or summing across levels needs these two parsed first;
         * nothing computes either of them from the lists.
         */
        private String allStock;
        private String noShelvesStock;
        private List<ShelvesStockListBean> shelvesStockList;

        public String getAllStock() {
            return allStock;
        }

        public void setAllStock(String allStock) {
            this.allStock = allStock;
        }

        public String getNoShelvesStock() {
            return noShelvesStock;
        }

        public void setNoShelvesStock(String noShelvesStock) {
            this.noShelvesStock = noShelvesStock;
        }

        public List<ShelvesStockListBean> getShelvesStockList() {
            return shelvesStockList;
        }

        public void setShelvesStockList(List<ShelvesStockListBean> shelvesStockList) {
            this.shelvesStockList = shelvesStockList;
        }

        /**
         * One shelf entry; shelvesStock and floorStock are stored independently, so neither is
         * summed from postFloorStockList, and both read 0 when never set.
         */
        public static class ShelvesStockListBean {

            private int floorStock;
            private int shelvesStock;
            private String selfNum;
            private List<PostFloorStockListBean> postFloorStockList;

            public int getFloorStock() {
                return floorStock;
            }

            public void setFloorStock(int floorStock) {
                this.floorStock = floorStock;
            }

            public int getShelvesStock() {
                return shelvesStock;
            }

            public void setShelvesStock(int shelvesStock) {
                this.shelvesStock = shelvesStock;
            }

            public String getSelfNum() {
                return selfNum;
            }

            public void setSelfNum(String selfNum) {
                this.selfNum = selfNum;
            }

            public List<PostFloorStockListBean> getPostFloorStockList() {
                return postFloorStockList;
            }

            public void setPostFloorStockList(List<PostFloorStockListBean> postFloorStockList) {
                this.postFloorStockList = postFloorStockList;
            }

            /**
             * Per-floor entry within a shelf, with its own int count that reads 0 when never set
             * and string identifiers stored as given.
             */
            public static class PostFloorStockListBean {

                private int floorStock;
                private String floorNum;
                private String floorId;
                /**
                 * selfNum appears on both the shelf entry and each of its floor entries; the
                 * copies are set separately and nothing keeps them equal.
                 */
                private String selfNum;

                public int getFloorStock() {
                    return floorStock;
                }

                public void setFloorStock(int floorStock) {
                    this.floorStock = floorStock;
                }

                public String getFloorNum() {
                    return floorNum;
                }

                public void setFloorNum(String floorNum) {
                    this.floorNum = floorNum;
                }

                public String getFloorId() {
                    return floorId;
                }

                public void setFloorId(String floorId) {
                    this.floorId = floorId;
                }

                public String getSelfNum() {
                    return selfNum;
                }

                public void setSelfNum(String selfNum) {
                    this.selfNum = selfNum;
                }
            }
        }
    }
}
