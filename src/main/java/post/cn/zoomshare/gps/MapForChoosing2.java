package post.cn.zoomshare.gps;

/**
 * The same location picker, opened for a station's address (registration, store calibration).
 */
public class MapForChoosing2 extends MapForChoosing {
}
