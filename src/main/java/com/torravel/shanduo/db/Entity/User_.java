/*
 * Holds the ObjectBox metadata for User: its entity name and id, one Property object per stored
 * field, the id getter and the cursor factory. Each Property records a 0-based ordinal, a 1-based
 * property id, a type and a name. UserCursor copies these ids at class load to tag the values it
 * writes, and queries can use the same Property objects to name fields. The EntityInfo methods
 * return these shared constants, so the store sees a single instance of each.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class User_ implements EntityInfo<User> {
    /**
     * The same name is returned as a separate literal by getDbName, so both must be changed
     * together.
     */
    public static final String __DB_NAME = "User";
    /**
     * Repeated as a literal in getEntityId; the two values have to stay equal.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "User";
    public static final Class<User> __ENTITY_CLASS = User.class;
    /**
     * Built once and shared; the store calls it whenever it needs a UserCursor for a transaction.
     */
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
    static final UserIdGetter __ID_GETTER = new UserIdGetter();
    /**
     * Must be declared before the Property fields: static fields initialise in textual order, so
     * any Property created earlier would receive a null entity.
     */
    public static final User_ __INSTANCE = new User_();
    /**
     * Arguments are ordinal 0, property id 1, type, field name, the flag marking it as the id
     * property, and the stored name; UserCursor never writes this property and passes its value as
     * the put key instead.
     */
    public static final Property<User> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal and id run in step, with id always ordinal plus one (here 1 and 2); changing an id
     * also changes the tag UserCursor uses for that field.
     */
    public static final Property<User> userid = new Property<>(__INSTANCE, 1, 2, String.class, "userid");
    public static final Property<User> Status = new Property<>(__INSTANCE, 2, 3, String.class, "Status");
    public static final Property<User> Icon = new Property<>(__INSTANCE, 3, 4, String.class, "Icon");
    public static final Property<User> Nickname = new Property<>(__INSTANCE, 4, 5, String.class, "Nickname");
    public static final Property<User> Sex = new Property<>(__INSTANCE, 5, 6, String.class, "Sex");
    public static final Property<User> Age = new Property<>(__INSTANCE, 6, 7, String.class, "Age");
    public static final Property<User> Height = new Property<>(__INSTANCE, 7, 8, String.class, "Height");
    public static final Property<User> Chest = new Property<>(__INSTANCE, 8, 9, String.class, "Chest");
    public static final Property<User> Hobby = new Property<>(__INSTANCE, 9, 10, String.class, "Hobby");
    public static final Property<User> Job = new Property<>(__INSTANCE, 10, 11, String.class, "Job");
    public static final Property<User> Ability = new Property<>(__INSTANCE, 11, 12, String.class, "Ability");
    public static final Property<User> Txtsign = new Property<>(__INSTANCE, 12, 13, String.class, "Txtsign");
    public static final Property<User> Voicesign = new Property<>(__INSTANCE, 13, 14, String.class, "Voicesign");
    public static final Property<User> City = new Property<>(__INSTANCE, 14, 15, String.class, "City");
    public static final Property<User> Birthday = new Property<>(__INSTANCE, 15, 16, String.class, "Birthday");
    public static final Property<User> Charm = new Property<>(__INSTANCE, 16, 17, String.class, "Charm");
    public static final Property<User> Incom = new Property<>(__INSTANCE, 17, 18, String.class, "Incom");
    public static final Property<User> Point = new Property<>(__INSTANCE, 18, 19, String.class, "Point");
    public static final Property<User> Wealth = new Property<>(__INSTANCE, 19, 20, String.class, "Wealth");
    public static final Property<User> Follow = new Property<>(__INSTANCE, 20, 21, String.class, "Follow");
    public static final Property<User> Fans = new Property<>(__INSTANCE, 21, 22, String.class, "Fans");
    public static final Property<User> Vorates = new Property<>(__INSTANCE, 22, 23, String.class, "Vorates");
    public static final Property<User> Vostatus = new Property<>(__INSTANCE, 23, 24, String.class, "Vostatus");
    public static final Property<User> Voicecalltime = new Property<>(__INSTANCE, 24, 25, String.class, "Voicecalltime");
    public static final Property<User> Virates = new Property<>(__INSTANCE, 25, 26, String.class, "Virates");
    public static final Property<User> Vistatus = new Property<>(__INSTANCE, 26, 27, String.class, "Vistatus");
    public static final Property<User> Videocalltime = new Property<>(__INSTANCE, 27, 28, String.class, "Videocalltime");
    public static final Property<User> Chatstatus = new Property<>(__INSTANCE, 28, 29, String.class, "Chatstatus");
    public static final Property<User> Chatforbid = new Property<>(__INSTANCE, 29, 30, String.class, "Chatforbid");
    public static final Property<User> Isauth = new Property<>(__INSTANCE, 30, 31, String.class, "Isauth");
    public static final Property<User> Isdate = new Property<>(__INSTANCE, 31, 32, String.class, "Isdate");
    public static final Property<User> Ismarital = new Property<>(__INSTANCE, 32, 33, String.class, "Ismarital");
    public static final Property<User> Isfollow = new Property<>(__INSTANCE, 33, 34, String.class, "Isfollow");
    public static final Property<User> Isvip = new Property<>(__INSTANCE, 34, 35, String.class, "Isvip");
    public static final Property<User> Vipexpired = new Property<>(__INSTANCE, 35, 36, String.class, "Vipexpired");
    public static final Property<User> Ispay = new Property<>(__INSTANCE, 36, 37, String.class, "Ispay");
    public static final Property<User> Callpraise = new Property<>(__INSTANCE, 37, 38, String.class, "Callpraise");
    public static final Property<User> Callsuccesrate = new Property<>(__INSTANCE, 38, 39, String.class, "Callsuccesrate");
    public static final Property<User> Secretphoto = new Property<>(__INSTANCE, 39, 40, String.class, "Secretphoto");
    public static final Property<User> Secretvideo = new Property<>(__INSTANCE, 40, 41, String.class, "Secretvideo");
    /**
     * Listed in ordinal order, 41 entries with id first; the raw array is assigned to a
     * generic-typed field.
     */
    public static final Property<User>[] __ALL_PROPERTIES = new Property[]{id, userid, Status, Icon, Nickname, Sex, Age, Height, Chest, Hobby, Job, Ability, Txtsign, Voicesign, City, Birthday, Charm, Incom, Point, Wealth, Follow, Fans, Vorates, Vostatus, Voicecalltime, Virates, Vistatus, Videocalltime, Chatstatus, Chatforbid, Isauth, Isdate, Ismarital, Isfollow, Isvip, Vipexpired, Ispay, Callpraise, Callsuccesrate, Secretphoto, Secretvideo};
    public static final Property<User> __ID_PROPERTY = id;

    /**
     * Reads the public id field directly, so it returns 0 for a User that was never stored.
     */
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            return object.id;
        }
    }

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<User>[] getAllProperties() {
        // Hands out the shared static array itself rather than building a new one per call.
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Must equal __DB_NAME, which is declared separately.
        return "User";
    }

    @Override
    public int getEntityId() {
        // Must equal __ENTITY_ID, the value the rest of the metadata uses for this entity.
        return 3;
    }
}
