/*
 * One static, unsynchronised path shared by every screen; the last write wins.
 */
package shared;

/** The video that the screens are working on. */
public class SharedVideo {
    public static String currentPath;
}
