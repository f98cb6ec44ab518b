/*
 * Wraps an ObjectBox box of Dynamic entities to store them and to look one up by its dynamicid
 * string.
 */
package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.Dynamic;
import com.torravel.shanduo.db.Entity.Dynamic_;

import io.objectbox.Box;

import java.util.List;

public class DynamicDao {
    private Box<Dynamic> dynamicBox;

    public DynamicDao(Box<Dynamic> dynamicBox){
        this.dynamicBox=dynamicBox;
    }
    /**
     * Returns the id the object was stored under; DynamicCursor.put also writes that id back into
     * keyid.
     */
    public long addDynamic(Dynamic dynamic){
        return dynamicBox.put(dynamic);
    }

    /**
     * Builds a fresh query on each call; when several rows share the dynamicid, the first result
     * is returned, and null when none match.
     */
    public Dynamic findById(String dynamicid){
        List<Dynamic> list = this.dynamicBox.query().equal(Dynamic_.dynamicid, dynamicid)
                .build().find();
        if (list != null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

}
