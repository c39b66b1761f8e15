/*
 * Tests OrdersWorkFlowManageBO: inbox moves through updateWorkFlowSyn, creation of contracts, SIM
 * contracts and customers, and getFailedInstances. order() builds each OrderWorkFlow sent; its
 * division selects the BPEL domain. advance continues an order's latest conversation in
 * ordenes_TMoviles with AVANZAR. Results are checked against the returned inbox names and
 * messages, and against instance ids listed by order id in ordenes_TMoviles, ordenes_Internet and
 * ordenes_Transaction. Each test owns order ids from 2001 to 2010, so per-order counts are not
 * disturbed by other tests.
 */
package pe.com.torlalin.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import pe.com.torlalin.BpelTestSupport;
import pe.com.torlalin.bean.ContractResponse;
import pe.com.torlalin.bean.ContractWorkflow;
import pe.com.torlalin.bean.InboxResponse;
import pe.com.torlalin.bean.OrderWorkFlow;
import pe.com.torlalin.bean.SimContractWorkflow;

/** Trabajos y reglas de OrdersWorkFlowManageBO; corre en 002_torlalin y, copiado, en 003_bo. */
public class OrdersWorkFlowManageBOTest {

    /**
     * Package-visible so that ContractCustomerEscapeTest and DivisionEightTest use the same path.
     */
    static final String CONTEXT = "/oracle/javaconfig/AppOrder/InboxOrders/context.properties";

    private final OrdersWorkFlowManageBO ordersWorkFlowManageBO = new OrdersWorkFlowManageBO();

    @BeforeClass
    public static void installContext() throws Exception {
        // The source path is relative and steps up one folder. It reaches 002_torlalin/config from
        // either module only when the working directory is a module root.
        BpelTestSupport.installContext("../002_torlalin/config/context.properties", CONTEXT);
    }

    /**
     * The migration flag is set to an empty string, not left unset. By
     * divisionsReachTheirOwnDomains, division 1 goes to ordenes_TMoviles and division 2 to
     * ordenes_Internet, while division 7 is rejected.
     */
    static OrderWorkFlow order(String orderId, long division, String before, String next) {
        OrderWorkFlow orderWorkFlow = new OrderWorkFlow();
        orderWorkFlow.setNpOrderId(orderId);
        orderWorkFlow.setNpDivisionId(division);
        orderWorkFlow.setNpLastUpdateBy("USRPRUEBA");
        orderWorkFlow.setStrFlagSourceMigration("");
        orderWorkFlow.setNpNameInboxAnterior(before);
        orderWorkFlow.setStrNextInboxName(next);
        return orderWorkFlow;
    }

    private InboxResponse advance(String orderId, String next) throws Exception {
        // Always division 1, so the continued conversation is looked up in ordenes_TMoviles,
        // matching the domain searched below.
        OrderWorkFlow orderWorkFlow = order(orderId, 1, "", next);
        orderWorkFlow.setNpBpelConversationId(BpelTestSupport.conversationOf(CONTEXT, "ordenes_TMoviles", "NPBP_TMovilesOrderMain", orderId));
        orderWorkFlow.setStrActionName("AVANZAR");
        return ordersWorkFlowManageBO.updateWorkFlowSyn(orderWorkFlow);
    }

    @Test
    public void updateWorkFlowSynStartsTheFlowAndAdvancesIt() throws Exception {
        // Start REGISTRO to VENTAS; the advance to DESPACHO must then report VENTAS as the old
        // inbox, the inbox kept by the instance.
        InboxResponse started = ordersWorkFlowManageBO.updateWorkFlowSyn(order("2001", 1, "REGISTRO", "VENTAS"));
        assertEquals("VENTAS", started.getNameNewInbox());
        assertEquals("REGISTRO", started.getNameOldInbox());
        assertNull(started.getMessage());

        InboxResponse moved = advance("2001", "DESPACHO");
        assertEquals("DESPACHO", moved.getNameNewInbox());
        assertEquals("VENTAS", moved.getNameOldInbox());
        assertNull(moved.getMessage());
    }

    /**
     * The returned contract id must equal the first instance id indexed by the order in
     * ordenes_Transaction. This ties each contract to the instance its creation started there.
     */
    private static void assertContractCreated(String orderId, ContractResponse contractResponse) throws Exception {
        assertEquals("OK", contractResponse.getStrResult());
        assertNull(contractResponse.getStrMessage());
        assertEquals(BpelTestSupport.instanceIds(CONTEXT, "ordenes_Transaction", orderId).get(0), contractResponse.getStrCoId());
    }

    @Test
    public void createNewContract() throws Exception {
        ContractWorkflow contractWorkflow = new ContractWorkflow();
        contractWorkflow.setBgCsID(new BigDecimal("252018"));
        contractWorkflow.setBgTmCode(new BigDecimal("4594"));
        contractWorkflow.setStrImei("356938035643809");

        // Empty inbox names are enough here, because contract creation does not move an inbox.
        ContractResponse contractResponse = ordersWorkFlowManageBO.createNewContract(order("2002", 1, "", ""), contractWorkflow);
        assertContractCreated("2002", contractResponse);
    }

    @Test
    public void createNewSimContract() throws Exception {
        SimContractWorkflow simContractWorkflow = new SimContractWorkflow();
        simContractWorkflow.setBgCsID(new BigDecimal("252018"));
        simContractWorkflow.setStrSim("100000200000348");

        ContractResponse contractResponse = ordersWorkFlowManageBO.createNewSimContract(order("2003", 1, "", ""), simContractWorkflow);
        assertContractCreated("2003", contractResponse);
    }

    @Test
    public void createNewCustomer() throws Exception {
        // Success is a null return, and it leaves exactly one instance for order 2004 in
        // ordenes_Transaction.
        assertNull(ordersWorkFlowManageBO.createNewCustomer(order("2004", 1, "", "")));
        assertEquals(1, BpelTestSupport.instanceIds(CONTEXT, "ordenes_Transaction", "2004").size());

        // cada llamada cierra el archivo de contexto que lee
        int open = new File("/proc/self/fd").list().length;
        // /proc/self/fd lists this process's open descriptors and exists only on Linux. If any
        // call left the context file open, these three calls would push the count above open.
        for (int i = 0; i < 3; i++) {
            ordersWorkFlowManageBO.createNewCustomer(order("2004", 1, "", ""));
        }
        assertTrue("descriptores abiertos", new File("/proc/self/fd").list().length <= open);
    }

    @Test
    public void getFailedInstancesJoinsTheInstanceIdsOfTheOrder() throws Exception {
        // Two calls without a conversation create two instances for order 2005.
        ordersWorkFlowManageBO.updateWorkFlowSyn(order("2005", 1, "REGISTRO", "VENTAS"));
        ordersWorkFlowManageBO.updateWorkFlowSyn(order("2005", 1, "REGISTRO", "CREDITOS"));
        List<String> ids = BpelTestSupport.instanceIds(CONTEXT, "ordenes_TMoviles", "2005");

        // getFailedInstances must join every instance id of the order, each followed by a comma.
        // For example, ids 7 and 8 give "7,8,", in listing order.
        assertEquals(ids.get(0) + "," + ids.get(1) + ",", ordersWorkFlowManageBO.getFailedInstances(order("2005", 1, "", "")));
    }

    @Test
    public void divisionsReachTheirOwnDomains() throws Exception {
        ordersWorkFlowManageBO.updateWorkFlowSyn(order("2006", 2, "REGISTRO", "VENTAS"));
        // Division 2 starts the flow in ordenes_Internet, so the instance is found there.
        String id = BpelTestSupport.instanceIds(CONTEXT, "ordenes_Internet", "2006").get(0);

        assertEquals(id + ",", ordersWorkFlowManageBO.getFailedInstances(order("2006", 2, "", "")));
        // Under division 1 the same order finds no instance, and the result is null rather than an
        // empty string.
        assertNull(ordersWorkFlowManageBO.getFailedInstances(order("2006", 1, "", "")));
        try {
            // Division 7 maps to no domain. Both methods must throw with a message starting "La
            // orden 2006 no tiene una división".
            ordersWorkFlowManageBO.updateWorkFlowSyn(order("2006", 7, "REGISTRO", "VENTAS"));
            fail("division 7");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("La orden 2006 no tiene una división"));
        }
        try {
            ordersWorkFlowManageBO.getFailedInstances(order("2006", 7, "", ""));
            fail("division 7");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("La orden 2006 no tiene una división"));
        }
    }

    @Test
    public void migracionStartsANewFlowEvenWithAConversation() throws Exception {
        ordersWorkFlowManageBO.updateWorkFlowSyn(order("2007", 1, "REGISTRO", "VENTAS"));
        OrderWorkFlow migrated = order("2007", 1, "MIGRADO", "CREDITOS");
        migrated.setNpBpelConversationId(BpelTestSupport.conversationOf(CONTEXT, "ordenes_TMoviles", "NPBP_TMovilesOrderMain", "2007"));
        // The conversation is valid, but MIGRACION must start a second flow, leaving two instances
        // for order 2007.
        migrated.setStrFlagSourceMigration("MIGRACION");

        InboxResponse out = ordersWorkFlowManageBO.updateWorkFlowSyn(migrated);
        assertEquals("CREDITOS", out.getNameNewInbox());
        assertEquals("MIGRADO", out.getNameOldInbox());
        assertEquals(2, BpelTestSupport.instanceIds(CONTEXT, "ordenes_TMoviles", "2007").size());
    }

    @Test
    public void inboxNamesAndMessagesAsTheJobSeesThem() throws Exception {
        // BAGLOCK_LIMA is expected back as BAGLOCK. An empty order id must return a null inbox and
        // the server's message, without throwing.
        assertEquals("BAGLOCK", ordersWorkFlowManageBO.updateWorkFlowSyn(order("2008", 1, "REGISTRO", "BAGLOCK_LIMA")).getNameNewInbox());

        // ERROR del servidor: inbox nulo y el mensaje del servidor, sin excepcion
        InboxResponse sinOrden = ordersWorkFlowManageBO.updateWorkFlowSyn(order("", 1, "REGISTRO", "VENTAS"));
        assertNull(sinOrden.getNameNewInbox());
        assertEquals("La orden no tiene id", sinOrden.getMessage());
    }

    @Test
    public void unknownConversationEndsInServerExceptionMessage() throws Exception {
        OrderWorkFlow orderWorkFlow = order("2009", 1, "", "VENTAS");
        // No instance matches no-existe. The failure must come back as a "BPEL ServerException:"
        // message with a null new inbox.
        orderWorkFlow.setNpBpelConversationId("bpel://localhost/ordenes_TMoviles/NPBP_TMovilesOrderMain~1.0/no-existe");

        InboxResponse out = ordersWorkFlowManageBO.updateWorkFlowSyn(orderWorkFlow);
        assertNull(out.getNameNewInbox());
        assertTrue(out.getMessage(), out.getMessage().startsWith("BPEL ServerException:"));
    }

    @Test
    public void inboxValuesWithXmlCharactersReachTheServerIntact() throws Exception {
        // Inbox values containing <, > and & must come back identical, both when starting and when
        // advancing the flow.
        InboxResponse started = ordersWorkFlowManageBO.updateWorkFlowSyn(order("2010", 1, "A>B", "VENTAS & <CREDITOS>"));
        assertEquals("VENTAS & <CREDITOS>", started.getNameNewInbox());
        assertEquals("A>B", started.getNameOldInbox());
        assertEquals("<DESPACHO> & CIA", advance("2010", "<DESPACHO> & CIA").getNameNewInbox());
    }
}
