/*
 * Read-only response shape nesting a code, a message and data, where data carries one inventory
 * entry of express name, express number and take code. There are no setters, and getData() and
 * getInventory() may return null, so check each before chaining.
 */
package post.cn.zoomshare.bean;

public class ScanStockInfoBean {
    /**
     * Reads 0 when never set.
     */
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
        private InventoryBean inventory;

        public InventoryBean getInventory() {
            return inventory;
        }

        public static class InventoryBean {
            private String expressName;
            private String expressNumber;
            private String takeCode;

            public String getExpressName() {
                return expressName;
            }

            public String getExpressNumber() {
                return expressNumber;
            }

            public String getTakeCode() {
                return takeCode;
            }
        }
    }
}
