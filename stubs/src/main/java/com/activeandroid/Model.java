// Replacement for ActiveAndroid's Model: save() inserts (or updates once it has an id), delete() removes the row.
package com.activeandroid;

public abstract class Model {
    Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        String table = ActiveAndroid.tableOf(getClass());
        try {
            if (id == null) {
                // insertOrThrow throws when the insert fails, where ActiveAndroid's insert leaves
                // -1 as the id.
                id = ActiveAndroid.getDatabase().insertOrThrow(table, null, ActiveAndroid.values(this));
            } else {
                ActiveAndroid.getDatabase().update(table, ActiveAndroid.values(this), "Id=?", new String[]{id.toString()});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(getClass()), "Id=?", new String[]{String.valueOf(id)});
        id = null;
    }
}
