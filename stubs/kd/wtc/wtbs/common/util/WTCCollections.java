// Stand-in for the host platform.
package kd.wtc.wtbs.common.util;

import java.util.Collection;

public class WTCCollections {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
