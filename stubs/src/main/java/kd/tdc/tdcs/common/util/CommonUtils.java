// Stand-in of the talent-development shared library: common helpers.
package kd.tdc.tdcs.common.util;

import java.util.Set;

public class CommonUtils {

    public static boolean isSameElement(Set<Long> a, Set<Long> b) {
        boolean aEmpty = a == null || a.isEmpty();
        boolean bEmpty = b == null || b.isEmpty();
        if (aEmpty || bEmpty) {
            return aEmpty && bEmpty;
        }
        return a.size() == b.size() && a.containsAll(b);
    }
}
