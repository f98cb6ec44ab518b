/*
 * Stores a contact as an ObjectBox entity and converts the portrait between Uri and String, so
 * only text is persisted. The ten-argument constructor fills every stored field except key and
 * letters. key stays 0 until ObjectBox assigns one when the entity is put.
 */
package com.torravel.shanduo.db.Entity;

import android.net.Uri;
import android.text.TextUtils;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * A friend: id is the user's id, key the box key; the portrait is kept as text.
 */
@Entity
public class Friend {
    @Id
    public long key;
    private String id;
    private String name;
    private String portraitStr;
    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    private Long timestamp;
    /**
     * letters has no setter and the constructor does not set it, so it stays null unless it is
     * filled when the entity is loaded.
     */
    private String letters;
    private String nameSpelling;
    private String displayNameSpelling;
    public ToOne<User> userToOne = new ToOne<>(this, Friend_.userToOne);
    transient BoxStore __boxStore;

    public Friend() {
    }

    public Friend(String id, String name, Uri portraitUri, String displayName, String region, String phoneNumber,
                  String status, Long timestamp, String nameSpelling, String displayNameSpelling) {
        this.id = id;
        this.name = name;
        // A null Uri is kept as null rather than as the text "null", so getPortraitUri can give
        // null back.
        this.portraitStr = portraitUri == null ? null : portraitUri.toString();
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitStr() {
        return portraitStr;
    }

    public Uri getPortraitUri() {
        // Uri.parse does not validate its input, so any stored text comes back as a Uri object;
        // null text gives null.
        return portraitStr == null ? null : Uri.parse(portraitStr);
    }

    public void setPortraitUri(Uri portraitUri) {
        portraitStr = portraitUri == null ? null : portraitUri.toString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isExitsDisplayName() {
        // An empty displayName counts as absent, the same as null.
        return !TextUtils.isEmpty(displayName);
    }

    public String getRegion() {
        return region;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getLetters() {
        return letters;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }
}
