package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.Dynamic;
import com.torravel.shanduo.db.Entity.Dynamic_;

import io.objectbox.a_2;

import java.util.List;

/**
 * Thin wrapper over the ObjectBox box of Dynamic records.
 */
public class DynamicDao {
    private a_2<Dynamic> dynamicBox;

    public DynamicDao(a_2<Dynamic> dynamicBox){
        this.dynamicBox=dynamicBox;
    }
    public long addDynamic(Dynamic dynamic){
        return dynamicBox.c(dynamic);
    }

    /**
     * Returns the first match on dynamicid, or null when there is none; duplicates are not
     * rejected on insert.
     */
    public Dynamic findById(String dynamicid){
        List<Dynamic> list = this.dynamicBox.m().c(Dynamic_.dynamicid, dynamicid)
                .c().g();
        if (list != null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

}
