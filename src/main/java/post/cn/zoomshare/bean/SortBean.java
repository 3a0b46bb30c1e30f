/*
 * Write-only pair of a post id and an int sort value, set only through setters.
 */
package post.cn.zoomshare.bean;

public class SortBean {
    private String postId;
    private int sort;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
