/*
 * Fixes MailApplyListBean's type parameter to RejectionInfoBean and adds nothing else.
 */
package post.cn.zoomshare.bean;

public class RejectionMailBean extends MailApplyListBean<RejectionInfoBean> {
}
