/*
 * Stand-in for LitePal (org.litepal), which no registry here serves: keeps LitePalSupport rows in
 * the platform's SQLite, one table per class, a column per field (numbers and booleans as INTEGER
 * or REAL, the rest as TEXT), the field "id" as the key; values are bound as parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables are made lazily: db() opens litepal.db on first use, or again after initialize closes it.
 * It then runs CREATE TABLE IF NOT EXISTS once per class per open connection, with columns from
 * fields(). fields() walks the class and its superclasses, skipping static, transient and
 * synthetic fields. save writes every value as text, or 0/1 for booleans, and replaces a row with
 * the same id. findAll fills back only primitive and String fields. delete removes by id and
 * returns the number of rows deleted.
 */
public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        if (database != null) database.close();
        database = null;
    }

    private static synchronized SQLiteDatabase db(Class<?> type) {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db").getPath(), null);
            tables.clear();
        }
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
            String separator = "";
            for (Field field : fields(type)) {
                sql.append(separator).append(field.getName()).append(' ').append(sqlType(field.getType()));
                if (field.getName().equals("id")) sql.append(" PRIMARY KEY");
                separator = ", ";
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class || type == short.class) return "INTEGER";
        if (type == double.class || type == float.class) return "REAL";
        return "TEXT";
    }

    public static boolean save(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(row.getClass())) {
                Object value = field.get(row);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return db(row.getClass()).insertWithOnConflict(row.getClass().getSimpleName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static <T> List<T> findAll(Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db(type).query(type.getSimpleName(), null, null, null, null, null, null)) {
            List<Field> fields = fields(type);
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || cursor.isNull(column)) continue;
                    Class<?> t = field.getType();
                    if (t == int.class) field.setInt(row, cursor.getInt(column));
                    else if (t == long.class) field.setLong(row, cursor.getLong(column));
                    else if (t == short.class) field.setShort(row, cursor.getShort(column));
                    else if (t == boolean.class) field.setBoolean(row, cursor.getInt(column) != 0);
                    else if (t == double.class) field.setDouble(row, cursor.getDouble(column));
                    else if (t == float.class) field.setFloat(row, cursor.getFloat(column));
                    else if (t == String.class) field.set(row, cursor.getString(column));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static int delete(Class<?> type, long id) {
        return db(type).delete(type.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }
}
