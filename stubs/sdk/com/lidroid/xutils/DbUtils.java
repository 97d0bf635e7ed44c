// Stand-in for the xUtils DbUtils: a small object store on Android SQLite. Each entity class gets
// one table (created when first saved into) with a column per public instance field; a field
// named "id" is the INTEGER primary key. Values are bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener listener) {
            this.dbUpgradeListener = listener;
        }
    }

    private static final String ID = "id";
    private static final Map<String, DbUtils> OPEN = new HashMap<>();

    private SQLiteDatabase database;
    private final Set<String> knownTables = new HashSet<>();

    private DbUtils(DaoConfig config) {
        DbUtils self = this;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                database = db; // usable by the upgrade listener, before getWritableDatabase returns
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created per entity class on demand
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.dbUpgradeListener != null) {
                    config.dbUpgradeListener.onUpgrade(self, oldVersion, newVersion);
                }
            }
        };
        database = helper.getWritableDatabase();
    }

    /** Opens the database; a database file already open in this process is shared. */
    public static DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getAbsolutePath();
        synchronized (OPEN) {
            DbUtils db = OPEN.get(path);
            if (db == null || !db.database.isOpen()) {
                db = new DbUtils(config);
                OPEN.put(path, db);
            }
            return db;
        }
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        String table = tableName(entityType);
        if (tableExists(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        for (Field f : columns(entityType)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (isId(f)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException("cannot create table " + table, e);
        }
        knownTables.add(table);
    }

    /** Inserts the entity and sets its id field to the new row id. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        long rowId;
        try {
            rowId = database.insertOrThrow(tableName(entity.getClass()), null, values(entity, false));
        } catch (SQLException e) {
            throw new DbException("cannot insert " + entity.getClass().getName(), e);
        }
        Field idField = idField(entity.getClass());
        if (idField != null) {
            setFieldValue(entity, idField, rowId);
        }
        return true;
    }

    /** The first row of the entity's table, or null when the table is missing or empty. */
    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        String table = tableName(entityType);
        if (!tableExists(table)) {
            return null;
        }
        Field idField = idField(entityType);
        String orderBy = idField != null ? "\"" + ID + "\"" : "rowid";
        try (Cursor c = database.query("\"" + table + "\"", null, null, null, null, null, orderBy, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            T entity = entityType.getDeclaredConstructor().newInstance();
            for (Field f : columns(entityType)) {
                int index = c.getColumnIndex(f.getName());
                if (index >= 0) {
                    readColumn(c, index, entity, f);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot create " + entityType.getName(), e);
        } catch (SQLException e) {
            throw new DbException("cannot read " + table, e);
        }
    }

    /** Updates the row with the entity's id when there is one, else inserts and binds the id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Field idField = idField(entity.getClass());
        Object id = idField != null ? getFieldValue(entity, idField) : null;
        if (id != null) {
            try {
                int rows = database.update(tableName(entity.getClass()), values(entity, false),
                        "\"" + ID + "\" = ?", new String[] {String.valueOf(id)});
                if (rows > 0) {
                    return;
                }
            } catch (SQLException e) {
                throw new DbException("cannot update " + entity.getClass().getName(), e);
            }
            try {
                database.insertOrThrow(tableName(entity.getClass()), null, values(entity, true));
            } catch (SQLException e) {
                throw new DbException("cannot insert " + entity.getClass().getName(), e);
            }
            return;
        }
        saveBindingId(entity);
    }

    /** Deletes every row of the entity's table; nothing to do when the table is missing. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        String table = tableName(entityType);
        if (!tableExists(table)) {
            return;
        }
        try {
            database.delete("\"" + table + "\"", null, null);
        } catch (SQLException e) {
            throw new DbException("cannot delete from " + table, e);
        }
    }

    // ---- mapping ----

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_').replace('$', '_');
    }

    private boolean tableExists(String table) throws DbException {
        if (knownTables.contains(table)) {
            return true;
        }
        try (Cursor c = database.rawQuery(
                "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table})) {
            if (c.moveToFirst()) {
                knownTables.add(table);
                return true;
            }
            return false;
        } catch (SQLException e) {
            throw new DbException("cannot read the schema", e);
        }
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> result = new ArrayList<>();
        for (Field f : entityType.getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m)) {
                continue;
            }
            if (sqlType(f.getType()) != null) {
                result.add(f);
            }
        }
        return result;
    }

    private static Field idField(Class<?> entityType) {
        for (Field f : columns(entityType)) {
            if (isId(f)) {
                return f;
            }
        }
        return null;
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return ID.equals(f.getName()) && (t == Integer.class || t == int.class || t == Long.class || t == long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Column values of the entity; an id column is left out when unset or when not asked for. */
    private static ContentValues values(Object entity, boolean withId) throws DbException {
        ContentValues cv = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object v = getFieldValue(entity, f);
            String name = f.getName();
            if (isId(f)) {
                if (withId && v != null) {
                    cv.put(name, ((Number) v).longValue());
                }
                continue;
            }
            if (v == null) {
                cv.putNull(name);
            } else if (v instanceof Boolean) {
                cv.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof java.util.Date) {
                cv.put(name, ((java.util.Date) v).getTime());
            } else if (v instanceof Double || v instanceof Float) {
                cv.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(name, ((Number) v).longValue());
            } else if (v instanceof byte[]) {
                cv.put(name, (byte[]) v);
            } else {
                cv.put(name, v.toString());
            }
        }
        return cv;
    }

    private static void readColumn(Cursor c, int i, Object entity, Field f) throws DbException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                setField(entity, f, null);
            }
            return;
        }
        Object v;
        if (t == int.class || t == Integer.class) {
            v = c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(i) != 0;
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(i);
        } else if (t == java.util.Date.class) {
            v = new java.util.Date(c.getLong(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            v = s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == byte[].class) {
            v = c.getBlob(i);
        } else {
            v = c.getString(i);
        }
        setField(entity, f, v);
    }

    private static void setFieldValue(Object entity, Field f, long value) throws DbException {
        Class<?> t = f.getType();
        setField(entity, f, (t == int.class || t == Integer.class) ? (Object) (int) value : (Object) value);
    }

    private static void setField(Object entity, Field f, Object value) throws DbException {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot set " + f.getName(), e);
        }
    }

    private static Object getFieldValue(Object entity, Field f) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + f.getName(), e);
        }
    }
}
