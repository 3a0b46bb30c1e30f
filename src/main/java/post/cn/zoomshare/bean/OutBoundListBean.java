package post.cn.zoomshare.bean;

/** The outbound list has the same shape as the inventory list. */
public class OutBoundListBean extends InventoryInfoBean {
}
