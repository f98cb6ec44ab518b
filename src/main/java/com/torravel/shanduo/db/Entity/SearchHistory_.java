package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.n.c_2;
import io.objectbox.d_2;
import io.objectbox.i;
import io.objectbox.internal.b_2;

/**
 * Metadata for SearchHistory; its ids must match the store model or reads and writes hit the wrong
 * data.
 */
public final class SearchHistory_ implements d_2<SearchHistory> {
    public static final String __DB_NAME = "SearchHistory";

    /**
     * Entity id 5 in the model.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "SearchHistory";

    public static final Class<SearchHistory> __ENTITY_CLASS = SearchHistory.class;

    public static final b_2<SearchHistory> __CURSOR_FACTORY = new SearchHistoryCursor.Factory();

    @c_2
    static final SearchHistoryIdGetter __ID_GETTER = new SearchHistoryIdGetter();

    public final static SearchHistory_ __INSTANCE = new SearchHistory_();

    /**
     * Property 0 is id, flagged as the key.
     */
    public final static i<SearchHistory> id =
            new i<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * history is the second property and the field that SearchHistoryDao queries on.
     */
    public final static i<SearchHistory> history =
            new i<>(__INSTANCE, 1, 2, String.class, "history");

    /**
     * Kept in index order, with id before history.
     */
    @SuppressWarnings("unchecked")
    public final static i<SearchHistory>[] __ALL_PROPERTIES = new i[]{
            id,
            history
    };

    public final static i<SearchHistory> __ID_PROPERTY = id;

    @Override
    public i<SearchHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public i<SearchHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public b_2<SearchHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.c_2<SearchHistory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SearchHistory> getEntityClass() {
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
     * Reads id directly from the object, so it reflects the value set by the last put.
     */
    @c_2
    static final class SearchHistoryIdGetter implements io.objectbox.internal.c_2<SearchHistory> {
        @Override
        public long getId(SearchHistory object) {
            return object.id;
        }
    }
}
