/*
 * ObjectBox cursor that writes Dynamic objects. put reads dynamicid, passes it with keyid to the
 * native collect call and writes the returned id back into keyid. Dynamic_ supplies the entity
 * info, the id getter and the property id, and the nested Factory builds one cursor per
 * transaction.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DynamicCursor extends Cursor<Dynamic> {
    private final static Dynamic_.DynamicIdGetter ID_GETTER = Dynamic_.__ID_GETTER;

    private final static int __ID_dynamicid = Dynamic_.dynamicid.id;

    public DynamicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Dynamic_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Dynamic entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Dynamic entity) {
        String dynamicid = entity.dynamicid;
        // A property id of 0 makes collect skip that slot, so a null dynamicid is simply not
        // written.
        int __id1 = dynamicid != null ? __ID_dynamicid : 0;

        long __assignedId = collect313311(cursor, entity.keyid, 3, __id1, dynamicid, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object updates that row instead of
        // adding another.
        entity.keyid = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Dynamic> {
        @Override
        public Cursor<Dynamic> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DynamicCursor(tx, cursor, boxStore);
        }
    }
}
