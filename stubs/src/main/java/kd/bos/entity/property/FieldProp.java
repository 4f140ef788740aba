// Stand-in of the host platform: a plain field property and the base of the reference properties.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final String fieldType;

    public FieldProp(String name, String fieldType) {
        this.name = name;
        this.fieldType = fieldType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getFieldType() {
        return fieldType;
    }
}
