// Stand-in for ActiveAndroid's com.activeandroid.query.From (the library is not served).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final List<String> clauses = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    // Conditions are joined with AND; their values are bound as parameters.
    public From where(String clause, Object... values) {
        clauses.add("(" + clause + ")");
        for (Object value : values) {
            args.add(value.toString());
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    // The rows selected, or null after a delete.
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        String table = ActiveAndroid.tableName(type);
        String where = clauses.isEmpty() ? null : String.join(" AND ", clauses);
        String[] whereArgs = args.toArray(new String[0]);
        if (delete) {
            db.delete(table, where, whereArgs);
            return null;
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(table, null, where, whereArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Each row becomes a new object; ActiveAndroid hands back its cached instance when
                // it already holds one with that id.
                T row = (T) type.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
