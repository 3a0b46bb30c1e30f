/*
 * Holds one exception entry: id, numbers, express name, creation time and an int post state that
 * reads 0 when never set; there are no setters.
 */
package post.cn.zoomshare.bean;

public class ExceptionInfoBean {
    private String createTime;
    private String expressName;
    private String id;
    private String numbers;
    private int postState;

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getId() {
        return id;
    }

    public String getNumbers() {
        return numbers;
    }

    public int getPostState() {
        return postState;
    }
}
