/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): mensaje con partes y propiedades.
 */
package com.oracle.bpel.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NormalizedMessage {

    private final Map<String, Object> payload = new LinkedHashMap<String, Object>();
    private Map properties = new HashMap();

    public void addPart(String name, Object value) {
        payload.put(name, value);
    }

    public Map getPayload() {
        return payload;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    Map getProperties() {
        return properties;
    }

    public String toString() {
        return "NormalizedMessage" + payload;
    }
}
