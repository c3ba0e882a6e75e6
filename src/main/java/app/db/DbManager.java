/*
 * Maps plain Java objects to SQLite rows by reflection. columns() decides which fields are stored,
 * and the same list drives three things: the CREATE TABLE in ensureTable, the INSERT built by
 * save, and the field filling in toEntity. Every public method first makes sure the table exists,
 * so callers never create tables themselves. Reads start from the stored JSON and then let column
 * values overwrite it. All public methods are synchronized on the single shared instance, and the
 * database always comes from the EntityStore passed in.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import db.orm.annotation.Column;
import db.orm.annotation.DbField;
import db.orm.annotation.Table;

/**
 * Stores entities in tables of an EntityStore. A class's table is named by its @Table annotation
 * (else by its simple name, lower case); its columns are its @DbField fields, or all its plain
 * fields (numbers, booleans, strings) when none is annotated, plus the whole entity as JSON, from
 * which rows are read back. A @Column(insertable = false) field is the row id the database assigns.
 * A single entity is identified by its id when it has one, else by a contentid that is set and not
 * 0 (with siteid when set), else by menuid.
 */
public class DbManager {

    private static final String JSON_COLUMN = "_json";
    /**
     * The only instance. It holds no database, so one instance can serve every EntityStore.
     */
    private static DbManager instance;

    private DbManager() {
    }

    /**
     * The Context argument is not used. Synchronization keeps two threads from each creating an
     * instance on first use.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    static String tableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.value() : cls.getSimpleName().toLowerCase();
    }

    static List<Field> columns(Class<?> cls) {
        List<Field> all = new ArrayList<Field>();
        boolean annotated = false;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Fields that are not plain, such as lists or nested objects, never get a column.
                // They survive only inside the JSON column.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !isPlain(f.getType())) {
                    continue;
                }
                // Access is granted here once, and read, setNumber and toEntity rely on it for
                // private fields.
                f.setAccessible(true);
                all.add(f);
                annotated |= f.isAnnotationPresent(DbField.class);
            }
        }
        if (!annotated) {
            return all;
        }
        List<Field> marked = new ArrayList<Field>();
        for (Field f : all) {
            if (f.isAnnotationPresent(DbField.class)) {
                marked.add(f);
            }
        }
        return marked;
    }

    /**
     * Primitives include char. Any Number subclass counts, but the Character wrapper does not, so
     * a Character field is left out.
     */
    private static boolean isPlain(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    private static boolean isId(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null && !column.insertable();
    }

    /**
     * Booleans, chars' neighbours among the integers, and every non-floating Number map to
     * INTEGER. Only String and char map to TEXT, and only float and double (boxed or not) map to
     * REAL.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Because of IF NOT EXISTS, an existing table is left as it is. A field added to the class
     * later gets no column in a table that was already created.
     */
    private void ensureTable(SQLiteDatabase db, Class<?> cls) {
        String table = tableName(cls);
        // Worked example: a class Foo with @Column(insertable = false) long id, String title and
        // boolean read gives CREATE TABLE IF NOT EXISTS "foo" ("id" INTEGER PRIMARY KEY
        // AUTOINCREMENT, "title" TEXT, "read" INTEGER, _json TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean hasId = false;
        for (Field f : columns(cls)) {
            if (isId(f)) {
                sql.append('"').append(f.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT, ");
                hasId = true;
            } else {
                sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType())).append(", ");
            }
        }
        // A class without an id field still gets an autoincrement key column. It is not among
        // columns(), so it is never read back into the entity.
        if (!hasId) {
            sql.append("_rowid INTEGER PRIMARY KEY AUTOINCREMENT, ");
        }
        sql.append(JSON_COLUMN).append(" TEXT)");
        db.execSQL(sql.toString());
    }

    private static Object read(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts the entity as a new row; its id field, if it has one, gets the new row id.
     */
    public synchronized <T> void save(EntityStore<T> store, T entity) {
        // A null entity writes nothing and does not even create the table.
        if (entity == null) {
            return;
        }
        SQLiteDatabase db = store.getDatabase();
        // The table must exist before compileStatement, because SQLite cannot prepare an INSERT
        // into a missing table.
        ensureTable(db, entity.getClass());
        // column names are quoted: some fields are named like SQL words (desc, type)
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        Field idField = null;
        for (Field f : columns(entity.getClass())) {
            // The id is never bound, whatever its current value. SQLite assigns the next key, and
            // that key is written back after the insert.
            if (isId(f)) {
                idField = f;
                continue;
            }
            Object value = read(f, entity);
            names.append('"').append(f.getName()).append("\", ");
            marks.append("?, ");
            // Booleans become 1 or 0 because the binding loop has no boolean case. Without this,
            // true would be bound as the string "true", and toEntity's getInt(...) != 0 would not
            // read it back as true.
            values.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        // Each column adds "?, " to marks. The JSON column closes both lists without a trailing
        // comma, so names and marks always hold the same count.
        names.append(JSON_COLUMN);
        marks.append('?');
        // toJson runs before executeInsert, so the JSON keeps the id the entity had before the
        // insert. toEntity later corrects it from the id column.
        values.add(toJson(entity));
        // For Foo this compiles INSERT INTO "foo" ("title", "read", _json) VALUES (?, ?, ?).
        SQLiteStatement insert = db.compileStatement("INSERT INTO \"" + tableName(entity.getClass()) + "\" (" + names + ") VALUES (" + marks + ")");
        try {
            // Bind positions start at 1. Integer, Long, Short, Byte and the 1/0 booleans go
            // through bindLong, Float and Double through bindDouble, and Strings and Characters
            // through bindString.
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);
                if (value == null) {
                    insert.bindNull(i + 1);
                } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
                    insert.bindLong(i + 1, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    insert.bindDouble(i + 1, ((Number) value).doubleValue());
                } else {
                    insert.bindString(i + 1, value.toString());
                }
            }
            // executeInsert returns the new row id, or -1 when the insert fails. In that case the
            // id field is left untouched.
            long rowId = insert.executeInsert();
            if (idField != null && rowId != -1) {
                setNumber(idField, entity, rowId);
            }
        } finally {
            // Closing in finally releases the compiled statement even when a bind or the insert
            // throws.
            insert.close();
        }
    }

    /**
     * Any RuntimeException from serialization yields null, which is bound as NULL. toEntity then
     * builds the entity through its no-argument constructor and the columns alone.
     */
    private static String toJson(Object entity) {
        try {
            return JSON.toJSONString(entity);
        } catch (RuntimeException e) {
            // read back from the columns alone
            return null;
        }
    }

    /**
     * Deletes the rows of the entity (see the class comment for how it is identified).
     */
    public synchronized <T> void delete(EntityStore<T> store, T entity) {
        if (entity == null) {
            return;
        }
        List<String> names = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        List<Field> fields = columns(entity.getClass());
        for (Field f : fields) {
            Object id = read(f, entity);
            // Only a numeric id that is not 0 identifies the row, so an entity that was never
            // saved (id 0) or has a null id falls through to the contentid and menuid fields.
            if (isId(f) && id instanceof Number && ((Number) id).longValue() != 0) {
                names.add(f.getName());
                args.add(id.toString());
            }
        }
        if (names.isEmpty()) {
            // Matching ignores case, so contentID or siteId are found too. The real field name is
            // what goes into the where clause.
            Field contentId = find(fields, "contentid");
            Field siteId = find(fields, "siteid");
            Field menuId = find(fields, "menuid");
            Object content = contentId != null ? read(contentId, entity) : null;
            // A String contentid of "0" still identifies rows, because only a Number equal to 0 is
            // skipped. Example: contentid "104" and siteid "10001" give the names [contentid,
            // siteid] and the args ["104", "10001"].
            if (content != null && !(content instanceof Number && ((Number) content).longValue() == 0)) {
                names.add(contentId.getName());
                args.add(content.toString());
                if (siteId != null && read(siteId, entity) != null) {
                    names.add(siteId.getName());
                    args.add(read(siteId, entity).toString());
                }
            } else if (menuId != null) {
                names.add(menuId.getName());
                args.add(String.valueOf(read(menuId, entity)));
            }
        }
        // An entity that cannot be identified deletes nothing.
        if (names.isEmpty()) {
            return;
        }
        // Joining [contentid, siteid] gives "contentid"=? and "siteid"=? with each name quoted.
        // Every matching row is removed, which can be several.
        delete(store, entity.getClass(), "\"" + TextUtils.join("\"=? and \"", names) + "\"=?", args.toArray(new String[0]));
    }

    /**
     * Returns the first field whose name matches, ignoring case. Subclass fields are searched
     * before superclass fields.
     */
    private static Field find(List<Field> fields, String name) {
        for (Field f : fields) {
            if (f.getName().equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Deletes the rows of cls's table that match whereClause (without "where"), e.g. "menuID=?".
     */
    public synchronized <T> void delete(EntityStore<T> store, Class<?> cls, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = store.getDatabase();
        ensureTable(db, cls);
        db.delete("\"" + tableName(cls) + "\"", whereClause, whereArgs);
    }

    /**
     * The rows of table selected by condition (" where contentid = ?"; empty for all), oldest
     * first, as entities of cls.
     */
    public synchronized <T> List<T> queryList(EntityStore<T> store, Class<T> cls, String table, String condition, String[] args) {
        SQLiteDatabase db = store.getDatabase();
        ensureTable(db, cls);
        List<T> result = new ArrayList<T>();
        Cursor cursor;
        try {
            cursor = db.rawQuery("select * from " + table + (condition == null ? "" : condition), args);
        } catch (SQLiteException e) {
            return result;
        }
        try {
            // The field list is worked out once per query, not once per row.
            List<Field> fields = columns(cls);
            while (cursor.moveToNext()) {
                result.add(toEntity(cursor, cls, fields));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Builds every matching entity just to test whether there is at least one.
     */
    public synchronized <T> boolean exists(EntityStore<T> store, Class<T> cls, String table, String condition, String[] args) {
        return !queryList(store, cls, table, condition, args).isEmpty();
    }

    /**
     * Builds the entity from the JSON column when the table has one and it parses, else through
     * the no-argument constructor. Each non-null column then overwrites its field. For example,
     * JSON saved with id 0 ends up with the id the insert assigned.
     */
    private static <T> T toEntity(Cursor cursor, Class<T> cls, List<Field> fields) {
        T entity = null;
        int jsonIndex = cursor.getColumnIndex(JSON_COLUMN);
        if (jsonIndex >= 0 && !cursor.isNull(jsonIndex)) {
            try {
                entity = JSON.parseObject(cursor.getString(jsonIndex), cls);
            } catch (RuntimeException e) {
                // a class fastjson can't build is filled from the columns alone
                entity = null;
            }
        }
        if (entity == null) {
            try {
                // This fallback needs a no-argument constructor. Without one, every read of such a
                // row fails with IllegalStateException.
                java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls, e);
            }
        }
        for (Field f : fields) {
            int index = cursor.getColumnIndex(f.getName());
            // A missing or NULL column leaves the value that came from the JSON or the
            // constructor.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            try {
                Class<?> type = f.getType();
                if (type == String.class) {
                    f.set(entity, cursor.getString(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    f.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    f.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    f.set(entity, cursor.getDouble(index));
                } else {
                    // int, long, short, byte and char fields, boxed or not, are read as long and
                    // narrowed by setNumber.
                    setNumber(f, entity, cursor.getLong(index));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return entity;
    }

    /**
     * Narrows by cast, so 4294967297L written into an int field becomes 1. Types not listed, such
     * as a BigDecimal field, are left unchanged without an error.
     */
    private static void setNumber(Field f, Object entity, long value) {
        try {
            Class<?> type = f.getType();
            if (type == int.class || type == Integer.class) {
                f.set(entity, (int) value);
            } else if (type == long.class || type == Long.class) {
                f.set(entity, value);
            } else if (type == short.class || type == Short.class) {
                f.set(entity, (short) value);
            } else if (type == byte.class || type == Byte.class) {
                f.set(entity, (byte) value);
            } else if (type == char.class) {
                f.set(entity, (char) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
