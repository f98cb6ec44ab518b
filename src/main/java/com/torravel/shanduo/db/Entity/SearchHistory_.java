/*
 * ObjectBox metadata for the SearchHistory entity: names, entity id, class, the id and history
 * properties, id getter and the factory for SearchHistoryCursor. SearchHistoryDao builds its text
 * queries on the history Property, and SearchHistoryCursor reads history.id and __ID_GETTER from
 * here. The interface methods only hand back these static values.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class SearchHistory_ implements EntityInfo<SearchHistory> {
    public static final String __DB_NAME = "SearchHistory";

    /**
     * Returned by getEntityId; Dynamic_ and Filter_ use different values.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "SearchHistory";

    public static final Class<SearchHistory> __ENTITY_CLASS = SearchHistory.class;

    public static final CursorFactory<SearchHistory> __CURSOR_FACTORY = new SearchHistoryCursor.Factory();

    @Internal
    static final SearchHistoryIdGetter __ID_GETTER = new SearchHistoryIdGetter();

    /**
     * Has to be declared before the Property fields, since static initializers run in textual
     * order and each Property takes this instance.
     */
    public final static SearchHistory_ __INSTANCE = new SearchHistory_();

    /**
     * The boolean true flags id as the id property; ordinal 0 and property id 1, against 1 and 2
     * for history.
     */
    public final static Property<SearchHistory> id =
            new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * The property SearchHistoryDao.findById queries with equal on the entry text.
     */
    public final static Property<SearchHistory> history =
            new Property<>(__INSTANCE, 1, 2, String.class, "history");

    /**
     * Array order follows the ordinals: id first, then history.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SearchHistory>[] __ALL_PROPERTIES = new Property[]{
            id,
            history
    };

    public final static Property<SearchHistory> __ID_PROPERTY = id;

    @Override
    public Property<SearchHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SearchHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<SearchHistory> getIdGetter() {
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
     * Returns the object's id field directly, so an entry not yet put reports 0.
     */
    @Internal
    static final class SearchHistoryIdGetter implements io.objectbox.internal.IdGetter<SearchHistory> {
        @Override
        public long getId(SearchHistory object) {
            return object.id;
        }
    }
}
