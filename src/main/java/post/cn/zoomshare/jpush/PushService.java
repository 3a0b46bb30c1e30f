/*
 * Subclasses the JPush common service without adding or overriding any members.
 */
package post.cn.zoomshare.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
