package post.cn.zoomshare.driver.constant;

/**
 * 常量类
 */

public class Constants {

    /**
     * 轨迹服务ID
     */
    public static long SERVICE_ID = 404917L;

    /**
     * 终端名称
     */
    public static final String TERMINAL_NAME = "test_terminal_name";
}
