/*
 * Wraps a Map so it can travel as one Serializable object. The setter stores the given map without
 * copying it, and writing this object fails with NotSerializableException if the map or any of its
 * values is not Serializable.
 */
package com.quarevex;

import java.io.Serializable;
import java.util.Map;

/**
 * 可通过Bundle传递的Map
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
