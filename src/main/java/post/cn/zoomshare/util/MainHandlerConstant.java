/*
 * Integer codes for Handler messages; as interface fields they are public, static and final.
 */
package post.cn.zoomshare.util;

/**
 * 功能描述：Handler所需常量信息
 */
public interface MainHandlerConstant {
    int PRINT = 0;
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    int INIT_SUCCESS = 2;
}
