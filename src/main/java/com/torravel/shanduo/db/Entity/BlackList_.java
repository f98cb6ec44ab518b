/*
 * Describes the BlackList entity to ObjectBox: its name, entity id 1, its five properties with
 * their positions and model ids, which one is the id, how to read an object's id, the cursor
 * factory and the to-one link from userToOneId to User. MyObjectBox registers __INSTANCE with the
 * store builder. BlackListCursor copies its property ids from here.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

public final class BlackList_ implements EntityInfo<BlackList> {
  public static final String __DB_NAME = "BlackList";
  public static final int __ENTITY_ID = 1;
  public static final String __ENTITY_NAME = "BlackList";
  public static final Class<BlackList> __ENTITY_CLASS = BlackList.class;
  public static final CursorFactory<BlackList> __CURSOR_FACTORY = new BlackListCursor.Factory();
  static final BlackListIdGetter __ID_GETTER = new BlackListIdGetter();
  /**
   * __INSTANCE has to stay above the Property fields. Statics initialize in text order, so moving
   * it lower would pass null to every Property constructor below.
   */
  public static final BlackList_ __INSTANCE = new BlackList_();

  /**
   * In each Property, the second number is its position in __ALL_PROPERTIES and the third is the
   * property id that BlackListCursor passes to collect and that MyObjectBox declares. For id these
   * are 0 and 1.
   */
  public static final Property<BlackList> id = 
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<BlackList> userId = 
      new Property<>(__INSTANCE, 1, 2, String.class, "userId");

  public static final Property<BlackList> status = 
      new Property<>(__INSTANCE, 2, 3, String.class, "status");

  public static final Property<BlackList> timestamp = 
      new Property<>(__INSTANCE, 3, 4, Long.class, "timestamp");

  /**
   * Holds the linked User's id. The RelationInfo userToOne reads this field during static
   * initialization, so it must be declared before that relation.
   */
  public static final Property<BlackList> userToOneId = 
      new Property<>(__INSTANCE, 4, 5, long.class, "userToOneId", true);

  public static final Property<BlackList>[] __ALL_PROPERTIES = new Property[]{
    id,
    userId,
    status,
    timestamp,
    userToOneId
  };

  public static final Property<BlackList> __ID_PROPERTY = id;
  /**
   * Ties BlackList to User through userToOneId. The anonymous getter reaches each object's
   * userToOne field so the store can follow the link.
   */
  public static final RelationInfo<BlackList, User> userToOne = 
    new RelationInfo<>(__INSTANCE, User_.__INSTANCE, userToOneId,
      new ToOneGetter<BlackList>() {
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
    // Returns a literal rather than __ENTITY_NAME, so a rename has to change both, along with
    // getDbName and the entity name in MyObjectBox's model.
    return "BlackList";
  }

  @Override
  public int getEntityId() {
    // Matches __ENTITY_ID and the entity id 1 given to BlackList in MyObjectBox's model.
    return 1;
  }

  @Override
  public Property<BlackList>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<BlackList> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public io.objectbox.internal.IdGetter<BlackList> getIdGetter() {
    // Returns the shared BlackListIdGetter that BlackListCursor.getId also uses.
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<BlackList> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return "BlackList";
  }

  static final class BlackListIdGetter implements io.objectbox.internal.IdGetter<BlackList> {
    @Override
    public long getId(BlackList object) {
      // Reads the id through BlackList's getter, the same value BlackListCursor passes to collect
      // as the current id.
      return object.getId();
    }
  }


}
