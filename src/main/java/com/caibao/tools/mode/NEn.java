/*
 * Pairs a posted notification's id with the key-value map parsed from its push payload; the map is
 * stored as passed, not copied.
 */
package com.caibao.tools.mode;

import java.util.Map;

/**
 * A parsed push payload and the id of the notification posted for it.
 */
public class NEn {

    private final int id;

    private final Map<String, String> retMap;

    public NEn(int id, Map<String, String> retMap) {
        this.id = id;
        this.retMap = retMap;
    }

    public int getId() {
        return id;
    }

    public Map<String, String> getRetMap() {
        return retMap;
    }
}
