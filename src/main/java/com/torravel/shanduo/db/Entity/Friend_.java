package com.torravel.shanduo.db.Entity;

import io.objectbox.a.a;
import io.objectbox.a.g;
import io.objectbox.c_2;
import io.objectbox.h;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.b;

/**
 * Metadata for Friend, entity id 2. Property ids 1 to 13 must match the Friend block in
 * MyObjectBox.getModel, and key (id 1) is the id property.
 */
public final class Friend_ implements c_2<Friend> {
  public static final String __DB_NAME = "Friend";
  public static final int __ENTITY_ID = 2;
  public static final String __ENTITY_NAME = "Friend";
  public static final Class<Friend> __ENTITY_CLASS = Friend.class;
  public static final a<Friend> __CURSOR_FACTORY = new FriendCursor.Factory();
  static final FriendIdGetter __ID_GETTER = new FriendIdGetter();
  public static final Friend_ __INSTANCE = new Friend_();

  /**
   * key is the long row id. The String property id below is a separate stored value, not the row
   * id.
   */
  public static final h key = 
      new h(0, 1, long.class, "key", true, "key");

  public static final h id = 
      new h(1, 2, String.class, "id");

  public static final h name = 
      new h(2, 3, String.class, "name");

  public static final h portraitStr = 
      new h(3, 4, String.class, "portraitStr");

  public static final h displayName = 
      new h(4, 5, String.class, "displayName");

  public static final h region = 
      new h(5, 6, String.class, "region");

  public static final h phoneNumber = 
      new h(6, 7, String.class, "phoneNumber");

  public static final h status = 
      new h(7, 8, String.class, "status");

  public static final h timestamp = 
      new h(8, 9, Long.class, "timestamp");

  public static final h letters = 
      new h(9, 10, String.class, "letters");

  public static final h nameSpelling = 
      new h(10, 11, String.class, "nameSpelling");

  public static final h displayNameSpelling = 
      new h(11, 12, String.class, "displayNameSpelling");

  /**
   * Stored side of the userToOne relation. Its id 13 is the last property id recorded for Friend
   * in getModel.
   */
  public static final h userToOneId = 
      new h(12, 13, long.class, "userToOneId");

  /**
   * Listed in the order of each property's first constructor argument, 0 to 12.
   */
  public static final h[] __ALL_PROPERTIES = new h[]{
    key,
    id,
    name,
    portraitStr,
    displayName,
    region,
    phoneNumber,
    status,
    timestamp,
    letters,
    nameSpelling,
    displayNameSpelling,
    userToOneId
  };

  public static final h __ID_PROPERTY = key;
  /**
   * Relation to User, read through entity.userToOne.
   */
  public static final b<User> userToOne = 
    new b<>(__INSTANCE, User_.__INSTANCE, null,
      new g<Friend>() {
        @Override
        public ToOne<User> getToOne(Friend entity) {
          return entity.userToOne;
        }
      });
  @Override
  public Class<Friend> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "Friend";
  }

  @Override
  public int getEntityId() {
    return 2;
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
  public io.objectbox.a.b<Friend> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public a<Friend> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return "Friend";
  }

  /**
   * Returns key, not the String id field, because key is the row id.
   */
  static final class FriendIdGetter implements io.objectbox.a.b<Friend> {
    @Override
    public long getId(Friend object) {
      return object.key;
    }
  }


}
