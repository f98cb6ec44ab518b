/*
 * Sets up the ObjectBox store for the three entities. builder creates a BoxStoreBuilder from the
 * model bytes that getModel produces, then registers the BlackList_, Friend_ and User_ metadata
 * instances. getModel declares each entity with its local id and uid, and each property with its
 * name, a type code, local id and uid, some also with flags. It also declares the two indexed
 * links to User. These ids have to agree with the Property ids in the entity info classes and with
 * what the cursors pass to the store.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Returns the builder configured but not built; callers still finish it, for example with
     * build(), to get a BoxStore.
     */
    public static BoxStoreBuilder builder() {
        byte[] model = getModel();
        BoxStoreBuilder builder = new BoxStoreBuilder(model);
        // BlackList_ and Friend_ report entity ids 1 and 2, matching the BlackList and Friend
        // entries that getModel declares.
        builder.entity(BlackList_.__INSTANCE);
        builder.entity(Friend_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        return builder;
    }
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats the id and uid of the User entry below, the highest entity id of the three.
        modelBuilder.lastEntityId(3, 4224470391477128616L);
        // Repeats the index on User's userid, the third index after the two userToOneId indexes.
        modelBuilder.lastIndexId(3, 6500574896336108780L);
        // Zero because no standalone relations are declared; both links to User are modeled as
        // indexed properties.
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder0 = modelBuilder.entity("BlackList");
        // lastPropertyId repeats the id and uid of userToOneId, BlackList's last property.
        entityBuilder0.id(1, 2615538967203460831L).lastPropertyId(5, 3133101653332739332L);
        entityBuilder0.flags(1);
        // Property names and local ids 1 to 5 match the Property fields in BlackList_, and
        // BlackListCursor passes these ids to its collect call.
        entityBuilder0.property("id", 6).id(1, 4556339279793970134L).flags(1);
        entityBuilder0.property("userId", 9).id(2, 6585101116336149416L);
        entityBuilder0.property("status", 9).id(3, 8182279833327126480L);
        entityBuilder0.property("timestamp", 6).id(4, 875005514205702348L).flags(2);
        // Links userToOneId to the User entity under the relation name userToOne, the same name as
        // the RelationInfo field in BlackList_, and gives it index 1.
        entityBuilder0.property("userToOneId", "User", "userToOne", 11).id(5, 3133101653332739332L).flags(1548).indexId(1, 3827185907438886967L);
        entityBuilder0.entityDone();
        ModelBuilder.EntityBuilder entityBuilder1 = modelBuilder.entity("Friend");
        // lastPropertyId repeats the id and uid of userToOneId, Friend's property 13.
        entityBuilder1.id(2, 4404277858548181356L).lastPropertyId(13, 3375379618213404531L);
        entityBuilder1.flags(1);
        // Property 1 is key, the store id, while the String id sits at 2, as in Friend_.
        entityBuilder1.property("key", 6).id(1, 1389894207856883147L).flags(1);
        entityBuilder1.property("id", 9).id(2, 8246252150827650169L);
        entityBuilder1.property("name", 9).id(3, 3653028851105800686L);
        entityBuilder1.property("portraitStr", 9).id(4, 759634050033338110L);
        entityBuilder1.property("displayName", 9).id(5, 1083349517904292425L);
        entityBuilder1.property("region", 9).id(6, 6413435988109474825L);
        entityBuilder1.property("phoneNumber", 9).id(7, 222149769948996611L);
        entityBuilder1.property("status", 9).id(8, 4263080285420989332L);
        entityBuilder1.property("timestamp", 6).id(9, 3454882102045587856L).flags(2);
        entityBuilder1.property("letters", 9).id(10, 6746353252523618898L);
        entityBuilder1.property("nameSpelling", 9).id(11, 2310587478144985391L);
        entityBuilder1.property("displayNameSpelling", 9).id(12, 169211028896013198L);
        // The same kind of link to User as BlackList's, named userToOne like the RelationInfo in
        // Friend_, with index 2.
        entityBuilder1.property("userToOneId", "User", "userToOne", 11).id(13, 3375379618213404531L).flags(1548).indexId(2, 1658383513160189836L);
        entityBuilder1.entityDone();
        ModelBuilder.EntityBuilder entityBuilder2 = modelBuilder.entity("User");
        // User's 41 properties run from id at 1 to Secretvideo at 41 in the same order as the
        // fields of User. Their names match those field names letter for letter, capitals
        // included, and lastPropertyId repeats Secretvideo's id and uid.
        entityBuilder2.id(3, 4224470391477128616L).lastPropertyId(41, 4726866242013610753L);
        entityBuilder2.flags(1);
        entityBuilder2.property("id", 6).id(1, 6694949838562617137L).flags(1);
        // userid is the only User property with an index, index 3, which lastIndexId repeats.
        entityBuilder2.property("userid", 9).id(2, 6808446989214776579L).flags(8).indexId(3, 6500574896336108780L);
        entityBuilder2.property("Status", 9).id(3, 4685273313882564153L);
        entityBuilder2.property("Icon", 9).id(4, 3530349874658181335L);
        entityBuilder2.property("Nickname", 9).id(5, 2375963811159181880L);
        entityBuilder2.property("Sex", 9).id(6, 5197463738374745110L);
        entityBuilder2.property("Age", 9).id(7, 9175211083540905686L);
        entityBuilder2.property("Height", 9).id(8, 9092471954704717496L);
        entityBuilder2.property("Chest", 9).id(9, 2389052599165127724L);
        entityBuilder2.property("Hobby", 9).id(10, 899891542344799315L);
        entityBuilder2.property("Job", 9).id(11, 6058309654377632491L);
        entityBuilder2.property("Ability", 9).id(12, 3398697673783586927L);
        entityBuilder2.property("Txtsign", 9).id(13, 1897861732300376153L);
        entityBuilder2.property("Voicesign", 9).id(14, 5489980761749580750L);
        entityBuilder2.property("City", 9).id(15, 8799177313340794776L);
        entityBuilder2.property("Birthday", 9).id(16, 6054611667306448502L);
        entityBuilder2.property("Charm", 9).id(17, 1026422386358132835L);
        entityBuilder2.property("Incom", 9).id(18, 4824201345760328506L);
        entityBuilder2.property("Point", 9).id(19, 593188476870438779L);
        entityBuilder2.property("Wealth", 9).id(20, 9182109333248759239L);
        entityBuilder2.property("Follow", 9).id(21, 2436213675701781582L);
        entityBuilder2.property("Fans", 9).id(22, 5349200076960527799L);
        entityBuilder2.property("Vorates", 9).id(23, 7801845075003802115L);
        entityBuilder2.property("Vostatus", 9).id(24, 476855563573791243L);
        entityBuilder2.property("Voicecalltime", 9).id(25, 3112091542708986760L);
        entityBuilder2.property("Virates", 9).id(26, 819175907706828392L);
        entityBuilder2.property("Vistatus", 9).id(27, 1442709458357343154L);
        entityBuilder2.property("Videocalltime", 9).id(28, 5230307126475964940L);
        entityBuilder2.property("Chatstatus", 9).id(29, 278740762096932667L);
        entityBuilder2.property("Chatforbid", 9).id(30, 3417618577520704528L);
        entityBuilder2.property("Isauth", 9).id(31, 8223164800947066046L);
        entityBuilder2.property("Isdate", 9).id(32, 5949798185080876199L);
        entityBuilder2.property("Ismarital", 9).id(33, 1979950424661078016L);
        entityBuilder2.property("Isfollow", 9).id(34, 727272181194854534L);
        entityBuilder2.property("Isvip", 9).id(35, 6513315993805017989L);
        entityBuilder2.property("Vipexpired", 9).id(36, 3943161145242248461L);
        entityBuilder2.property("Ispay", 9).id(37, 181165020284627828L);
        entityBuilder2.property("Callpraise", 9).id(38, 4139589265427140431L);
        entityBuilder2.property("Callsuccesrate", 9).id(39, 5744834405072411962L);
        entityBuilder2.property("Secretphoto", 9).id(40, 9130795854393765110L);
        entityBuilder2.property("Secretvideo", 9).id(41, 4726866242013610753L);
        // Each entity entry is closed with entityDone before the next one starts or the model is
        // built.
        entityBuilder2.entityDone();
        // Returns the built model bytes that builder hands to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
