package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A stored filter keyword; id is the box key.
 */
@Entity
public class Filter {
    /**
     * An id of 0 makes a put insert and assign a new id.
     */
    @Id
    public long id;
    public String keyword;

    public Filter() {
    }

    public Filter(String keyword) {
        this.keyword = keyword;
    }
}
