/*
 * Stand-in for LitePal's model base class (see org/litepal/LitePal.java): a row of the table
 * named after the subclass.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    private transient long baseObjId;

    public boolean save() {
        if (baseObjId > 0) {
            LitePal.getDatabase().update(LitePal.tableName(getClass()), LitePal.values(this, false),
                    "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            baseObjId = LitePal.getDatabase().insert(LitePal.tableName(getClass()), null,
                    LitePal.values(this, false));
        }
        return baseObjId > 0;
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(LitePal.tableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** Writes the fields this model has set to every row the conditions match. */
    public int updateAll(String... conditions) {
        return LitePal.getDatabase().update(LitePal.tableName(getClass()), LitePal.values(this, true),
                LitePal.selection(conditions), LitePal.args(conditions));
    }

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
