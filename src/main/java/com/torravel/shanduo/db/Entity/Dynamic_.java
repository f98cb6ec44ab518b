package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.n.c_2;
import io.objectbox.d_2;
import io.objectbox.i;
import io.objectbox.internal.b_2;

/**
 * Metadata for the Dynamic entity; entity and property ids must stay in step with the store model.
 */
public final class Dynamic_ implements d_2<Dynamic> {
    public static final String __DB_NAME = "Dynamic";

    /**
     * Entity id 2 in the store model; changing it points the code at a different stored type.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Dynamic";

    public static final Class<Dynamic> __ENTITY_CLASS = Dynamic.class;

    public static final b_2<Dynamic> __CURSOR_FACTORY = new DynamicCursor.Factory();

    @c_2
    static final DynamicIdGetter __ID_GETTER = new DynamicIdGetter();

    public final static Dynamic_ __INSTANCE = new Dynamic_();

    /**
     * Property 0 with model id 2 is keyid, flagged true as the id property.
     */
    public final static i<Dynamic> keyid =
            new i<>(__INSTANCE, 0, 1, Long.TYPE, "keyid", true, "keyid");

    /**
     * dynamicid has model id 2, the id DynamicCursor reads when writing this field.
     */
    public final static i<Dynamic> dynamicid =
            new i<>(__INSTANCE, 1, 2, String.class, "dynamicid");

    /**
     * Order must match the property indices: keyid at 0, dynamicid at 1.
     */
    @SuppressWarnings("unchecked")
    public final static i<Dynamic>[] __ALL_PROPERTIES = new i[]{
            keyid,
            dynamicid
    };

    public final static i<Dynamic> __ID_PROPERTY = keyid;

    @Override
    public i<Dynamic>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public i<Dynamic> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public b_2<Dynamic> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.c_2<Dynamic> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Dynamic> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads keyid directly, so the value is whatever the last put assigned.
     */
    @c_2
    static final class DynamicIdGetter implements io.objectbox.internal.c_2<Dynamic> {
        @Override
        public long getId(Dynamic object) {
            return object.keyid;
        }
    }
}
