// Stand-in of the host platform: a reference to one row of another entity.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {

    public BasedataProp(String name, String fieldType) {
        super(name, fieldType);
    }
}
