// Stand-in of the host platform: the data of an open page.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {

    Object getValue(String key);

    void setValue(String key, Object value);

    IDataEntityProperty getProperty(String key);

    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entry);

    void setDataChanged(boolean changed);
}
