// Stand-in for the host platform: an in-memory store, one table per entity name.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, TreeMap<Long, DynamicObject>> TABLES = new HashMap<>();
    private static long lastId;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    public void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.getLong("id") == 0L) {
                row.set("id", ++lastId);
            }
            table().put(row.getLong("id"), new DynamicObject(row));
        }
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query(null, filters);
    }

    public DynamicObject[] query(String select, QFilter[] filters) {
        return table().values().stream().filter(row -> matches(row, filters))
                .map(row -> copy(row, select)).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters) {
        return query(select, filters);
    }

    public DataSet queryDataSet(String algoKey, String select, QFilter[] filters) {
        return new DataSet(Arrays.asList(query(select, filters)));
    }

    public void deleteByFilter(QFilter[] filters) {
        table().values().removeIf(row -> matches(row, filters));
    }

    private TreeMap<Long, DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, name -> new TreeMap<>());
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        return Arrays.stream(filters).allMatch(filter -> filter.test(row));
    }

    private static DynamicObject copy(DynamicObject row, String select) {
        if (select == null) {
            return new DynamicObject(row);
        }
        DynamicObject copy = new DynamicObject();
        for (String field : select.split(",")) {
            String property = field.split("\\.")[0];
            copy.set(property, row.get(property));
        }
        return copy;
    }
}
