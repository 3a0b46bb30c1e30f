package post.cn.zoomshare.bean;

/** The retained-parcel list has the same shape as the inner package list. */
public class RetentionListBean extends InnerPackageListBean {
}
