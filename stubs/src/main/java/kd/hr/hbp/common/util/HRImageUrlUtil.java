// Stand-in of the HR base library: the full url of a stored image.
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {

    public static String getImageFullUrl(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        String base = System.getProperty("image.baseurl", "http://localhost:8080/image/");
        return (base.endsWith("/") ? base : base + "/") + (path.startsWith("/") ? path.substring(1) : path);
    }
}
