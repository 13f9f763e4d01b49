/*
 * Holds one parsed payload object; getData returns whatever was set, which stays null when nothing
 * filled the field.
 */
package com.belrinex.cleanmaster.plugin.clean.model;

/**
 * Answer whose payload is one object under "data": {"data":{...}}.
 */
public class DataResult<T> {
    private T data;

    public T getData() {
        return data;
    }
}
