/*
 * Checks that OrdersWorkFlowManageBO accepts division 8 and starts its flow in ordenes_TMoviles,
 * the domain division 1 uses. It reuses the context setup and order builder of
 * OrdersWorkFlowManageBOTest.
 */
package pe.com.torlalin.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import pe.com.torlalin.BpelTestSupport;
import pe.com.torlalin.bean.InboxResponse;

/** El updateWorkFlowSyn de 003 tambien acepta la division 8, en el dominio de moviles. */
public class DivisionEightTest {

    @BeforeClass
    public static void installContext() throws Exception {
        OrdersWorkFlowManageBOTest.installContext();
    }

    @Test
    public void divisionEightStartsTheFlowInTheMobileDomain() throws Exception {
        InboxResponse started = new OrdersWorkFlowManageBO().updateWorkFlowSyn(OrdersWorkFlowManageBOTest.order("3001", 8, "REGISTRO", "VENTAS"));
        assertEquals("VENTAS", started.getNameNewInbox());
        assertNull(started.getMessage());
        // Exactly one instance for order 3001 must exist in ordenes_TMoviles.
        assertEquals(1, BpelTestSupport.instanceIds(OrdersWorkFlowManageBOTest.CONTEXT, "ordenes_TMoviles", "3001").size());
    }
}
