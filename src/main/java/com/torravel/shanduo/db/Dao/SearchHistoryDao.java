/*
 * Stores search history entries in an ObjectBox box, finds an entry by its text, deletes by that
 * text and lists all entries. delete goes through findById, so each call removes at most the first
 * entry matching the text.
 */
package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.SearchHistory;
import com.torravel.shanduo.db.Entity.SearchHistory_;

import io.objectbox.Box;

import java.util.List;

public class SearchHistoryDao {
    private Box<SearchHistory> searchHistoryBox;

    public SearchHistoryDao(Box<SearchHistory> searchHistoryBox){
        this.searchHistoryBox = searchHistoryBox;
    }

    /**
     * No check for an existing entry with the same text is made here; the return value is the id
     * the object was stored under.
     */
    public long addHistory(SearchHistory searchHistory){
        return searchHistoryBox.put(searchHistory);
    }

    /**
     * Looks the entry up by its text first; if none exists, nothing is removed.
     */
    public void delete(String history){
        SearchHistory searchHistory = findById(history);
        if (searchHistory != null) {
            searchHistoryBox.remove(searchHistory);
        }
    }

    /**
     * Matches on the history text, not the numeric id; returns the first match or null when
     * nothing matches.
     */
    public SearchHistory findById(String history){
        List<SearchHistory> list = this.searchHistoryBox.query().equal(SearchHistory_.history, history)
                .build().find();
        if (list != null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * A query with no conditions, so every stored entry is returned.
     */
    public List<SearchHistory> loadAll(){
       return searchHistoryBox.query().build().find();
    }


}
