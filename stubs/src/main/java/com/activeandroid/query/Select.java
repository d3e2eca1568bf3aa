// Replacement for ActiveAndroid's Select: new Select().from(C.class).where(sql, args...).execute() / executeSingle().
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
