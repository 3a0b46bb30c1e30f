/*
 * Dispatches one alias or tag request to JPush. The bean's isAliasAction chooses alias or tags,
 * and its action chooses set (2) or delete (3); any other action is only logged. A null bean is
 * ignored.
 */
package post.cn.zoomshare.jpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets or deletes the JPush alias or tags of this device. Each request carries a sequence number,
 * which the callers raise before every call.
 */
public class TagAliasOperatorHelper {
    private static final int ACTION_SET = 2;
    private static final int ACTION_DELETE = 3;
    /**
     * Public and mutable. handleAction does not read it, because its parameter of the same name
     * shadows it, so the value sent is whatever the caller passes.
     */
    public static int sequence = 1;
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.isAliasAction) {
            if (bean.action == ACTION_SET) {
                JPushInterface.setAlias(context, sequence, bean.alias);
            } else if (bean.action == ACTION_DELETE) {
                // Deleting an alias needs no value, so bean.alias is not read here.
                JPushInterface.deleteAlias(context, sequence);
            } else {
                Log.w("TagAliasOperatorHelper", "unsupported alias action " + bean.action);
            }
        } else {
            if (bean.action == ACTION_SET) {
                JPushInterface.setTags(context, sequence, bean.tags);
            } else if (bean.action == ACTION_DELETE) {
                // Removes only the tags listed in bean.tags.
                JPushInterface.deleteTags(context, sequence, bean.tags);
            } else {
                Log.w("TagAliasOperatorHelper", "unsupported tag action " + bean.action);
            }
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
