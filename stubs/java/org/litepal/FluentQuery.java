/*
 * Stand-in for LitePal's query builder (see LitePal.java): where(...).find(Class).
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T extends LitePalSupport> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        // Rows always come back ordered by id here, while LitePal's find applies no order unless
        // order() is called.
        try (Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), null,
                LitePal.selection(conditions), LitePal.args(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = LitePal.read(modelClass, cursor);
                model.assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                result.add(model);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
