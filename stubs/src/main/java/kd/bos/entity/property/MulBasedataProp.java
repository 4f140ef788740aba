// Stand-in of the host platform: a reference to several rows of another entity.
package kd.bos.entity.property;

public class MulBasedataProp extends FieldProp {

    public MulBasedataProp(String name, String fieldType) {
        super(name, fieldType);
    }
}
