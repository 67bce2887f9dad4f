// Stand-in for the host platform: one bean per class, made on first use.
package kd.wtc.wtbs.common.helper;

import java.util.HashMap;
import java.util.Map;

public class WTCAppContextHelper {

    private static final Map<Class<?>, Object> BEANS = new HashMap<>();

    public static Object getBean(Class<?> type) {
        return BEANS.computeIfAbsent(type, t -> {
            try {
                return t.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
