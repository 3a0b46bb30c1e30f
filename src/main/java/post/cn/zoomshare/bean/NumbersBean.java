package post.cn.zoomshare.bean;

/**
 * A read-only pair of an id and a number string.
 */
public class NumbersBean {
    private String id;
    private String numbers;

    public String getId() {
        return id;
    }

    public String getNumbers() {
        return numbers;
    }
}
