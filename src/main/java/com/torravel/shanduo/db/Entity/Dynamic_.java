/*
 * ObjectBox metadata for the Dynamic entity: its names, entity id, class, two properties, id
 * getter and the factory that builds DynamicCursor. Queries such as DynamicDao.findById use the
 * static Property fields, and DynamicCursor takes dynamicid.id and __ID_GETTER from here. The
 * interface methods only return these static values.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class Dynamic_ implements EntityInfo<Dynamic> {
    public static final String __DB_NAME = "Dynamic";

    /**
     * Returned by getEntityId; Filter_ and SearchHistory_ use different values.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Dynamic";

    public static final Class<Dynamic> __ENTITY_CLASS = Dynamic.class;

    public static final CursorFactory<Dynamic> __CURSOR_FACTORY = new DynamicCursor.Factory();

    @Internal
    static final DynamicIdGetter __ID_GETTER = new DynamicIdGetter();

    /**
     * Must stay above the Property fields: static initializers run in textual order, so moving it
     * below them would hand null to each Property constructor.
     */
    public final static Dynamic_ __INSTANCE = new Dynamic_();

    /**
     * The boolean true marks keyid as the id property; ordinal 0 and property id 1 here, against 1
     * and 2 for dynamicid.
     */
    public final static Property<Dynamic> keyid =
            new Property<>(__INSTANCE, 0, 1, Long.TYPE, "keyid", true, "keyid");

    public final static Property<Dynamic> dynamicid =
            new Property<>(__INSTANCE, 1, 2, String.class, "dynamicid");

    /**
     * Array order follows the ordinals, keyid at 0 and dynamicid at 1.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Dynamic>[] __ALL_PROPERTIES = new Property[]{
            keyid,
            dynamicid
    };

    public final static Property<Dynamic> __ID_PROPERTY = keyid;

    @Override
    public Property<Dynamic>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Dynamic> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Dynamic> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Dynamic> getIdGetter() {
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
     * Reads keyid straight from the object, so an unsaved object with keyid 0 reports id 0.
     */
    @Internal
    static final class DynamicIdGetter implements io.objectbox.internal.IdGetter<Dynamic> {
        @Override
        public long getId(Dynamic object) {
            return object.keyid;
        }
    }
}
