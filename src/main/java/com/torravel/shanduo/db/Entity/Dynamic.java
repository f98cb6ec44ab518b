/*
 * ObjectBox entity pairing a numeric key with a dynamicid string.
 */
package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Dynamic {
    /**
     * Assignable means put keeps a non-zero keyid set by the caller instead of generating one.
     */
    @Id(assignable = true)
    public long keyid;
    public String dynamicid;

    public Dynamic() {
    }

    public String getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(String dynamicid) {
        this.dynamicid = dynamicid;
    }
    public Dynamic(String dynamicid) {
        this.dynamicid = dynamicid;
    }
}
