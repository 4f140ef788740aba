// Stand-in of the host platform: a data row; references resolve lazily from the store.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.orm.DataStore;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        String fieldType = type.getFieldType(name);
        if (fieldType == null && name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        Object value = values.get(name);
        if (DynamicObjectType.isReference(fieldType) && value instanceof Number) {
            value = DataStore.get().loadById(fieldType, value);
            values.put(name, value);
        } else if (DynamicObjectType.isMulti(fieldType) && !(value instanceof DynamicObjectCollection)) {
            value = toCollection(fieldType, (Collection<?>) value);
            values.put(name, value);
        } else if (value == null && type.getEntries().containsKey(name)) {
            value = new DynamicObjectCollection(type.getEntries().get(name));
            values.put(name, value);
        }
        return value;
    }

    public void set(String name, Object value) {
        String fieldType = type.getFieldType(name);
        if ("decimal".equals(fieldType) && value instanceof Number && !(value instanceof BigDecimal)) {
            value = new BigDecimal(value.toString());
        } else if (DynamicObjectType.isMulti(fieldType) && !(value instanceof DynamicObjectCollection)) {
            value = toCollection(fieldType, (Collection<?>) value);
        }
        values.put(name, value);
    }

    private static DynamicObjectCollection toCollection(String fieldType, Collection<?> ids) {
        DynamicObjectCollection rows = new DynamicObjectCollection(
                DynamicObjectType.multiRowType(DynamicObjectType.entityOf(fieldType)));
        if (ids != null) {
            for (Object id : ids) {
                DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                row.set("fbasedataid", id);
                rows.add(row);
            }
        }
        return rows;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /** The row as the store keeps it: references as ids, multi references as lists of ids. */
    public Map<String, Object> toRawMap() {
        Map<String, Object> raw = new LinkedHashMap<>();
        for (String name : values.keySet()) {
            String fieldType = type.getFieldType(name);
            if (DynamicObjectType.isReference(fieldType)) {
                raw.put(name, get(name + "_id"));
            } else if (DynamicObjectType.isMulti(fieldType)) {
                raw.put(name, getDynamicObjectCollection(name).stream().map(row -> row.get("fbasedataid_id")).toList());
            } else if (!type.getEntries().containsKey(name)) {
                raw.put(name, values.get(name));
            }
        }
        return raw;
    }

    @Override
    public String toString() {
        Object name = values.get("name");
        return type.getName() + "#" + getPkValue() + (name == null ? "" : "(" + name + ")");
    }
}
