/*
 * A read-only summary of one rejection, with its state as an int and its id, number, express name
 * and time as strings.
 */
package post.cn.zoomshare.bean;

public class RejectionInfoBean {
    private int applyState;
    private String createTime;
    private String expressName;
    private String id;
    private String numbers;

    public int getApplyState() {
        return applyState;
    }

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
}
