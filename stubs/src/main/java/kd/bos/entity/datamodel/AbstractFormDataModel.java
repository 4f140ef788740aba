// Stand-in of the host platform: the model of a page, one data entity typed from its view.
package kd.bos.entity.datamodel;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.DataStore;

public class AbstractFormDataModel implements IDataModel {

    private DynamicObject dataEntity;
    private boolean dataChanged;

    public AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /** Puts the stored row back in place of the model's data, as a refresh does. */
    public void reload() {
        dataEntity = DataStore.get().loadById(dataEntity.getDynamicObjectType().getName(), dataEntity.getPkValue());
        dataChanged = false;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, toValue(dataEntity.getDynamicObjectType().getFieldType(key), value));
        dataChanged = true;
    }

    /** Sets a field of an entry row. */
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        DynamicObject rowData = getEntryEntity(entry).get(row);
        rowData.set(key, toValue(rowData.getDynamicObjectType().getFieldType(key), value));
        dataChanged = true;
    }

    private static Object toValue(String fieldType, Object value) {
        if (DynamicObjectType.isMulti(fieldType) && value instanceof Collection && !(value instanceof DynamicObjectCollection)) {
            List<Object> ids = ((Collection<?>) value).stream()
                    .filter(id -> DataStore.get().loadById(DynamicObjectType.entityOf(fieldType), id) != null)
                    .collect(Collectors.toList());
            return ids;
        }
        if (DynamicObjectType.isReference(fieldType) && value instanceof Number) {
            return DataStore.get().loadById(fieldType, value);
        }
        return value;
    }

    private String entryOf(String key) {
        return dataEntity.getDynamicObjectType().getEntries().entrySet().stream()
                .filter(entry -> entry.getValue().getFields().containsKey(key))
                .map(java.util.Map.Entry::getKey).findFirst().orElse(null);
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        String entry = entryOf(key);
        DynamicObjectType type = dataEntity.getDynamicObjectType();
        return entry == null ? type.getProperty(key) : type.getEntries().get(entry).getProperty(key);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return dataEntity.getDynamicObjectCollection(entry);
    }

    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    /**
     * Empty in this stub, whose setValue raises no field-change events anyway; in the host
     * platform, beginInit and endInit bracket values that are set without the field-change events
     * firing.
     */
    public void beginInit() {
    }

    public void endInit() {
    }

    public void batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        for (int i = 0; i < setter.getCount(); i++) {
            DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
            for (int f = 0; f < setter.getFields().size(); f++) {
                String field = setter.getFields().get(f);
                row.set(field, toValue(row.getDynamicObjectType().getFieldType(field), setter.getRows().get(i)[f]));
            }
            rows.add(row);
        }
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
