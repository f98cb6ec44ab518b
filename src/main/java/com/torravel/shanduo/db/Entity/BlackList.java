/*
 * An ObjectBox entity whose id is the box key, holding a user id text, a status and a timestamp,
 * with userToOne relating it to a User. Only id has a setter; the other fields have getters only.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * A blacklisted user, linked to the stored User through userToOne.
 */
@Entity
public class BlackList {
    @Id
    private long id;
    private String userId;
    private String status;
    private Long timestamp;
    public ToOne<User> userToOne = new ToOne<>(this, BlackList_.userToOne);
    transient BoxStore __boxStore;

    public BlackList() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
