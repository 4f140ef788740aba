// Stand-in of the host platform: the object-relational mapper's id generator.
package kd.bos.orm;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entity) {
        return DataStore.get().genId();
    }
}
