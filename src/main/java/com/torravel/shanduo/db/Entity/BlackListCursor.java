/*
 * Writes BlackList objects into the ObjectBox store. put first saves a linked User that is still
 * pending, through a User cursor. It then passes the non-null userId, status and timestamp, plus
 * the linked user's id, to a single native collect call, and stores the returned id back on the
 * object. Factory, reached through BlackList_, builds these cursors for a given transaction and
 * native cursor handle.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class BlackListCursor extends Cursor<BlackList> {
  private static final BlackList_.BlackListIdGetter ID_GETTER = BlackList_.__ID_GETTER;

  /**
   * Property ids are read from BlackList_ so that put can hand them to the native call; reading
   * them triggers BlackList_'s static initialization first.
   */
  private static final int __ID_userId = BlackList_.userId.id;
  private static final int __ID_status = BlackList_.status.id;
  private static final int __ID_timestamp = BlackList_.timestamp.id;
  private static final int __ID_userToOneId = BlackList_.userToOneId.id;

  public BlackListCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, BlackList_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(BlackList entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(BlackList entity) {
    ToOne<User> userToOne = entity.userToOne;
    // A linked User that still needs saving is put first, so that getTargetId below has an id to
    // write. The User cursor is closed in finally even if that put throws.
    if (userToOne != null && userToOne.internalRequiresPutTarget()) {
      Cursor<User> targetCursor = getRelationTargetCursor(User.class);
      try {
        userToOne.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    String userId = entity.getUserId();
    // A property id of 0 marks the slot as unused, so a null field is left unset rather than
    // written. For example, a null status sends 0 with null.
    int __id1 = userId != null ? __ID_userId : 0;
    String status = entity.getStatus();
    int __id2 = status != null ? __ID_status : 0;
    Long timestamp = entity.getTimestamp();
    int __id3 = timestamp != null ? __ID_timestamp : 0;

    long __assignedId = collect313311(cursor, entity.getId(), 3, 
                __id1, userId, __id2, status, 0, null, 0, null, 
                __id3, __id3 != 0 ? timestamp.longValue() : 0L, __ID_userToOneId, entity.userToOne.getTargetId(),
                0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    // The id returned by the native call is stored on the object with setId, so later puts of the
    // same object carry it back in through entity.getId().
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(BlackList entity) {
    entity.__boxStore = boxStoreForEntities;
  }
  static final class Factory implements CursorFactory<BlackList> {
    @Override
    public Cursor<BlackList> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new BlackListCursor(tx, cursor, boxStore);
    }
  }
}
