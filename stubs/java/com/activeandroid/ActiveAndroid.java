// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the library is not served): a small SQLite store.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> models = new HashSet<>();

    public static synchronized void initialize(final Configuration configuration) {
        models.addAll(configuration.modelClasses);
        // Version fixed at 1 and empty callbacks: this stub never migrates, while ActiveAndroid's
        // helper takes its version from the configuration and runs migration scripts on upgrade.
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<? extends Model> type : configuration.modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type)
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Class<?> t = field.getType();
                String kind = t == String.class ? "TEXT" : (t == double.class || t == float.class) ? "REAL" : "INTEGER";
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(kind);
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    /**
     * ActiveAndroid's getDatabase takes no class; this one throws before initialize or for an
     * unregistered class.
     */
    public static SQLiteDatabase getDatabase(Class<?> type) {
        if (helper == null || !models.contains(type)) {
            throw new IllegalStateException(type.getName() + " is not a registered model");
        }
        return helper.getWritableDatabase();
    }

    public static String tableName(Class<?> type) {
        com.activeandroid.annotation.Table table = type.getAnnotation(com.activeandroid.annotation.Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static java.util.List<Field> columns(Class<?> type) {
        java.util.List<Field> result = new java.util.ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }
}
