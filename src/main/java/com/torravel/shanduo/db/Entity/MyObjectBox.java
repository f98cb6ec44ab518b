package com.torravel.shanduo.db.Entity;

import io.objectbox.b_2;
import io.objectbox.f;

/**
 * Builds the store model for BlackList, Friend and User. Each entity and property id given here
 * must match the ids used by the matching Cursor and underscore classes.
 */
public class MyObjectBox {
    public static b_2 builder() {
        byte[] model = getModel();
        b_2 builder = new b_2(model);
        // Each entity registered here must also appear in getModel with the same name and entity
        // id.
        builder.a(BlackList_.__INSTANCE);
        builder.a(Friend_.__INSTANCE);
        builder.a(User_.__INSTANCE);
        return builder;
    }
    private static byte[] getModel() {
        f modelBuilder = new f();
        // The first pair names entity id 3, which is the same pair given to User at line 441. Keep
        // the two equal when entities change.
        modelBuilder.a(3, 4224470391477128616L);
        // Same id and long value as the userid index on line 444. Keep the two equal.
        modelBuilder.b(3, 6500574896336108780L);
        modelBuilder.c(0, 0L);
        f.a entityBuilder0 = modelBuilder.a("BlackList");
        // The second pair names the last property of the entity. Here 5 and its long value repeat
        // the userToOneId line below.
        entityBuilder0.a(1, 2615538967203460831L).b(5, 3133101653332739332L);
        entityBuilder0.a(1);
        entityBuilder0.a("id", 6).a(1, 4556339279793970134L).a(5);
        entityBuilder0.a("userId", 9).a(2, 6585101116336149416L);
        entityBuilder0.a("status", 9).a(3, 8182279833327126480L);
        entityBuilder0.a("timestamp", 6).a(4, 875005514205702348L).a(2);
        // Relation property pointing at User through userToOne. The b pair carries the number 1
        // for BlackList and 2 for Friend, so each relation gets its own pair.
        entityBuilder0.a("userToOneId", "User", "userToOne", 11).a(5, 3133101653332739332L).a(1548).b(1, 3827185907438886967L);
        entityBuilder0.b();
        f.a entityBuilder1 = modelBuilder.a("Friend");
        // Last property id 13 and its long value must equal the userToOneId line at 438.
        entityBuilder1.a(2, 4404277858548181356L).b(13, 3375379618213404531L);
        entityBuilder1.a(1);
        entityBuilder1.a("key", 6).a(1, 1389894207856883147L).a(5);
        entityBuilder1.a("id", 9).a(2, 8246252150827650169L);
        entityBuilder1.a("name", 9).a(3, 3653028851105800686L);
        entityBuilder1.a("portraitStr", 9).a(4, 759634050033338110L);
        entityBuilder1.a("displayName", 9).a(5, 1083349517904292425L);
        entityBuilder1.a("region", 9).a(6, 6413435988109474825L);
        entityBuilder1.a("phoneNumber", 9).a(7, 222149769948996611L);
        entityBuilder1.a("status", 9).a(8, 4263080285420989332L);
        entityBuilder1.a("timestamp", 6).a(9, 3454882102045587856L).a(2);
        entityBuilder1.a("letters", 9).a(10, 6746353252523618898L);
        entityBuilder1.a("nameSpelling", 9).a(11, 2310587478144985391L);
        entityBuilder1.a("displayNameSpelling", 9).a(12, 169211028896013198L);
        entityBuilder1.a("userToOneId", "User", "userToOne", 11).a(13, 3375379618213404531L).a(1548).b(2, 1658383513160189836L);
        entityBuilder1.b();
        f.a entityBuilder2 = modelBuilder.a("User");
        // Last property id 41 and its long value repeat the Secretvideo line at 483. Adding a User
        // property means raising this pair as well.
        entityBuilder2.a(3, 4224470391477128616L).b(41, 4726866242013610753L);
        entityBuilder2.a(1);
        entityBuilder2.a("id", 6).a(1, 6694949838562617137L).a(5);
        // Only userid carries the extra b pair here, with property id 2. Its value is the one
        // named again at line 412.
        entityBuilder2.a("userid", 9).a(2, 6808446989214776579L).a(8).b(3, 6500574896336108780L);
        entityBuilder2.a("Status", 9).a(3, 4685273313882564153L);
        entityBuilder2.a("Icon", 9).a(4, 3530349874658181335L);
        entityBuilder2.a("Nickname", 9).a(5, 2375963811159181880L);
        entityBuilder2.a("Sex", 9).a(6, 5197463738374745110L);
        entityBuilder2.a("Age", 9).a(7, 9175211083540905686L);
        entityBuilder2.a("Height", 9).a(8, 9092471954704717496L);
        entityBuilder2.a("Chest", 9).a(9, 2389052599165127724L);
        entityBuilder2.a("Hobby", 9).a(10, 899891542344799315L);
        entityBuilder2.a("Job", 9).a(11, 6058309654377632491L);
        entityBuilder2.a("Ability", 9).a(12, 3398697673783586927L);
        entityBuilder2.a("Txtsign", 9).a(13, 1897861732300376153L);
        entityBuilder2.a("Voicesign", 9).a(14, 5489980761749580750L);
        entityBuilder2.a("City", 9).a(15, 8799177313340794776L);
        entityBuilder2.a("Birthday", 9).a(16, 6054611667306448502L);
        entityBuilder2.a("Charm", 9).a(17, 1026422386358132835L);
        entityBuilder2.a("Incom", 9).a(18, 4824201345760328506L);
        entityBuilder2.a("Point", 9).a(19, 593188476870438779L);
        entityBuilder2.a("Wealth", 9).a(20, 9182109333248759239L);
        entityBuilder2.a("Follow", 9).a(21, 2436213675701781582L);
        entityBuilder2.a("Fans", 9).a(22, 5349200076960527799L);
        entityBuilder2.a("Vorates", 9).a(23, 7801845075003802115L);
        entityBuilder2.a("Vostatus", 9).a(24, 476855563573791243L);
        entityBuilder2.a("Voicecalltime", 9).a(25, 3112091542708986760L);
        entityBuilder2.a("Virates", 9).a(26, 819175907706828392L);
        entityBuilder2.a("Vistatus", 9).a(27, 1442709458357343154L);
        entityBuilder2.a("Videocalltime", 9).a(28, 5230307126475964940L);
        entityBuilder2.a("Chatstatus", 9).a(29, 278740762096932667L);
        entityBuilder2.a("Chatforbid", 9).a(30, 3417618577520704528L);
        entityBuilder2.a("Isauth", 9).a(31, 8223164800947066046L);
        entityBuilder2.a("Isdate", 9).a(32, 5949798185080876199L);
        entityBuilder2.a("Ismarital", 9).a(33, 1979950424661078016L);
        entityBuilder2.a("Isfollow", 9).a(34, 727272181194854534L);
        entityBuilder2.a("Isvip", 9).a(35, 6513315993805017989L);
        entityBuilder2.a("Vipexpired", 9).a(36, 3943161145242248461L);
        entityBuilder2.a("Ispay", 9).a(37, 181165020284627828L);
        entityBuilder2.a("Callpraise", 9).a(38, 4139589265427140431L);
        entityBuilder2.a("Callsuccesrate", 9).a(39, 5744834405072411962L);
        entityBuilder2.a("Secretphoto", 9).a(40, 9130795854393765110L);
        entityBuilder2.a("Secretvideo", 9).a(41, 4726866242013610753L);
        entityBuilder2.b();
        // Returns the built model bytes that builder hands to the b_2 constructor.
        return modelBuilder.a();
    }
}
