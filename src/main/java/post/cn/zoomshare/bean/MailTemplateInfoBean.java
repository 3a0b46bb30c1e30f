/*
 * Declares an empty class with no fields or methods.
 */
package post.cn.zoomshare.bean;

public class MailTemplateInfoBean {
}
