/*
 * Response shape where data wraps a downTmp record: an int sortingModel plus localFlag, specsJson
 * and specsName strings. No setters exist, and getDownTmp may return null.
 */
package post.cn.zoomshare.bean;

public class SortingModelBean {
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
        private DownTmpBean downTmp;

        public DownTmpBean getDownTmp() {
            return downTmp;
        }

        public static class DownTmpBean {
            /**
             * Reads 0 when absent.
             */
            private int sortingModel;
            private String localFlag;
            /**
             * Kept as an unparsed string; callers parse it and must handle null or malformed JSON.
             */
            private String specsJson;
            private String specsName;

            public int getSortingModel() {
                return sortingModel;
            }

            public String getLocalFlag() {
                return localFlag;
            }

            public String getSpecsJson() {
                return specsJson;
            }

            public String getSpecsName() {
                return specsName;
            }
        }
    }
}
