package com.syvovio.ssc.wisdompartybuilding.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries one HashMap row in a Bundle (putSerializable) from one screen to the next.
 */
public class SerializableHashMap implements Serializable {
    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
