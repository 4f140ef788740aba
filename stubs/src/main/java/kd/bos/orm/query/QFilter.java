// Stand-in of the host platform: a query condition that the store evaluates on a row by path.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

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

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        boolean match;
        switch (cp) {
            case "=":
                match = same(actual, value);
                break;
            case "in":
                Collection<?> options = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
                match = options != null && options.stream().anyMatch(option -> same(actual, option));
                break;
            case ">=":
                match = compare(actual, value) != null && compare(actual, value) >= 0;
                break;
            case "<=":
                match = compare(actual, value) != null && compare(actual, value) <= 0;
                break;
            default:
                // Compare types other than "=", "in", ">=" and "<=" throw in this stub, unlike the
                // platform's QFilter, which also accepts others such as "!=", ">", "<" and "like".
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Date) {
            return new BigDecimal(((Date) value).getTime());
        }
        return value == null ? null : value.toString();
    }

    private static Object asNumber(Object value) {
        if (value instanceof String) {
            try {
                return new BigDecimal((String) value);
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    private static boolean same(Object left, Object right) {
        Integer order = compare(left, right);
        return order == null ? normalize(left) == null && normalize(right) == null : order == 0;
    }

    @SuppressWarnings("unchecked")
    private static Integer compare(Object left, Object right) {
        Object a = normalize(left);
        Object b = normalize(right);
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof BigDecimal || b instanceof BigDecimal) {
            a = asNumber(a);
            b = asNumber(b);
        }
        if (a.getClass() != b.getClass()) {
            return null;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        ands.forEach(filter -> text.append(" and ").append(filter));
        return text.toString();
    }
}
