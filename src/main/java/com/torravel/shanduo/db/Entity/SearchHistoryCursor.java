/*
 * ObjectBox cursor that writes SearchHistory objects. put takes the history text, passes it with
 * the current id to the native collect call and assigns the returned id back to the object.
 * SearchHistory_ supplies the entity info, id getter and history property id, and the nested
 * Factory creates a cursor per transaction.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SearchHistoryCursor extends Cursor<SearchHistory> {
    private final static SearchHistory_.SearchHistoryIdGetter ID_GETTER = SearchHistory_.__ID_GETTER;

    private final static int __ID_history = SearchHistory_.history.id;

    public SearchHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchHistory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(SearchHistory entity) {
        String history = entity.history;
        // A property id of 0 makes collect ignore this slot, so a null history text is left
        // unwritten.
        int __id1 = history != null ? __ID_history : 0;

        long __assignedId = collect313311(cursor, entity.id, 3, __id1, history, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the assigned id on the object lets SearchHistoryDao.delete remove it later and
        // makes a second put update the same row.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<SearchHistory> {
        @Override
        public Cursor<SearchHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchHistoryCursor(tx, cursor, boxStore);
        }
    }
}
