// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.core.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.TableName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities by table: each table is a JSON array in the app's preferences, each entity
 * an object of its @Column string fields.
 */
public class DBMgr {
    private final SharedPreferences prefs;

    public DBMgr(Context context) {
        prefs = context.getSharedPreferences("analytics_db", Context.MODE_PRIVATE);
    }

    private static String table(Class<?> clazz) {
        TableName name = clazz.getAnnotation(TableName.class);
        return name != null ? name.value() : clazz.getSimpleName();
    }

    /** All rows of the entity's table (where and order are not supported here), at most limit when > 0. */
    public synchronized <T extends Entity> List<T> find(Class<T> clazz, String where, String orderBy, int limit) {
        List<T> result = new ArrayList<>();
        try {
            JSONArray rows = new JSONArray(prefs.getString(table(clazz), "[]"));
            for (int i = 0; i < rows.length() && (limit <= 0 || result.size() < limit); i++) {
                JSONObject row = rows.getJSONObject(i);
                T entity = clazz.newInstance();
                for (Field f : clazz.getFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column != null && f.getType() == String.class && row.has(column.value())) {
                        f.set(entity, row.optString(column.value()));
                    }
                }
                result.add(entity);
            }
        } catch (JSONException | ReflectiveOperationException e) {
            return result;
        }
        return result;
    }

    public synchronized void clear(Class<? extends Entity> clazz) {
        prefs.edit().remove(table(clazz)).apply();
    }

    public synchronized void insert(List<? extends Entity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        String table = table(entities.get(0).getClass());
        try {
            JSONArray rows = new JSONArray(prefs.getString(table, "[]"));
            for (Entity entity : entities) {
                JSONObject row = new JSONObject();
                for (Field f : entity.getClass().getFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column != null) {
                        row.put(column.value(), f.get(entity));
                    }
                }
                rows.put(row);
            }
            prefs.edit().putString(table, rows.toString()).apply();
        } catch (JSONException | IllegalAccessException ignored) {
        }
    }
}
