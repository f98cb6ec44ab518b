/*
 * Describes the Friend entity to ObjectBox: its name, entity id 2, thirteen properties with their
 * positions and model ids, key as the id property, an id getter that reads the public key field,
 * the cursor factory and the to-one link from userToOneId to User. FriendCursor reads its property
 * ids from here. MyObjectBox registers __INSTANCE with the store builder.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

public final class Friend_ implements EntityInfo<Friend> {
  public static final String __DB_NAME = "Friend";
  public static final int __ENTITY_ID = 2;
  public static final String __ENTITY_NAME = "Friend";
  public static final Class<Friend> __ENTITY_CLASS = Friend.class;
  public static final CursorFactory<Friend> __CURSOR_FACTORY = new FriendCursor.Factory();
  static final FriendIdGetter __ID_GETTER = new FriendIdGetter();
  /**
   * __INSTANCE sits above every Property. Statics initialize in text order, so moving it down
   * would give each Property a null owner.
   */
  public static final Friend_ __INSTANCE = new Friend_();

  /**
   * key, not the String property id, is the store id: __ID_PROPERTY and FriendIdGetter both point
   * to it, and FriendCursor writes the assigned id into it.
   */
  public static final Property<Friend> key = 
      new Property<>(__INSTANCE, 0, 1, long.class, "key", true, "key");

  /**
   * The String id is an ordinary property at position 1 with model id 2. FriendCursor writes it
   * under __ID_id.
   */
  public static final Property<Friend> id = 
      new Property<>(__INSTANCE, 1, 2, String.class, "id");

  public static final Property<Friend> name = 
      new Property<>(__INSTANCE, 2, 3, String.class, "name");

  public static final Property<Friend> portraitStr = 
      new Property<>(__INSTANCE, 3, 4, String.class, "portraitStr");

  public static final Property<Friend> displayName = 
      new Property<>(__INSTANCE, 4, 5, String.class, "displayName");

  public static final Property<Friend> region = 
      new Property<>(__INSTANCE, 5, 6, String.class, "region");

  public static final Property<Friend> phoneNumber = 
      new Property<>(__INSTANCE, 6, 7, String.class, "phoneNumber");

  public static final Property<Friend> status = 
      new Property<>(__INSTANCE, 7, 8, String.class, "status");

  /**
   * timestamp is a boxed Long, so it can be null, and FriendCursor then sends property id 0 and
   * leaves it unset.
   */
  public static final Property<Friend> timestamp = 
      new Property<>(__INSTANCE, 8, 9, Long.class, "timestamp");

  public static final Property<Friend> letters = 
      new Property<>(__INSTANCE, 9, 10, String.class, "letters");

  public static final Property<Friend> nameSpelling = 
      new Property<>(__INSTANCE, 10, 11, String.class, "nameSpelling");

  public static final Property<Friend> displayNameSpelling = 
      new Property<>(__INSTANCE, 11, 12, String.class, "displayNameSpelling");

  /**
   * Position 12 and id 13 make this the last property. Friend's lastPropertyId in MyObjectBox is
   * also 13, with the same uid this property has there.
   */
  public static final Property<Friend> userToOneId = 
      new Property<>(__INSTANCE, 12, 13, long.class, "userToOneId", true);

  /**
   * The order matches each Property's position number, from key at 0 to userToOneId at 12.
   */
  public static final Property<Friend>[] __ALL_PROPERTIES = new Property[]{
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

  public static final Property<Friend> __ID_PROPERTY = key;
  /**
   * Declared after userToOneId, which it reads during static initialization; swapping the two
   * would pass null to RelationInfo.
   */
  public static final RelationInfo<Friend, User> userToOne = 
    new RelationInfo<>(__INSTANCE, User_.__INSTANCE, userToOneId,
      new ToOneGetter<Friend>() {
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
    // Returns a literal equal to __ENTITY_NAME; the two, getDbName and the name in MyObjectBox's
    // model have to change together.
    return "Friend";
  }

  @Override
  public int getEntityId() {
    // Matches __ENTITY_ID and the entity id 2 given to Friend in MyObjectBox's model.
    return 2;
  }

  @Override
  public Property<Friend>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Friend> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public io.objectbox.internal.IdGetter<Friend> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Friend> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return "Friend";
  }

  static final class FriendIdGetter implements io.objectbox.internal.IdGetter<Friend> {
    @Override
    public long getId(Friend object) {
      // Reads the long key field directly, because Friend's getId returns the String id instead.
      return object.key;
    }
  }


}
