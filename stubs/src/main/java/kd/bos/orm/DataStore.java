// Stand-in of the host platform: the in-memory database, typed by entities.json and filled from a data file.
package kd.bos.orm;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final DataStore INSTANCE = new DataStore();

    private final Map<String, DynamicObjectType> types = new LinkedHashMap<>();
    private final Map<String, Map<Long, Map<String, Object>>> tables = new LinkedHashMap<>();
    private long nextId = 1;

    private DataStore() {
        try (InputStream in = DataStore.class.getResourceAsStream("/entities.json")) {
            Iterator<Map.Entry<String, JsonNode>> entities = MAPPER.readTree(in).fields();
            while (entities.hasNext()) {
                Map.Entry<String, JsonNode> entity = entities.next();
                DynamicObjectType type = new DynamicObjectType(entity.getKey());
                entity.getValue().fields().forEachRemaining(field -> {
                    if ("$required".equals(field.getKey())) {
                        field.getValue().forEach(required -> type.getRequired().add(required.asText()));
                    } else {
                        type.addField(field.getKey(), field.getValue().asText());
                    }
                });
                types.put(type.getName(), type);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static DataStore get() {
        return INSTANCE;
    }

    /** Empties every table and fills them from a data file: entity name -> array of rows. */
    public synchronized void load(Path dataFile) {
        try {
            JsonNode data = MAPPER.readTree(Files.readAllBytes(dataFile));
            tables.clear();
            nextId = 1;
            data.fields().forEachRemaining(table -> {
                DynamicObjectType type = type(table.getKey());
                Map<Long, Map<String, Object>> rows = table(table.getKey());
                table.getValue().forEach(node -> {
                    Map<String, Object> row = new LinkedHashMap<>();
                    node.fields().forEachRemaining(field -> row.put(field.getKey(), read(type.getFieldType(field.getKey()), field.getValue())));
                    row.put("id", node.get("id").asLong());
                    nextId = Math.max(nextId, node.get("id").asLong() + 1);
                    rows.put(node.get("id").asLong(), row);
                });
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object read(String fieldType, JsonNode value) {
        if (value.isNull()) {
            return null;
        }
        if (DynamicObjectType.isMulti(fieldType)) {
            List<Long> ids = new ArrayList<>();
            value.forEach(id -> ids.add(id.asLong()));
            return ids;
        }
        if (DynamicObjectType.isReference(fieldType)) {
            return value.asLong();
        }
        if ("date".equals(fieldType)) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(value.asText());
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        if ("decimal".equals(fieldType)) {
            return new BigDecimal(value.asText());
        }
        if ("boolean".equals(fieldType)) {
            return value.asBoolean() || "1".equals(value.asText());
        }
        return value.isNumber() ? value.numberValue() : value.isBoolean() ? value.booleanValue() : value.asText();
    }

    public synchronized DynamicObjectType type(String entity) {
        return types.computeIfAbsent(entity, DynamicObjectType::new);
    }

    private Map<Long, Map<String, Object>> table(String entity) {
        return tables.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }

    /** The rows of an entity as the store keeps them, in stored order; references as ids. */
    public synchronized Collection<Map<String, Object>> rows(String entity) {
        return table(entity).values();
    }

    /** Fresh rows of an entity that pass every filter, in stored order or by "field" / "field desc". */
    public synchronized DynamicObject[] query(String entity, QFilter[] filters, String order) {
        List<DynamicObject> result = new ArrayList<>();
        for (Map<String, Object> raw : rows(entity)) {
            DynamicObject row = materialize(entity, raw);
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match = match && (filter == null || filter.test(row));
            }
            if (match) {
                result.add(row);
            }
        }
        if (order != null && !order.isBlank()) {
            String[] parts = order.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> compareValues(a.get(parts[0]), b.get(parts[0]));
            result.sort(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? comparator.reversed() : comparator);
        }
        return result.toArray(new DynamicObject[0]);
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? 1 : -1;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareTo(b.toString());
    }

    public synchronized DynamicObject loadById(String entity, Object id) {
        Map<String, Object> raw = table(entity).get(((Number) id).longValue());
        return raw == null ? null : materialize(entity, raw);
    }

    private DynamicObject materialize(String entity, Map<String, Object> raw) {
        DynamicObject row = new DynamicObject(type(entity));
        raw.forEach((field, value) -> row.set(field, value instanceof List ? new ArrayList<>((List<?>) value)
                : value instanceof Date ? new Date(((Date) value).getTime()) : value));
        return row;
    }

    public synchronized long genId() {
        return nextId++;
    }

    /** Writes a row: a row with a stored id is updated, any other is inserted under a new id. */
    public synchronized void save(DynamicObject row) {
        String entity = row.getDynamicObjectType().getName();
        Map<String, Object> raw = row.toRawMap();
        long id = raw.get("id") == null ? genId() : ((Number) raw.get("id")).longValue();
        raw.put("id", id);
        row.set("id", id);
        table(entity).merge(id, raw, (stored, changes) -> {
            stored.putAll(changes);
            return stored;
        });
    }
}
