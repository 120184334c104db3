// Stand-in for the LitePal ORM's ClusterQuery: the query that DataSupport.where returns.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come back in insertion order (by the internal id).
 */
public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /**
     * Returns null when no row matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> models = query(modelClass, "1");
        return models.isEmpty() ? null : models.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> models = new ArrayList<>();
        // Rows are always sorted by id here, while LitePal adds ORDER BY only when order() is
        // called.
        Cursor cursor = DataSupport.database(modelClass).query(modelClass.getSimpleName(), null,
                DataSupport.whereClause(conditions), DataSupport.whereArgs(conditions), null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                models.add(DataSupport.read(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
