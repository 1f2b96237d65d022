package hik.common.isms.corewrapper.util;

/**
 * The name some screens use for TimeUtils.
 */
public class HikTimeUtils extends TimeUtils {
}
