/*
 * An empty marker type; its class alone identifies the event.
 */
package post.cn.zoomshare.bean;

public class AbnomalReturnEvent {
}
