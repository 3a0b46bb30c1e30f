/*
 * A standalone three-string entry, used as the list element type by both InnerPackageDetailBean
 * and InventoryDetailBean.
 */
package post.cn.zoomshare.bean;

public class LogisticsInfoBean {
    private String content;
    private String shippingTime;
    private String state;

    public String getContent() {
        return content;
    }

    public String getShippingTime() {
        return shippingTime;
    }

    public String getState() {
        return state;
    }
}
