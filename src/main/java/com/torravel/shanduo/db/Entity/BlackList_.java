package com.torravel.shanduo.db.Entity;

import io.objectbox.a.a;
import io.objectbox.a.g;
import io.objectbox.c_2;
import io.objectbox.h;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.b;

/**
 * Metadata for BlackList. The entity id 1 and the property ids 1 to 5 must match the BlackList
 * block in MyObjectBox.getModel, or rows will not line up with the stored model.
 */
public final class BlackList_ implements c_2<BlackList> {
  public static final String __DB_NAME = "BlackList";
  public static final int __ENTITY_ID = 1;
  public static final String __ENTITY_NAME = "BlackList";
  public static final Class<BlackList> __ENTITY_CLASS = BlackList.class;
  public static final a<BlackList> __CURSOR_FACTORY = new BlackListCursor.Factory();
  static final BlackListIdGetter __ID_GETTER = new BlackListIdGetter();
  public static final BlackList_ __INSTANCE = new BlackList_();

  /**
   * The first argument runs 0 to 4 in declaration order. The second is the model property id that
   * the cursor caches and that getModel lists for the same name.
   */
  public static final h id = 
      new h(0, 1, long.class, "id", true, "id");

  public static final h userId = 
      new h(1, 2, String.class, "userId");

  public static final h status = 
      new h(2, 3, String.class, "status");

  public static final h timestamp = 
      new h(3, 4, Long.class, "timestamp");

  public static final h userToOneId = 
      new h(4, 5, long.class, "userToOneId");

  /**
   * Order follows the first constructor argument of each property, so a new property goes at the
   * end with the next number.
   */
  public static final h[] __ALL_PROPERTIES = new h[]{
    id,
    userId,
    status,
    timestamp,
    userToOneId
  };

  public static final h __ID_PROPERTY = id;
  /**
   * Relation to User. It is reached through entity.userToOne, and its stored side is the
   * userToOneId property.
   */
  public static final b<User> userToOne = 
    new b<>(__INSTANCE, User_.__INSTANCE, null,
      new g<BlackList>() {
        @Override
        public ToOne<User> getToOne(BlackList entity) {
          return entity.userToOne;
        }
      });
  @Override
  public Class<BlackList> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    // Must stay equal to __ENTITY_NAME and to the name given to modelBuilder.a in getModel.
    return "BlackList";
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  @Override
  public h[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public h getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public io.objectbox.a.b<BlackList> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public a<BlackList> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return "BlackList";
  }

  /**
   * Reads the numeric row id, which is the value BlackListCursor.put passes and writes back.
   */
  static final class BlackListIdGetter implements io.objectbox.a.b<BlackList> {
    @Override
    public long getId(BlackList object) {
      return object.getId();
    }
  }


}
