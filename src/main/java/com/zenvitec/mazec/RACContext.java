package com.zenvitec.mazec;

import com.zenvitec.mazec.converter.ConvertEngine;

/**
 * Context object with empty bodies: all its methods do nothing, and the getters return null or
 * false.
 */
public class RACContext {
    @Override
    protected void finalize() {
    }

    public void delete() {
    }

    public void activate(String lang) {
    }

    public void setLang(String lang) {
    }

    public String getLang() {
        return null;
    }

    public ConvertEngine getConverter() {
        return null;
    }

    public boolean isActive() {
        return false;
    }
}
