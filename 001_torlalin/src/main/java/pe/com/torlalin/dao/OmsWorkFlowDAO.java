/*
 * Talks to the Oracle BPEL delivery service, either starting a new order workflow or sending an
 * inbox response to a running one. Each method loads connection settings from context.properties
 * under filePath, forces a dedicated connection, builds an XML payload by concatenation with
 * escaped values, looks up DeliveryService through a Locator and makes a synchronous request. The
 * reply's NewInbox, OldInbox and av_message elements fill an InboxResponseOut. Every Exception is
 * caught and turned into message text, so neither method throws one; a null message means the
 * workflow answered OK or gave no message.
 */
package pe.com.torlalin.dao;

import com.collaxa.xml.XMLHelper;
import com.oracle.bpel.client.Locator;
import com.oracle.bpel.client.NormalizedMessage;
import com.oracle.bpel.client.ServerException;
import com.oracle.bpel.client.delivery.IDeliveryService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pe.com.torlalin.bean.BpelInfoBean;
import pe.com.torlalin.bean.InboxResponseIn;
import pe.com.torlalin.bean.InboxResponseOut;
import pe.com.torlalin.bean.OrderRequest;
import pe.com.torlalin.util.MyUtil;

public class OmsWorkFlowDAO {

	Logger logger = Logger.getLogger(OmsWorkFlowDAO.class);
	
	private String filePath = "";

	public OmsWorkFlowDAO() {
		// Directory holding context.properties; the file name is appended directly, so this value
		// must end with a separator.
		filePath = "/oracle/javaconfig/AppOMS/InboxOMS/";
	}
	
    /**
     * Descripcion: Creacion de WorkFlow de Ordenes
     * @param orderRequest
     * @return InboxResponseOut
     */
    public InboxResponseOut crearInboxSyn(OrderRequest orderRequest, String domainSolution, String nameWorkFlow) {
        // Returned even when the call fails; fields never reached stay null, while the finally
        // block always decides the message.
        InboxResponseOut inboxResponseOut = new InboxResponseOut();
        String strMessage = "";
        try {
            logger.info("[pe.com.torlalin.dao.OmsWorkFlowDAO]----INICIO crearInboxSyn-----");
            
            BpelInfoBean npwf_OrderPedidoMain = new BpelInfoBean();
            // The operation that starts a process; no conversation id is attached here, unlike
            // actualizarInbox.
            npwf_OrderPedidoMain.setWorkflowOperation("initiate");
            npwf_OrderPedidoMain.setWorkflowName(nameWorkFlow);
            
            Properties props = new Properties();
            // Try-with-resources closes the stream even if load fails; a missing file raises
            // FileNotFoundException, reported as "BPEL FileNotFoundException: ...".
            try (FileInputStream fileInputStream = new FileInputStream(this.filePath + "context.properties")) {
                props.load(fileInputStream);
            }
            // Set after load, so it overrides any dedicated.connection value in the file.
            props.setProperty("dedicated.connection", "true");

            StringBuffer sb = new StringBuffer();
            // Root element and namespace derive from the workflow name: for NPWF_OrderPedidoMain
            // the root is ns1:NPWF_OrderPedidoMainProcessRequest and the namespace URI ends in
            // that same name.
            sb.append("<ns1:" + npwf_OrderPedidoMain.getWorkflowName() + "ProcessRequest xmlns:ns1=\"http://xmlns.torlalin.com.pe/" + npwf_OrderPedidoMain.getWorkflowName() + "\">\n");
            // Each value goes through MyUtil.getEmptyValue and then escapeXml before insertion;
            // for example a login of A&B is written as A&amp;B.
            sb.append("  <ns1:AN_NPORDERID>" + 		escapeXml(MyUtil.getEmptyValue(orderRequest.getNporderid())) + "</ns1:AN_NPORDERID>\n");
            sb.append("  <ns1:AV_OLDINBOX>" + 		escapeXml(MyUtil.getEmptyValue(orderRequest.getOldInbox())) + "</ns1:AV_OLDINBOX>\n");
            sb.append("  <ns1:AV_NEWINBOX>" + 		escapeXml(MyUtil.getEmptyValue(orderRequest.getNewInbox())) + "</ns1:AV_NEWINBOX>\n");
            sb.append("  <ns1:AV_BACKINBOXS>" + 		escapeXml(MyUtil.getEmptyValue(orderRequest.getBackInboxs())) + "</ns1:AV_BACKINBOXS>\n");
            sb.append("  <ns1:AV_LOGIN>" + 			escapeXml(MyUtil.getEmptyValue(orderRequest.getLogin())) + "</ns1:AV_LOGIN>\n");
            sb.append("  <ns1:AV_ISNEWORDER>" + 		escapeXml(MyUtil.getEmptyValue(orderRequest.getIsneworder()))  + "</ns1:AV_ISNEWORDER>\n");
            sb.append("  <ns1:AV_FLAGSOURCE>" + 		escapeXml(MyUtil.getEmptyValue(orderRequest.getFlagsource()))   + "</ns1:AV_FLAGSOURCE>\n");
            sb.append("</ns1:" + npwf_OrderPedidoMain.getWorkflowName() + "ProcessRequest>");
            
            Locator locator = new Locator(domainSolution, "bpel", props);
            
            logger.debug("Instanciando deliveryService");
            // Looked up by the name DeliveryService and cast to IDeliveryService; a lookup failure
            // lands in the catch clauses below.
            IDeliveryService deliveryService = (IDeliveryService)locator.lookupService("DeliveryService");
            
            NormalizedMessage nm = new NormalizedMessage();
            // The whole XML string goes in one part named payload, and the reply is read back from
            // a part of the same name.
            nm.addPart("payload", sb.toString());
            
            logger.debug("Se carga los properties = " + props.keySet());
            logger.debug("Se envia nm " + nm.toString());
            
            // Send the request
            logger.debug("Enviando request de deliveryService");
            // Synchronous call addressed by process name and operation; it waits for the process's
            // reply message.
            NormalizedMessage responseXML = deliveryService.request(npwf_OrderPedidoMain.getWorkflowName(), npwf_OrderPedidoMain.getWorkflowOperation(), nm);
            
            Map payload = responseXML.getPayload();
            logger.debug("payload " + payload);
            logger.debug("payload = " + payload.toString());
            // The reply part is cast straight to a DOM Element; a reply of another shape fails
            // here with a ClassCastException, reported as "BPEL Exception: ...".
            Element part = (Element)payload.get("payload");
            logger.debug("XML de Respuesta:\n" + XMLHelper.toXML(part));
            
            // Elements are matched by tag name anywhere under the reply and only the first match
            // is used; when none exists, item(0) returns null and that null is what
            // MyUtil.getParserValueNull receives.
            NodeList listNewInbox = part.getElementsByTagName("NewInbox");
            Node newInbox = listNewInbox.item(0);
            String nameNewInbox = MyUtil.getParserValueNull(newInbox);
            // NewInbox alone passes through setInboxName and then setErrorValueToNull before being
            // stored.
            nameNewInbox = MyUtil.setInboxName(nameNewInbox);
          inboxResponseOut.setNewInbox(MyUtil.setErrorValueToNull(nameNewInbox));
          
            // OldInbox skips both extra steps and is stored exactly as parsed.
            NodeList listOldInbox = part.getElementsByTagName("OldInbox");
            Node oldInbox = listOldInbox.item(0);
          inboxResponseOut.setOldInbox(MyUtil.getParserValueNull(oldInbox));
          
            NodeList listAv_Message = part.getElementsByTagName("av_message");
            Node av_message = listAv_Message.item(0);
             // The workflow's own message decides success: the finally block turns OK, empty or
             // null into a null message.
             strMessage = MyUtil.getParserValueNull(av_message);
        } catch (ServerException e) {
          e.printStackTrace();
          // The clause order is required: FileNotFoundException and RemoteException both extend
          // IOException, so they must precede the IOException clause or the code would not
          // compile.
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] ServerException : " + e);
          strMessage = "BPEL ServerException: " + e.getMessage();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] FileNotFoundException : " + e);
          strMessage = "BPEL FileNotFoundException: " + e.getMessage();
        } catch (RemoteException e) {
          e.printStackTrace();
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] RemoteException : " + e);
          strMessage = "BPEL RemoteException: " + e.getMessage();
        } catch (IOException e) {
          e.printStackTrace();
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] IOException : " + e);
          strMessage = "BPEL IOException: " + e.getMessage();
        } catch (Exception e) {
          // Catches every remaining Exception, including a NullPointerException or
          // ClassCastException from reading the reply, so the method still returns normally.
          e.printStackTrace();
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] IOException : " + e);
          strMessage = "BPEL Exception: " + e.getMessage();
        } 
        finally {
            // Runs after success and after any caught failure. Example: av_message "ok" gives a
            // null message; an IOException with text "x" becomes "BPEL IOException: x"; any other
            // reply text is returned unchanged.
            if(strMessage != null && strMessage.length() > 0){
              if(strMessage.equalsIgnoreCase("OK")){
                inboxResponseOut.setMessage(null);
              } else {
                inboxResponseOut.setMessage(strMessage);
              }
          } else {
            inboxResponseOut.setMessage(null);
          }
          logger.info("[pe.com.torlalin.dao.OmsWorkFlowDAO]----FIN crearInboxSyn-----");
        }
        return inboxResponseOut;
    }
    
    /**
     * Descripcion: Actualizar WorkFlow de Ordenes
     * @param inboxResponseIn
     * @return InboxResponseOut
     */
    public InboxResponseOut actualizarInbox(InboxResponseIn inboxResponseIn, String domainSolution, String nameWorkFlow) {
        // Same flow as crearInboxSyn, but aimed at an existing instance: operation InboxResponse,
        // a fixed Input_Inbox_Element payload, and the conversation id carried as a message
        // property.
        InboxResponseOut inboxResponseOut = new InboxResponseOut();
        String strMessage = "";
        try {
            System.out.println("[pe.com.torlalin.bo.InboxOrder]----INICIO actualizarInbox-----");
            
            BpelInfoBean inboxData= new BpelInfoBean();
            // With the BO's arguments the target process is NPWF_PedidoCanalConsumo, not the Main
            // process that crearInboxSyn starts.
            inboxData.setWorkflowOperation("InboxResponse");
            inboxData.setWorkflowName(nameWorkFlow);
            
            Properties props = new Properties();
            try (FileInputStream fileInputStream = new FileInputStream(this.filePath + "context.properties")) {
                props.load(fileInputStream);
            }
            props.setProperty("dedicated.connection", "true");

            StringBuffer sb = new StringBuffer();
            // Unlike creation, the root element and namespace are fixed and do not depend on
            // nameWorkFlow.
            sb.append("<ns1:Input_Inbox_Element xmlns:ns1=\"http://xmlns.torlalin.com.pe/InboxResponse\">\n");
            sb.append("   <ns1:Accion>" + escapeXml(MyUtil.getEmptyValue(inboxResponseIn.getAccion())) + "</ns1:Accion>\n");
            sb.append("   <ns1:Destino>" + escapeXml(MyUtil.getEmptyValue(inboxResponseIn.getDestino())) + "</ns1:Destino>\n");
            sb.append("   <ns1:AV_NPLASTUPDATEBY>" + escapeXml(MyUtil.getEmptyValue(inboxResponseIn.getNplastupdateby())) + "</ns1:AV_NPLASTUPDATEBY>\n");
            sb.append("</ns1:Input_Inbox_Element>");

            Locator locator = new Locator(domainSolution, "bpel", props);
            
            // Raw HashMap handed to NormalizedMessage.setProperties; the conversation id arrives
            // from the BO as is and is not checked for null or empty here.
            HashMap properties = new HashMap();
            // Set the conversation id on the message
            properties.put("conversationId", inboxResponseIn.getConversationId());
            
            IDeliveryService deliveryService = (IDeliveryService)locator.lookupService("DeliveryService");
            
            NormalizedMessage nm = new NormalizedMessage();
            nm.addPart("payload", sb.toString());
            // The payload holds no conversation id, so this property is what carries it to the
            // delivery service; it must be attached before the request.
            nm.setProperties(properties);
            
            System.out.println("Se carga los props = " + props.keySet());
            System.out.println("Se carga los properties = " + properties.toString());
            System.out.println("XML a enviar = " + sb.toString());
            // Send the request
            NormalizedMessage responseXML = deliveryService.request(inboxData.getWorkflowName(), inboxData.getWorkflowOperation(), nm);
            // Reply handling matches crearInboxSyn: the payload part is cast to an Element and
            // searched for the first NewInbox, OldInbox and av_message.
            Map payload = responseXML.getPayload();
            Element part = (Element)payload.get("payload");
            System.out.println("XML de Respuesta:\n" + XMLHelper.toXML(part));
            
            NodeList listNewInbox = part.getElementsByTagName("NewInbox");
            Node newInbox = listNewInbox.item(0);
            String nameNewInbox = MyUtil.getParserValueNull(newInbox);
            nameNewInbox = MyUtil.setInboxName(nameNewInbox);
          inboxResponseOut.setNewInbox(MyUtil.setErrorValueToNull(nameNewInbox));
          
            NodeList listOldInbox = part.getElementsByTagName("OldInbox");
            Node oldInbox = listOldInbox.item(0);
          inboxResponseOut.setOldInbox(MyUtil.getParserValueNull(oldInbox));
          
            NodeList listAv_Message = part.getElementsByTagName("av_message");
            Node av_message = listAv_Message.item(0);
             strMessage = MyUtil.getParserValueNull(av_message);

        } catch (ServerException e) {
          // Same clause order and message prefixes as crearInboxSyn, but these handlers only log
          // and print no stack trace.
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] ServerException : " + e);
          strMessage = "BPEL ServerException: " + e.getMessage();
        } catch (FileNotFoundException e) {
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] FileNotFoundException : " + e);
          strMessage = "BPEL FileNotFoundException: " + e.getMessage();
        } catch (RemoteException e) {
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] RemoteException : " + e);
          strMessage = "BPEL RemoteException: " + e.getMessage();
        } catch (IOException e) {
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] IOException : " + e);
          strMessage = "BPEL IOException: " + e.getMessage();
        } catch (Exception e) {
          logger.error("[pe.com.torlalin.dao.OmsWorkFlowDAO] Exception : " + e);
          strMessage = "BPEL Exception: " + e.getMessage();
        }
        finally {
            // Same rule as crearInboxSyn: OK in any case, empty or null yields a null message;
            // anything else is returned as the error text.
            if(strMessage != null && strMessage.length() > 0){
              if(strMessage.equalsIgnoreCase("OK")){
                inboxResponseOut.setMessage(null);
              } else {
                inboxResponseOut.setMessage(strMessage);
              }
          } else {
            inboxResponseOut.setMessage(null);
          }
          System.out.println("[pe.com.torlalin.dao.OmsWorkFlowDAO]----FIN actualizarInbox-----");
        }
        return inboxResponseOut;
    }

    /**
     * Replaces the five XML special characters with entity references so markup characters in a
     * value are written as text; null input returns null. Example: Tom & "Ana" <x> becomes Tom
     * &amp; &quot;Ana&quot; &lt;x&gt;. The buffer starts at the input length and grows as entities
     * lengthen the text.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each character is handled on its own, so an existing entity such as &amp; is escaped
            // again into &amp;amp;.
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
