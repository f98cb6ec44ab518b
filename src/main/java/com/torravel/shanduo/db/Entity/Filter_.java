package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.n.c_2;
import io.objectbox.d_2;
import io.objectbox.i;
import io.objectbox.internal.b_2;

/**
 * Metadata for Filter; entity id 3 and its property ids have to match the store model.
 */
public final class Filter_ implements d_2<Filter> {
    public static final String __DB_NAME = "Filter";

    /**
     * A different number would map Filter onto another stored type.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Filter";

    public static final Class<Filter> __ENTITY_CLASS = Filter.class;

    public static final b_2<Filter> __CURSOR_FACTORY = new FilterCursor.Factory();

    @c_2
    static final FilterIdGetter __ID_GETTER = new FilterIdGetter();

    public final static Filter_ __INSTANCE = new Filter_();

    /**
     * id is property 0, flagged as the id property.
     */
    public final static i<Filter> id =
            new i<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * keyword is the second property; FilterCursor reads its id when storing.
     */
    public final static i<Filter> keyword =
            new i<>(__INSTANCE, 1, 2, String.class, "keyword");

    /**
     * Must stay in index order, id first and keyword second.
     */
    @SuppressWarnings("unchecked")
    public final static i<Filter>[] __ALL_PROPERTIES = new i[]{
            id,
            keyword
    };

    public final static i<Filter> __ID_PROPERTY = id;

    @Override
    public i<Filter>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public i<Filter> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public b_2<Filter> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.c_2<Filter> getIdGetter() {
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
     * Returns the id field exactly as the last put left it; zero means not yet stored.
     */
    @c_2
    static final class FilterIdGetter implements io.objectbox.internal.c_2<Filter> {
        @Override
        public long getId(Filter object) {
            return object.id;
        }
    }
}
