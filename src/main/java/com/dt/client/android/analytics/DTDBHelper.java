/*
 * Stores tracked events in a SQLite table built by reflection from DTEventBean's fields, and hands
 * them back in id order for batch pushes. The static block picks the columns once. onCreate turns
 * them into the CREATE TABLE statement, addEventData copies a bean's fields into a row,
 * getEventListByLimit copies rows back into new beans, and deleteEventListByLimit removes a range
 * of ids. Every static method goes through getDatabase, which opens the database for the context
 * DTEventManager currently holds.
 */
package com.dt.client.android.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.db.annotations.Table;
import com.dt.client.android.analytics.db.annotations.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件数据库: the table that @Table names on DTEventBean, one column for each of its fields but the
 * static and @Transient ones, with id the auto-increment key.
 */
class DTDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String TABLE = DTEventBean.class.getAnnotation(Table.class).name();
    private static final String ID = "id";
    /**
     * Filled once by the static block in getDeclaredFields order, which Java leaves unspecified,
     * so rows are written and read by column name, never by position.
     */
    private static final List<Field> COLUMNS = new ArrayList<>();
    private static DTDBHelper sHelper;

    static {
        for (Field field : DTEventBean.class.getDeclaredFields()) {
            // Static fields belong to the class rather than to one event, and @Transient fields
            // are left out, so neither gets a column.
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
                continue;
            }
            // Lets the reflective get and set calls below reach private fields.
            field.setAccessible(true);
            COLUMNS.add(field);
        }
    }

    private final Context context;

    private DTDBHelper(Context context) {
        super(context, DTCommUtils.getDBName(), null, DB_VERSION);
        this.context = context;
    }

    private static synchronized SQLiteDatabase getDatabase() {
        Context context = DTEventManager.getInstance().getContext();
        // A new helper is made when the manager's context has changed, so the database returned
        // belongs to the current context; synchronized keeps two threads from building two helpers
        // at once.
        if (sHelper == null || sHelper.context != context) {
            sHelper = new DTDBHelper(context);
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TABLE).append(" (");
        for (int i = 0; i < COLUMNS.size(); i++) {
            Field field = COLUMNS.get(i);
            sql.append(i == 0 ? "" : ", ").append(field.getName());
            // The id field becomes the key SQLite fills in, String fields become TEXT and any
            // other type INTEGER: fields id, a String data and an int userid give (id INTEGER
            // PRIMARY KEY AUTOINCREMENT, data TEXT, userid INTEGER).
            if (ID.equals(field.getName())) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存事件, 并计数以触发批量上报
     */
    static void addEventData(DTEventBean bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : COLUMNS) {
                // id is left out so SQLite assigns it, and AUTOINCREMENT makes ids grow with
                // insert order, which the oldest-first read and the range delete rely on.
                if (ID.equals(field.getName())) {
                    continue;
                }
                Object value = field.get(bean);
                if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so callers need not handle reflection errors.
            throw new IllegalStateException(e);
        }
        // The row is inserted before onEventAdded runs, so it is already stored by then.
        getDatabase().insert(TABLE, null, values);
        DTLogger.logWrite(DTConstant.TAG, " addEventData " + bean.toString());
        EventDecorator.onEventAdded();
    }

    /**
     * @return up to limit stored events, oldest first
     */
    static List<DTEventBean> getEventListByLimit(int limit) {
        List<DTEventBean> events = new ArrayList<>();
        // Sorted by id with a LIMIT: with 25 rows, a limit of 10 returns the ten lowest ids, and a
        // limit of 0 returns an empty list.
        Cursor cursor = getDatabase().query(TABLE, null, null, null, null, null, ID + " ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                DTEventBean bean = new DTEventBean();
                for (Field field : COLUMNS) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    // The type is chosen by the field, not the column: int and long fields read
                    // numbers, and every other field reads text.
                    if (field.getType() == int.class) {
                        field.setInt(bean, cursor.getInt(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(bean, cursor.getLong(index));
                    } else {
                        field.set(bean, cursor.getString(index));
                    }
                }
                events.add(bean);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closed in finally, so the cursor is released even when reflection throws.
            cursor.close();
        }
        return events;
    }

    /**
     * 删除 id 大于 from 且不大于 to 的事件
     */
    static void deleteEventListByLimit(int from, int to) {
        // The range excludes from and includes to: from 0 and to 5 deletes ids 1 through 5. The
        // number of rows removed is only logged.
        int count = getDatabase().delete(TABLE, ID + " > ? AND " + ID + " <= ?",
                new String[]{String.valueOf(from), String.valueOf(to)});
        DTLogger.logWrite(DTConstant.TAG, " deleteEventListByLimit " + from + " - " + to + " deleted " + count);
    }
}
