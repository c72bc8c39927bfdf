/*
 * Working replacement for xUtils 2 (com.lidroid.xutils): stores annotated entities in an Android SQLite database.
 * A table is made from its class on first use; every field that is not static or @Transient is a column (named by
 * @Column, else by the field), and the field "id" (or the @Id one) is the auto-incremented key.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String TAG = "DbUtils";
    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<String>();
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Every call opens a new instance, whereas xUtils returns one cached DbUtils per database
        // name.
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // Without a listener, the old tables are kept here, whereas xUtils drops every table
            // on a version change that has no listener.
            if (oldVersion != 0 && listener != null) listener.onUpgrade(db, oldVersion, dbVersion);
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = query(selector, "1");
        return all.isEmpty() ? null : all.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(Selector.from(entityType), null);
    }

    /** Inserts the entity and sets its id to the new row's. */
    public boolean saveBindingId(Object entity) throws DbException {
        String table = table(entity.getClass());
        ContentValues values = values(entity, null);
        values.remove(idColumn(entity.getClass()));
        begin();
        try {
            long rowId = database.insertOrThrow(table, null, values);
            setId(entity, rowId);
            done();
            return rowId != -1;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Updates the entity's row when it has one, else inserts it. */
    public void saveOrUpdate(Object entity) throws DbException {
        Object id = fieldValue(entity, idField(entity.getClass()));
        if (id != null && ((Number) id).longValue() > 0 && exists(entity, id)) {
            update(entity);
        } else {
            saveBindingId(entity);
        }
    }

    /** Updates the entity's row: the given columns, or all. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        String table = table(entity.getClass());
        ContentValues values = values(entity, updateColumnNames.length == 0 ? null : updateColumnNames);
        String idColumn = idColumn(entity.getClass());
        values.remove(idColumn);
        begin();
        try {
            database.update(table, values, "\"" + idColumn + "\" = ?",
                    new String[]{String.valueOf(fieldValue(entity, idField(entity.getClass())))});
            done();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    public void delete(Object entity) throws DbException {
        String table = table(entity.getClass());
        begin();
        try {
            database.delete(table, "\"" + idColumn(entity.getClass()) + "\" = ?",
                    new String[]{String.valueOf(fieldValue(entity, idField(entity.getClass())))});
            done();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    private boolean exists(Object entity, Object id) throws DbException {
        Cursor cursor = database.query(table(entity.getClass()), null, "\"" + idColumn(entity.getClass()) + "\" = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        String table = table(type);
        debugSql("SELECT * FROM " + table + (selector.getWhere() == null ? "" : " WHERE " + selector.getWhere()));
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(table, null, selector.getWhere(), selector.getArgs(), null, null, null, limit);
            Map<String, Field> fields = columns(type);
            while (cursor.moveToNext()) {
                Object entity = type.newInstance();
                for (Map.Entry<String, Field> column : fields.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index >= 0 && !cursor.isNull(index)) read(cursor, index, entity, column.getValue());
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /** The table of an entity class, made when it does not exist yet. */
    private String table(Class<?> type) throws DbException {
        Table annotation = type.getAnnotation(Table.class);
        String name = annotation != null && annotation.name().length() > 0
                ? annotation.name() : type.getName().replace('.', '_');
        if (tables.contains(name)) return name;
        // Only the id column gets a declared type here, whereas xUtils declares each column's
        // SQLite type. Because values() puts numbers as strings, they are stored as text in these
        // untyped columns, and read() parses them back.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
        String idColumn = idColumn(type);
        boolean first = true;
        for (Map.Entry<String, Field> column : columns(type).entrySet()) {
            if (!first) sql.append(", ");
            first = false;
            sql.append('"').append(column.getKey()).append('"');
            if (column.getKey().equals(idColumn)) sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        execNonQuery(sql.append(")").toString());
        tables.add(name);
        return name;
    }

    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int modifiers = f.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || f.isAnnotationPresent(Transient.class) || !storable(f.getType())) continue;
                f.setAccessible(true);
                Column column = f.getAnnotation(Column.class);
                Id id = f.getAnnotation(Id.class);
                String name = column != null && column.column().length() > 0 ? column.column()
                        : id != null && id.column().length() > 0 ? id.column() : f.getName();
                if (!columns.containsKey(name)) columns.put(name, f);
            }
        }
        return columns;
    }

    /**
     * Fields of any other type are skipped silently here, whereas xUtils also stores types such as
     * Date and byte[] through its column converters.
     */
    private static boolean storable(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == double.class || t == Double.class
                || t == float.class || t == Float.class;
    }

    private static Field idField(Class<?> type) throws DbException {
        Field byName = null;
        for (Field f : columns(type).values()) {
            if (f.isAnnotationPresent(Id.class)) return f;
            if (byName == null && (f.getName().equals("id") || f.getName().equals("_id"))) byName = f;
        }
        if (byName == null) throw new DbException("no id field in " + type.getName());
        return byName;
    }

    private static String idColumn(Class<?> type) throws DbException {
        Field id = idField(type);
        for (Map.Entry<String, Field> column : columns(type).entrySet()) {
            if (column.getValue().equals(id)) return column.getKey();
        }
        return id.getName();
    }

    private static ContentValues values(Object entity, String[] only) throws DbException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : columns(entity.getClass()).entrySet()) {
            if (only != null && !contains(only, column.getKey())) continue;
            Object v = fieldValue(entity, column.getValue());
            if (v == null) values.putNull(column.getKey());
            else if (v instanceof Boolean) values.put(column.getKey(), (Boolean) v ? 1 : 0);
            else values.put(column.getKey(), String.valueOf(v));
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) if (n.equals(name)) return true;
        return false;
    }

    private static Object fieldValue(Object entity, Field f) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void setId(Object entity, long rowId) throws Exception {
        Field f = idField(entity.getClass());
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(entity, (int) rowId);
        else if (t == long.class || t == Long.class) f.set(entity, rowId);
    }

    private static void read(Cursor cursor, int index, Object entity, Field f) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) f.set(entity, cursor.getString(index));
        else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(index));
        else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(index));
        else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(index) == 1);
        else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(index));
        else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(index));
    }

    private void begin() {
        if (allowTransaction) database.beginTransaction();
    }

    private void done() {
        if (allowTransaction) database.setTransactionSuccessful();
    }

    private void end() {
        if (allowTransaction) database.endTransaction();
    }

    private void debugSql(String sql) {
        if (debug) Log.d(TAG, sql);
    }
}
