/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): condicion de busqueda de instancias.
 */
package com.oracle.bpel.client.util;

import java.util.HashMap;
import java.util.Map;

public class WhereCondition {

    private final String clause;
    private final Map<Integer, String> values = new HashMap<Integer, String>();

    public WhereCondition(String clause) {
        this.clause = clause;
    }

    public void setString(int index, String value) {
        values.put(index, value);
    }

    public String getClause() {
        return clause;
    }

    public String getString(int index) {
        return values.get(index);
    }
}
