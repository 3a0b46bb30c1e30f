/*
 * Stateless class with no members, so instances differ only by identity.
 */
package post.cn.zoomshare.bean;

public class SendMailEvent {
}
