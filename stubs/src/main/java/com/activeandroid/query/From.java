// Replacement for ActiveAndroid's From: runs the given where-string with its values as bind parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private String where;
    private String[] args;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            args[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        List<T> list = new ArrayList<>();
        String table = ActiveAndroid.tableOf(type);
        try (Cursor c = ActiveAndroid.getDatabase().query(table, null, where, args, null, null, null, limit)) {
            while (c.moveToNext()) {
                // Each row becomes a new object, unlike ActiveAndroid, which hands back the cached
                // instance for a row it has already loaded.
                list.add((T) ActiveAndroid.read(type, c));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
