/*
 * Holds one parsed list payload; getData returns the list as set, which stays null when nothing
 * filled it.
 */
package com.belrinex.cleanmaster.plugin.clean.model;

import java.util.List;

/**
 * Answer whose payload is a list under "data": {"data":[...]}.
 */
public class ListResult<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
