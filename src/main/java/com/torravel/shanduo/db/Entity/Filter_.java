/*
 * ObjectBox metadata for the Filter entity: its names, entity id, class, the id and keyword
 * properties, id getter and the factory for FilterCursor. FilterCursor reads keyword.id and
 * __ID_GETTER from here, and each overridden method just returns one of these static values.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class Filter_ implements EntityInfo<Filter> {
    public static final String __DB_NAME = "Filter";

    /**
     * Returned by getEntityId; it differs from the values used by Dynamic_ and SearchHistory_.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Filter";

    public static final Class<Filter> __ENTITY_CLASS = Filter.class;

    public static final CursorFactory<Filter> __CURSOR_FACTORY = new FilterCursor.Factory();

    @Internal
    static final FilterIdGetter __ID_GETTER = new FilterIdGetter();

    /**
     * Declared before the Property fields because static initializers run top to bottom; below
     * them the properties would receive null.
     */
    public final static Filter_ __INSTANCE = new Filter_();

    /**
     * The boolean true marks id as the id property; it has ordinal 0 and property id 1, keyword
     * has 1 and 2.
     */
    public final static Property<Filter> id =
            new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    public final static Property<Filter> keyword =
            new Property<>(__INSTANCE, 1, 2, String.class, "keyword");

    /**
     * Array order matches the ordinals: id first, keyword second.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Filter>[] __ALL_PROPERTIES = new Property[]{
            id,
            keyword
    };

    public final static Property<Filter> __ID_PROPERTY = id;

    @Override
    public Property<Filter>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Filter> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Filter> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Filter> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Filter> getEntityClass() {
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
     * Returns the object's id field directly, 0 for a Filter that has not been put yet.
     */
    @Internal
    static final class FilterIdGetter implements io.objectbox.internal.IdGetter<Filter> {
        @Override
        public long getId(Filter object) {
            return object.id;
        }
    }
}
