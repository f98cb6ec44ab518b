/*
 * Writes Friend objects into the store. put first saves a linked User that is still pending. It
 * then sends the twelve non-id fields through three native collect calls in a fixed order; the
 * last call also carries the key, the timestamp and the linked user's id, and returns the stored
 * key, which is written back to the object. Unlike BlackList, the store id here is the long field
 * key, while the String id is an ordinary property.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class FriendCursor extends Cursor<Friend> {
  private static final Friend_.FriendIdGetter ID_GETTER = Friend_.__ID_GETTER;

  /**
   * __ID_id is the property id of the String field id (2 in Friend_), not of the store key.
   */
  private static final int __ID_id = Friend_.id.id;
  private static final int __ID_name = Friend_.name.id;
  private static final int __ID_portraitStr = Friend_.portraitStr.id;
  private static final int __ID_displayName = Friend_.displayName.id;
  private static final int __ID_region = Friend_.region.id;
  private static final int __ID_phoneNumber = Friend_.phoneNumber.id;
  private static final int __ID_status = Friend_.status.id;
  private static final int __ID_timestamp = Friend_.timestamp.id;
  private static final int __ID_letters = Friend_.letters.id;
  private static final int __ID_nameSpelling = Friend_.nameSpelling.id;
  private static final int __ID_displayNameSpelling = Friend_.displayNameSpelling.id;
  private static final int __ID_userToOneId = Friend_.userToOneId.id;

  public FriendCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Friend_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Friend entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(Friend entity) {
    ToOne<User> userToOne = entity.userToOne;
    // A linked User not yet stored is saved before getTargetId reads its id below. The User cursor
    // is closed in finally even if that put fails.
    if (userToOne != null && userToOne.internalRequiresPutTarget()) {
      Cursor<User> targetCursor = getRelationTargetCursor(User.class);
      try {
        userToOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    String id = entity.getId();
    // A null field gets property id 0 and is skipped by the collect call. For example, a null
    // portraitStr sends 0 with null and leaves that property unset.
    int __id1 = id != null ? __ID_id : 0;
    String name = entity.getName();
    int __id2 = name != null ? __ID_name : 0;
    String portraitStr = entity.getPortraitStr();
    int __id3 = portraitStr != null ? __ID_portraitStr : 0;
    String displayName = entity.getDisplayName();
    int __id4 = displayName != null ? __ID_displayName : 0;

    // The two collect400000 calls pass 0L as the id and only buffer four strings each; their
    // result is not used. Only the final collect313311 call receives entity.key and returns the
    // id, so it has to come after them.
    collect400000(cursor, 0L, 1, 
    __id1, id, __id2, name, __id3, portraitStr, __id4, displayName);

    String region = entity.getRegion();
    int __id5 = region != null ? __ID_region : 0;
    String phoneNumber = entity.getPhoneNumber();
    int __id6 = phoneNumber != null ? __ID_phoneNumber : 0;
    String status = entity.getStatus();
    int __id7 = status != null ? __ID_status : 0;
    String letters = entity.getLetters();
    int __id8 = letters != null ? __ID_letters : 0;

    // Strings go four per collect400000 call, and the last call has two free string slots. A new
    // String property therefore has to fit into one of these batches or those slots.
    collect400000(cursor, 0L, 0, 
     __id5, region, __id6, phoneNumber, __id7, status, __id8, letters);

    String nameSpelling = entity.getNameSpelling();
    int __id9 = nameSpelling != null ? __ID_nameSpelling : 0;
    String displayNameSpelling = entity.getDisplayNameSpelling();
    int __id10 = displayNameSpelling != null ? __ID_displayNameSpelling : 0;
    Long timestamp = entity.getTimestamp();
    int __id11 = timestamp != null ? __ID_timestamp : 0;

    // entity.key goes in as the current id, and the returned value replaces it, so the object and
    // the store keep the same id for later puts.
    long __assignedId = collect313311(cursor, entity.key, 2, 
        __id9, nameSpelling, __id10, displayNameSpelling, 0, null, 0, null, 
        __id11, __id11 != 0 ? timestamp.longValue() : 0L, __ID_userToOneId, entity.userToOne.getTargetId(),
        0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    entity.key = __assignedId;
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(Friend entity) {
    entity.__boxStore = boxStoreForEntities;
  }
  
  /**
   * Created once as Friend_.__CURSOR_FACTORY. It builds a FriendCursor for a given transaction and
   * native cursor handle.
   */
  static final class Factory implements CursorFactory<Friend> {
    @Override
    public Cursor<Friend> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new FriendCursor(tx, cursor, boxStore);
    }
  }
}
