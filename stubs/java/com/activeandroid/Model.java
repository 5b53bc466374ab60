// Stand-in for ActiveAndroid's com.activeandroid.Model (the library is not served).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase(getClass()).insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    // Fills this object from the cursor's current row.
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : ActiveAndroid.columns(getClass())) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            Class<?> t = field.getType();
            // A non-null column of any other type, such as float, an enum or a related model, is
            // not loaded here, while ActiveAndroid loads those too.
            if (cursor.isNull(index) && !t.isPrimitive()) {
                field.set(this, null);
            } else if (t == String.class) {
                field.set(this, cursor.getString(index));
            } else if (t == long.class || t == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (t == int.class || t == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (t == double.class || t == Double.class) {
                field.set(this, cursor.getDouble(index));
            }
        }
    }
}
