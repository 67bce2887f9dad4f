// Stand-in for the host platform: "property cp value" (cp =, != or in) and-ed with others.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        // Any cp other than "=" and "in" acts as not-equal in this stub, whereas the platform's
        // QFilter applies that operator.
        boolean match = "in".equals(cp) ? ((Collection<?>) value).contains(actual)
                : Objects.equals(actual, value) == "=".equals(cp);
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }
}
