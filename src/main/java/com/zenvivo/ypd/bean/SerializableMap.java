package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the goods selection (list position to checked) through a Bundle.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Integer, Boolean> map;

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }
}
