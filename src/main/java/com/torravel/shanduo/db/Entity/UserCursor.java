/*
 * Writes User objects into an ObjectBox store through a native cursor. UserCursor reads its
 * property ids from the User_ metadata when the class loads. It then sends the User's 40 string
 * fields to the store as ten batches of four, and copies the id the store returns back into the
 * object. The nested Factory is the hook User_ exposes so the store can create a UserCursor for a
 * transaction without knowing this class.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserCursor extends Cursor<User> {
    /**
     * Shared with User_, which also returns this getter from getIdGetter, so both read the id from
     * the same place: the User's public id field.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;
    /**
     * Numeric property ids copied from User_, so each must match the id declared there (for
     * example userid is 2, Secretvideo is 41); put tags every value with one of these.
     */
    private static final int __ID_userid = User_.userid.id;
    private static final int __ID_Status = User_.Status.id;
    private static final int __ID_Icon = User_.Icon.id;
    private static final int __ID_Nickname = User_.Nickname.id;
    private static final int __ID_Sex = User_.Sex.id;
    private static final int __ID_Age = User_.Age.id;
    private static final int __ID_Height = User_.Height.id;
    private static final int __ID_Chest = User_.Chest.id;
    private static final int __ID_Hobby = User_.Hobby.id;
    private static final int __ID_Job = User_.Job.id;
    private static final int __ID_Ability = User_.Ability.id;
    private static final int __ID_Txtsign = User_.Txtsign.id;
    private static final int __ID_Voicesign = User_.Voicesign.id;
    private static final int __ID_City = User_.City.id;
    private static final int __ID_Birthday = User_.Birthday.id;
    private static final int __ID_Charm = User_.Charm.id;
    private static final int __ID_Incom = User_.Incom.id;
    private static final int __ID_Point = User_.Point.id;
    private static final int __ID_Wealth = User_.Wealth.id;
    private static final int __ID_Follow = User_.Follow.id;
    private static final int __ID_Fans = User_.Fans.id;
    private static final int __ID_Vorates = User_.Vorates.id;
    private static final int __ID_Vostatus = User_.Vostatus.id;
    private static final int __ID_Voicecalltime = User_.Voicecalltime.id;
    private static final int __ID_Virates = User_.Virates.id;
    private static final int __ID_Vistatus = User_.Vistatus.id;
    private static final int __ID_Videocalltime = User_.Videocalltime.id;
    private static final int __ID_Chatstatus = User_.Chatstatus.id;
    private static final int __ID_Chatforbid = User_.Chatforbid.id;
    private static final int __ID_Isauth = User_.Isauth.id;
    private static final int __ID_Isdate = User_.Isdate.id;
    private static final int __ID_Ismarital = User_.Ismarital.id;
    private static final int __ID_Isfollow = User_.Isfollow.id;
    private static final int __ID_Isvip = User_.Isvip.id;
    private static final int __ID_Vipexpired = User_.Vipexpired.id;
    private static final int __ID_Ispay = User_.Ispay.id;
    private static final int __ID_Callpraise = User_.Callpraise.id;
    private static final int __ID_Callsuccesrate = User_.Callsuccesrate.id;
    private static final int __ID_Secretphoto = User_.Secretphoto.id;
    private static final int __ID_Secretvideo = User_.Secretvideo.id;

    /**
     * Passing User_.__INSTANCE gives the base cursor the entity metadata; the transaction and
     * native handle come from the store, normally through Factory.
     */
    public UserCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User user) {
        return ID_GETTER.getId(user);
    }

    // Properties are written in batches of four: flag 1 opens the put, flag 2 finishes it and yields the id.
    @Override
    public final long put(User user) {
        String userid = user.userid;
        // Each nullable field is paired with its property id, or with 0 when the value is null, so
        // a null string is sent with no property id and is not written as a value.
        int useridProp = userid != null ? __ID_userid : 0;
        String status = user.Status;
        int statusProp = status != null ? __ID_Status : 0;
        String icon = user.Icon;
        int iconProp = icon != null ? __ID_Icon : 0;
        String nickname = user.getNickname();
        int nicknameProp = nickname != null ? __ID_Nickname : 0;
        // Key 0 is ignored here because only the final batch supplies the object's key; the later
        // batches join this pending put, so the ten calls must stay in this order.
        collect400000(cursor, 0, 1, useridProp, userid, statusProp, status, iconProp, icon, nicknameProp, nickname);
        String sex = user.getSex();
        int sexProp = sex != null ? __ID_Sex : 0;
        String age = user.getAge();
        int ageProp = age != null ? __ID_Age : 0;
        String height = user.getHeight();
        int heightProp = height != null ? __ID_Height : 0;
        String chest = user.getChest();
        int chestProp = chest != null ? __ID_Chest : 0;
        // Flag 0 marks a middle batch that neither opens nor finishes the put, adding four more
        // properties to the one opened above.
        collect400000(cursor, 0, 0, sexProp, sex, ageProp, age, heightProp, height, chestProp, chest);
        String hobby = user.getHobby();
        int hobbyProp = hobby != null ? __ID_Hobby : 0;
        String job = user.getJob();
        int jobProp = job != null ? __ID_Job : 0;
        String ability = user.getAbility();
        int abilityProp = ability != null ? __ID_Ability : 0;
        String txtsign = user.getTxtsign();
        int txtsignProp = txtsign != null ? __ID_Txtsign : 0;
        collect400000(cursor, 0, 0, hobbyProp, hobby, jobProp, job, abilityProp, ability, txtsignProp, txtsign);
        String voicesign = user.getVoicesign();
        int voicesignProp = voicesign != null ? __ID_Voicesign : 0;
        String city = user.getCity();
        int cityProp = city != null ? __ID_City : 0;
        String birthday = user.getBirthday();
        int birthdayProp = birthday != null ? __ID_Birthday : 0;
        String charm = user.getCharm();
        int charmProp = charm != null ? __ID_Charm : 0;
        collect400000(cursor, 0, 0, voicesignProp, voicesign, cityProp, city, birthdayProp, birthday, charmProp, charm);
        String incom = user.getIncom();
        int incomProp = incom != null ? __ID_Incom : 0;
        String point = user.getPoint();
        int pointProp = point != null ? __ID_Point : 0;
        String wealth = user.getWealth();
        int wealthProp = wealth != null ? __ID_Wealth : 0;
        String follow = user.getFollow();
        int followProp = follow != null ? __ID_Follow : 0;
        collect400000(cursor, 0, 0, incomProp, incom, pointProp, point, wealthProp, wealth, followProp, follow);
        String fans = user.getFans();
        int fansProp = fans != null ? __ID_Fans : 0;
        String vorates = user.getVorates();
        int voratesProp = vorates != null ? __ID_Vorates : 0;
        String vostatus = user.getVostatus();
        int vostatusProp = vostatus != null ? __ID_Vostatus : 0;
        String voicecalltime = user.getVoicecalltime();
        int voicecalltimeProp = voicecalltime != null ? __ID_Voicecalltime : 0;
        collect400000(cursor, 0, 0, fansProp, fans, voratesProp, vorates, vostatusProp, vostatus, voicecalltimeProp, voicecalltime);
        String virates = user.getVirates();
        int viratesProp = virates != null ? __ID_Virates : 0;
        String vistatus = user.getVistatus();
        int vistatusProp = vistatus != null ? __ID_Vistatus : 0;
        String videocalltime = user.getVideocalltime();
        int videocalltimeProp = videocalltime != null ? __ID_Videocalltime : 0;
        String chatstatus = user.getChatstatus();
        int chatstatusProp = chatstatus != null ? __ID_Chatstatus : 0;
        collect400000(cursor, 0, 0, viratesProp, virates, vistatusProp, vistatus, videocalltimeProp, videocalltime, chatstatusProp, chatstatus);
        String chatforbid = user.getChatforbid();
        int chatforbidProp = chatforbid != null ? __ID_Chatforbid : 0;
        String isauth = user.getIsauth();
        int isauthProp = isauth != null ? __ID_Isauth : 0;
        String isdate = user.getIsdate();
        int isdateProp = isdate != null ? __ID_Isdate : 0;
        String ismarital = user.getIsmarital();
        int ismaritalProp = ismarital != null ? __ID_Ismarital : 0;
        collect400000(cursor, 0, 0, chatforbidProp, chatforbid, isauthProp, isauth, isdateProp, isdate, ismaritalProp, ismarital);
        String isfollow = user.getIsfollow();
        int isfollowProp = isfollow != null ? __ID_Isfollow : 0;
        String isvip = user.getIsvip();
        int isvipProp = isvip != null ? __ID_Isvip : 0;
        String vipexpired = user.getVipexpired();
        int vipexpiredProp = vipexpired != null ? __ID_Vipexpired : 0;
        String ispay = user.getIspay();
        int ispayProp = ispay != null ? __ID_Ispay : 0;
        collect400000(cursor, 0, 0, isfollowProp, isfollow, isvipProp, isvip, vipexpiredProp, vipexpired, ispayProp, ispay);
        String callpraise = user.getCallpraise();
        int callpraiseProp = callpraise != null ? __ID_Callpraise : 0;
        String callsuccesrate = user.getCallsuccesrate();
        int callsuccesrateProp = callsuccesrate != null ? __ID_Callsuccesrate : 0;
        String secretphoto = user.getSecretphoto();
        int secretphotoProp = secretphoto != null ? __ID_Secretphoto : 0;
        String secretvideo = user.getSecretvideo();
        int secretvideoProp = secretvideo != null ? __ID_Secretvideo : 0;
        // Only here the real key is passed: if user.id is 0 the store assigns a fresh id, for
        // example 5; if user.id is already 5 the stored record with id 5 is replaced.
        long id = collect400000(cursor, user.id, 2, callpraiseProp, callpraise, callsuccesrateProp, callsuccesrate, secretphotoProp, secretphoto, secretvideoProp, secretvideo);
        // Writing the returned id back means a second put of the same object updates its record
        // instead of inserting a new one.
        user.id = id;
        return id;
    }

    /**
     * Stateless factory held by User_.__CURSOR_FACTORY; each call builds a new cursor bound to the
     * given transaction and handle.
     */
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new UserCursor(transaction, cursorHandle, boxStore);
        }
    }
}
