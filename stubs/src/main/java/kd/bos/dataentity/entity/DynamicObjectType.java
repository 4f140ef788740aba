// Stand-in of the host platform: the type of a data row, its typed fields and its entries.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;

public class DynamicObjectType {

    private static final Set<String> PLAIN_TYPES = Set.of("text", "date", "decimal", "boolean", "number");

    private final String name;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();
    private final List<String> required = new ArrayList<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addField(String field, String type) {
        fields.put(field, type);
    }

    public void addEntry(String entry, DynamicObjectType rowType) {
        entries.put(entry, rowType);
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, DynamicObjectType> getEntries() {
        return entries;
    }

    public List<String> getRequired() {
        return required;
    }

    public String getFieldType(String field) {
        return fields.get(field);
    }

    public IDataEntityProperty getProperty(String field) {
        String type = fields.get(field);
        if (isMulti(type)) {
            return new MulBasedataProp(field, type);
        }
        return isReference(type) ? new BasedataProp(field, type) : new FieldProp(field, type);
    }

    public static boolean isReference(String type) {
        return type != null && !PLAIN_TYPES.contains(type) && !type.startsWith("[");
    }

    public static boolean isMulti(String type) {
        return type != null && type.startsWith("[");
    }

    /** The entity that a reference or multi reference type points at. */
    public static String entityOf(String type) {
        return isMulti(type) ? type.substring(1, type.length() - 1) : type;
    }

    /** The row type of a multi reference: the referenced row under fbasedataid. */
    public static DynamicObjectType multiRowType(String entity) {
        DynamicObjectType rowType = new DynamicObjectType(entity + "_mul");
        rowType.addField("fbasedataid", entity);
        return rowType;
    }
}
