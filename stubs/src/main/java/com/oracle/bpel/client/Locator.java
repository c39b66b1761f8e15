/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): todo Locator de la JVM
 * llega al mismo servidor en proceso (BpelServer), que guarda las instancias de cada dominio.
 */
package com.oracle.bpel.client;

import com.oracle.bpel.client.util.WhereCondition;

import java.util.Properties;

public class Locator {

    private final String domain;

    public Locator(String domain, String password, Properties context) throws ServerException {
        if (context == null || context.getProperty("java.naming.provider.url") == null) {
            throw new ServerException("El contexto no tiene java.naming.provider.url");
        }
        this.domain = domain;
    }

    public Object lookupService(String name) throws ServerException {
        if (!"DeliveryService".equals(name)) {
            throw new ServerException("Servicio desconocido: " + name);
        }
        return BpelServer.deliveryService(domain);
    }

    public IInstanceHandle[] listInstancesByIndex(WhereCondition where) throws ServerException {
        return BpelServer.listInstancesByIndex(domain, where);
    }
}
