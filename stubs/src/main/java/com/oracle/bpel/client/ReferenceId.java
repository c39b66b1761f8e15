/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): referencia de una instancia.
 */
package com.oracle.bpel.client;

public class ReferenceId {

    private final String instanceId;

    ReferenceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
