/*
 * Reply with an int code and data holding localPack, a String read through
 * getData().getLocalPack().
 */
package post.cn.zoomshare.bean;

public class CheckLocalBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String localPack;

        public String getLocalPack() {
            return localPack;
        }
    }
}
