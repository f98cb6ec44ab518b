/*
 * Keeps the stored set of Filter keywords in an ObjectBox box, replacing the whole set on each
 * save and reading it back.
 */
package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.Filter;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class FilterDao {
    private Box<Filter> filterBox;

    public FilterDao(Box<Filter> box){
        filterBox=box;
    }
    public void addFilters(List<String> keywords){
        // Clears every existing filter first, so afterwards the box holds only the given keywords;
        // an empty list leaves the box empty.
        filterBox.removeAll();
        List<Filter> filters=new ArrayList<>();
        for (String keyword:keywords
             ) {
            filters.add(new Filter(keyword));
        }
        // The put is skipped for an empty list.
        if (filters.size()>0) {
            filterBox.put(filters);
        }
    }

    public List<Filter> findFilters(){
        List<Filter> filters = null;
        try {
            filters = filterBox.getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null, not an empty list, both when the box is empty and when getAll threw.
        if (filters!=null&&filters.size()>0){
            return filters;
        }
        return null;
    }
}
