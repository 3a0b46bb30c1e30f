/*
 * Wraps a status code, a message, and a data object with a name string and an id-card string.
 */
package post.cn.zoomshare.bean;

public class IdCardinfoBean {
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
        /**
         * The field and its getter both keep the capitalised IDCard spelling.
         */
        private String IDCard;
        private String name;

        public String getIDCard() {
            return IDCard;
        }

        public String getName() {
            return name;
        }
    }
}
