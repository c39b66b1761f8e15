/*
 * Tests OmsWorkFlowBO.updateWorkFlowSyn against the ordenes_DProducto BPEL domain, reached through
 * the context file put in place before any test runs. A request built by newOrder carries no
 * conversation, so it starts a flow. advance looks up the order's latest conversation through
 * BpelTestSupport and sends AVANZAR to move that flow. The tests check the returned inbox names
 * and message, the number of instances indexed by the order id, server errors that come back as a
 * message instead of an exception, and XML special characters that must return unchanged. Each
 * test has its own order id, from 1001 to 1005, and lookups filter by that id, so one test's
 * instances never show up in another's counts.
 */
package pe.com.torlalin.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import pe.com.torlalin.BpelTestSupport;
import pe.com.torlalin.bean.InboxResponseOut;
import pe.com.torlalin.bean.OrderRequest;

public class OmsWorkFlowBOTest {

    /**
     * Fixed path that installContext fills. instanceIds and conversationOf load this same file as
     * properties on every call.
     */
    private static final String CONTEXT = "/oracle/javaconfig/AppOMS/InboxOMS/context.properties";
    private static final String DOMAIN = "ordenes_DProducto";

    private final OmsWorkFlowBO omsWorkFlowBO = new OmsWorkFlowBO();

    @BeforeClass
    public static void installContext() throws Exception {
        // The shipped file is copied only when CONTEXT does not exist yet, so a file already at
        // that path is kept as it is. This must run before any test, because every lookup reads
        // CONTEXT.
        BpelTestSupport.installContext("config/context.properties", CONTEXT);
    }

    /**
     * The login is always USRPRUEBA, and no conversation id is set, so an order sent as built here
     * starts a new flow.
     */
    private static OrderRequest newOrder(String orderId, String oldInbox, String newInbox) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setNporderid(orderId);
        orderRequest.setOldInbox(oldInbox);
        orderRequest.setNewInbox(newInbox);
        orderRequest.setLogin("USRPRUEBA");
        return orderRequest;
    }

    /**
     * Old and new inbox are left blank; the target inbox travels in destino. conversationOf takes
     * the last id listed, so after several starts for one order this continues the most recent
     * instance.
     */
    private InboxResponseOut advance(String orderId, String destino) throws Exception {
        OrderRequest orderRequest = newOrder(orderId, "", "");
        orderRequest.setConversationId(BpelTestSupport.conversationOf(CONTEXT, DOMAIN, "NPWF_OrderPedidoMain", orderId));
        orderRequest.setAccion("AVANZAR");
        orderRequest.setDestino(destino);
        return omsWorkFlowBO.updateWorkFlowSyn(orderRequest);
    }

    @Test
    public void updateWorkFlowSynStartsTheFlowAndMovesItWithItsConversation() throws Exception {
        // Start REGISTRO to VENTAS; then advance to DESPACHO must report VENTAS as the old inbox,
        // which shows the instance kept the inbox set when it started.
        InboxResponseOut started = omsWorkFlowBO.updateWorkFlowSyn(newOrder("1001", "REGISTRO", "VENTAS"));
        assertEquals("VENTAS", started.getNewInbox());
        assertEquals("REGISTRO", started.getOldInbox());
        assertNull(started.getMessage());

        InboxResponseOut moved = advance("1001", "DESPACHO");
        assertEquals("DESPACHO", moved.getNewInbox());
        assertEquals("VENTAS", moved.getOldInbox());
        assertNull(moved.getMessage());
    }

    @Test
    public void migracionStartsANewFlowEvenWithAConversation() throws Exception {
        omsWorkFlowBO.updateWorkFlowSyn(newOrder("1002", "REGISTRO", "VENTAS"));
        OrderRequest migrated = newOrder("1002", "MIGRADO", "CREDITOS");
        // The conversation id is valid, but the MIGRACION flag must still start a second flow.
        // That is why two instances are expected for order 1002, not one continued.
        migrated.setConversationId(BpelTestSupport.conversationOf(CONTEXT, DOMAIN, "NPWF_OrderPedidoMain", "1002"));
        migrated.setFlagsource("MIGRACION");

        InboxResponseOut out = omsWorkFlowBO.updateWorkFlowSyn(migrated);
        assertEquals("CREDITOS", out.getNewInbox());
        assertEquals("MIGRADO", out.getOldInbox());
        assertEquals(2, BpelTestSupport.instanceIds(CONTEXT, DOMAIN, "1002").size());
    }

    @Test
    public void inboxNamesAndMessagesAsTheJobSeesThem() throws Exception {
        // A new inbox of BAGLOCK_LIMA is expected back as BAGLOCK.
        assertEquals("BAGLOCK", omsWorkFlowBO.updateWorkFlowSyn(newOrder("1003", "REGISTRO", "BAGLOCK_LIMA")).getNewInbox());

        // ERROR del servidor: inbox nulo y el mensaje del servidor, sin excepcion
        InboxResponseOut sinOrden = omsWorkFlowBO.updateWorkFlowSyn(newOrder("", "REGISTRO", "VENTAS"));
        // An empty order id must not throw: the new inbox comes back null and the message holds
        // the server's text.
        assertNull(sinOrden.getNewInbox());
        assertEquals("La orden no tiene id", sinOrden.getMessage());
    }

    @Test
    public void unknownConversationEndsInServerExceptionMessage() throws Exception {
        OrderRequest orderRequest = newOrder("1004", "", "");
        // The last segment, no-existe, matches no instance. The failure is expected as a message
        // starting with "BPEL ServerException:", not as a thrown exception.
        orderRequest.setConversationId("bpel://localhost/ordenes_DProducto/NPWF_OrderPedidoMain~1.0/no-existe");
        orderRequest.setDestino("VENTAS");

        InboxResponseOut out = omsWorkFlowBO.updateWorkFlowSyn(orderRequest);
        assertNull(out.getNewInbox());
        assertTrue(out.getMessage(), out.getMessage().startsWith("BPEL ServerException:"));
    }

    @Test
    public void valuesWithXmlCharactersReachTheServerIntact() throws Exception {
        // The values hold <, > and &. The equality checks pass only if these characters survive
        // the trip to the server and back unchanged, both on start and on advance.
        InboxResponseOut started = omsWorkFlowBO.updateWorkFlowSyn(newOrder("1005", "A>B", "VENTAS & <CREDITOS>"));
        assertEquals("VENTAS & <CREDITOS>", started.getNewInbox());
        assertEquals("A>B", started.getOldInbox());
        assertEquals("<DESPACHO> & CIA", advance("1005", "<DESPACHO> & CIA").getNewInbox());
    }
}
