package com.torravel.shanduo.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A stored search text; id is the box key.
 */
@Entity
public class SearchHistory {
    /**
     * An id of 0 makes a put insert and assign a new id.
     */
    @Id
    public long id;
    public String history;

    public SearchHistory() {
    }
}
