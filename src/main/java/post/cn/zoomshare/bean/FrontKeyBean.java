/*
 * Carries a status code and a data object with two key strings, one private and one public, which
 * the getters return unparsed and unchecked.
 */
package post.cn.zoomshare.bean;

public class FrontKeyBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String frontPrivateKey;
        private String frontPublicKey;

        public String getFrontPrivateKey() {
            return frontPrivateKey;
        }

        public String getFrontPublicKey() {
            return frontPublicKey;
        }
    }
}
