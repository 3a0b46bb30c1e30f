/*
 * Read-only shape of an upload response: a numeric code, a message, and a data object whose fields
 * depend on what was uploaded.
 */
package post.cn.zoomshare.bean;

public class UploadImageBean {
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

    /**
     * The data object combines a generic fileUrl and imgUrl with IDCard, issue and name fields;
     * any of them the response omitted returns null.
     */
    public static class DataBean {
        private String fileUrl;
        private String IDCard;
        private String imgUrl;
        private String issue;
        private String name;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getIDCard() {
            return IDCard;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIssue() {
            return issue;
        }

        public String getName() {
            return name;
        }
    }
}
