/*
 * Response whose data gives a take code string, an int shelvesType and a shelvesEnough flag. There
 * are no setters. The flag reads false and the type 0 when absent, so missing data looks the same
 * as a false flag.
 */
package post.cn.zoomshare.bean;

public class TakeCodeBean {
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
        private boolean shelvesEnough;
        private int shelvesType;
        private String takeCode;

        public boolean isShelvesEnough() {
            return shelvesEnough;
        }

        public int getShelvesType() {
            return shelvesType;
        }

        public String getTakeCode() {
            return takeCode;
        }
    }
}
