/*
 * Fixes MailApplyListBean's type argument to ExceptionInfoBean and adds nothing else.
 */
package post.cn.zoomshare.bean;

public class ExceptionMailBean extends MailApplyListBean<ExceptionInfoBean> {
}
