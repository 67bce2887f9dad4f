// Stand-in for the host platform: a row; a reference is held as its id.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
    }

    public DynamicObject(DynamicObject source) {
        values.putAll(source.values);
    }

    public Object get(String name) {
        return values.get(name.endsWith(".id") ? name.substring(0, name.length() - 3) : name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public long getLong(String name) {
        return get(name) == null ? 0L : ((Number) get(name)).longValue();
    }

    public String getString(String name) {
        return get(name) == null ? null : get(name).toString();
    }
}
