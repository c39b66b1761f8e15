/*
 * Stand-in para el cliente de Oracle BPEL Process Manager (stubs/): servicio de entrega de un dominio.
 */
package com.oracle.bpel.client.delivery;

import com.oracle.bpel.client.NormalizedMessage;
import com.oracle.bpel.client.ServerException;

public interface IDeliveryService {

    NormalizedMessage request(String process, String operation, NormalizedMessage message) throws ServerException;
}
