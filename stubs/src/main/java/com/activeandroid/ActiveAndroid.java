// Replacement for ActiveAndroid: one SQLite file; a Model class's table is made from @Table/@Column on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    public static final String DB_NAME = "activeandroid.db";
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tablesMade = new HashSet<>();

    /**
     * Calling this again closes and reopens the database and forgets which tables were made,
     * unlike ActiveAndroid, which ignores a repeat initialize.
     */
    public static synchronized void initialize(Context context) {
        if (db != null && db.isOpen()) {
            db.close();
        }
        tablesMade.clear();
        db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return db;
    }

    public static void beginTransaction() {
        db.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public static void endTransaction() {
        db.endTransaction();
    }

    public static synchronized String tableOf(Class<?> type) {
        String table = type.getAnnotation(Table.class).name();
        if (tablesMade.add(type)) {
            // Tables are made on first use with CREATE TABLE IF NOT EXISTS, so an existing table
            // keeps its old columns; there is no database version or migration step as
            // ActiveAndroid has.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                Class<?> t = f.getType();
                // A float field gets an INTEGER column here, whereas ActiveAndroid stores float as
                // REAL.
                String sqlType = t == String.class ? "TEXT" : t == double.class || t == Double.class ? "REAL" : "INTEGER";
                sql.append(", ").append(columnName(f)).append(' ').append(sqlType);
            }
            db.execSQL(sql.append(')').toString());
        }
        return table;
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static String columnName(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }

    static ContentValues values(Model model) throws IllegalAccessException {
        ContentValues v = new ContentValues();
        for (Field f : columns(model.getClass())) {
            Object o = f.get(model);
            String col = columnName(f);
            if (o == null) {
                v.putNull(col);
            } else if (o instanceof Boolean) {
                v.put(col, (Boolean) o ? 1 : 0);
            } else if (o instanceof Double) {
                v.put(col, (Double) o);
            } else if (o instanceof Number) {
                v.put(col, ((Number) o).longValue());
            } else {
                v.put(col, o.toString());
            }
        }
        return v;
    }

    public static <T extends Model> T read(Class<T> type, Cursor c) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T model = ctor.newInstance();
        model.id = c.getLong(c.getColumnIndexOrThrow("Id"));
        for (Field f : columns(type)) {
            int i = c.getColumnIndexOrThrow(columnName(f));
            Class<?> t = f.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (t == String.class) {
                f.set(model, c.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(model, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(model, c.getLong(i));
            } else if (t == double.class || t == Double.class) {
                f.set(model, c.getDouble(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, c.getInt(i) != 0);
            }
        }
        return model;
    }
}
