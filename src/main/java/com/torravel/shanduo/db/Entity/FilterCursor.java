/*
 * ObjectBox cursor that writes Filter objects. put reads the keyword, passes it and the current id
 * to the native collect call, then stores the returned id back into the object. Filter_ supplies
 * the entity info, id getter and keyword property id; the nested Factory builds a cursor for each
 * transaction.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FilterCursor extends Cursor<Filter> {
    private final static Filter_.FilterIdGetter ID_GETTER = Filter_.__ID_GETTER;

    private final static int __ID_keyword = Filter_.keyword.id;

    public FilterCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Filter_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Filter entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Filter entity) {
        String keyword = entity.keyword;
        // Passing 0 as the property id tells collect to skip the slot, so a null keyword is not
        // stored.
        int __id1 = keyword != null ? __ID_keyword : 0;

        long __assignedId = collect313311(cursor, entity.id, 3, __id1, keyword, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // After this, a repeated put of the same Filter updates its row rather than inserting a
        // new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Filter> {
        @Override
        public Cursor<Filter> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FilterCursor(tx, cursor, boxStore);
        }
    }
}
