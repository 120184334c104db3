// Stand-in for the LitePal ORM's DataSupport: one table per model class on android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The table is named after the model's simple class name. Besides an internal id it has one
 * column per non-static, non-transient field, named after the field: String as TEXT, int as
 * INTEGER and boolean as INTEGER 0/1, the kinds that the models use.
 */
public class DataSupport {

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * conditions[0] is the WHERE clause with ? placeholders and the rest are its arguments.
     * Boolean values are written as 1/0.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        ContentValues converted = new ContentValues(values);
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof Boolean) {
                converted.put(key, (Boolean) value ? 1 : 0);
            }
        }
        SQLiteDatabase db = database(modelClass);
        return db.update(modelClass.getSimpleName(), converted, whereClause(conditions), whereArgs(conditions));
    }

    public boolean save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                Class<?> type = field.getType();
                String column = field.getName();
                if (type == boolean.class) {
                    values.put(column, field.getBoolean(this) ? 1 : 0);
                } else if (type == int.class) {
                    values.put(column, field.getInt(this));
                } else {
                    values.put(column, (String) field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Each call inserts a new row, and the model never learns its id, while LitePal's save()
        // records the id and updates that row on later calls.
        return db.insert(getClass().getSimpleName(), null, values) != -1;
    }

    /**
     * Returns the database with the model's table created if it was missing.
     */
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        // CREATE TABLE IF NOT EXISTS never alters an existing table, so a field added later gets
        // no column, while LitePal creates tables from the litepal.xml mapping list and changes
        // them when the version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(modelClass)) {
            Class<?> type = field.getType();
            String columnType;
            if (type == boolean.class || type == int.class) {
                columnType = "INTEGER";
            } else {
                columnType = "TEXT";
            }
            sql.append(", ").append(field.getName()).append(' ').append(columnType);
        }
        sql.append(')');
        db.execSQL(sql.toString());
        return db;
    }

    static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Builds a model with its no-arg constructor from the cursor's current row.
     */
    static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columnFields(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (type == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static String whereClause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
