/*
 * Sends order data to Oracle BPEL processes and reads their replies. actualizarInbox posts an
 * inboxResponse message under an order's conversation id, crearInboxSyn starts a process with
 * initiate, and getListFailedInstances lists the instance ids indexed by an order id. Each method
 * loads the connection context from context.properties under filePath, forces dedicated.connection
 * to true, and builds a Locator for the given domain. The two inbox methods send an escaped XML
 * payload synchronously through the DeliveryService and copy NewInbox, OldInbox and av_message
 * from the reply into an InboxResponse. They turn caught exceptions into a message rather than
 * throwing them.
 */
package pe.com.torlalin.bo;

import com.collaxa.xml.XMLHelper;
import com.oracle.bpel.client.IInstanceHandle;
import com.oracle.bpel.client.Locator;
import com.oracle.bpel.client.NormalizedMessage;
import com.oracle.bpel.client.ServerException;
import com.oracle.bpel.client.delivery.IDeliveryService;
import com.oracle.bpel.client.util.WhereCondition;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pe.com.torlalin.bean.BpelInfoBean;
import pe.com.torlalin.bean.InboxResponse;
import pe.com.torlalin.bean.InboxWorkFlow;
import pe.com.torlalin.bean.OrderWorkFlow;
import pe.com.torlalin.util.MyUtil;

public class InboxOrder 
{
    /**
     * Directory that holds context.properties; the file name is appended directly, so the value
     * must end with a path separator.
     */
    private String filePath = "";
    
    public InboxOrder()
    {
        filePath = "/oracle/javaconfig/AppOrder/InboxOrders/";
    }
    
    /**
     * Sends the inbox action and destination under the order's BPEL conversation id and reports
     * the inbox the order moved to. The returned InboxResponse is created up front, so it is not
     * null. Its message is null when the reply's av_message is OK (in any case) or empty, and
     * holds the reply text or an exception description otherwise. After a failure the inbox names
     * are left unset.
     */
    public InboxResponse actualizarInbox(OrderWorkFlow orderWorkFlow,InboxWorkFlow inboxWorkFlow,
    String domainSolution,String nameWorkFlow)
    {
        InboxResponse inboxResponse = new InboxResponse();
        String strMessage="";
        try{
            System.out.println("[pe.com.torlalin.bo.InboxOrder]----INICIO actualizarInbox-----");
            BpelInfoBean inboxData = new BpelInfoBean();
            inboxData.setInboxOperation("inboxResponse");
            inboxData.setInboxConversationId(orderWorkFlow.getNpBpelConversationId());
            inboxData.setInboxName(nameWorkFlow);
            Properties props = new Properties();
            InputStream fileInputStream = new FileInputStream(filePath + "context.properties");
            props.load(fileInputStream);
            // Set after load, so it overrides any value from the file; every call in this class
            // asks for a dedicated connection.
            props.setProperty("dedicated.connection", "true");
            fileInputStream.close();
            StringBuffer sb = new StringBuffer();
            // Each value goes through escapeXml so characters such as & or < in user data cannot
            // break the payload; e.g. an action A<B is sent as A&lt;B.
            sb.append("<ns1:Input_Inbox_Element xmlns:ns1=\"http://www.nextel.com/InboxResponse\">\n")
            .append("   <ns1:Accion>"+escapeXml(MyUtil.getEmptyValue(inboxWorkFlow.getNpAccion()))+"</ns1:Accion>\n")
            .append("   <ns1:Destino>"+escapeXml(MyUtil.getEmptyValue(inboxWorkFlow.getNpDestino()))+"</ns1:Destino>\n")
            .append("   <ns1:AV_NPLASTUPDATEBY>"+escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()))+"</ns1:AV_NPLASTUPDATEBY>\n")
            .append("</ns1:Input_Inbox_Element>");
            Locator locator = new Locator(domainSolution,"bpel", props);
            Map properties = new HashMap();
            // Attaches the order's conversation id to the message, so the inboxResponse operation
            // is addressed to that order's conversation.
            properties.put("conversationId", orderWorkFlow.getNpBpelConversationId());
            IDeliveryService deliveryService = (IDeliveryService)locator.lookupService("DeliveryService");
            NormalizedMessage nm = new NormalizedMessage();
            nm.addPart("payload",sb.toString());
            nm.setProperties(properties);
            // only the keys are logged; the context may hold connection credentials
            System.out.println("Se carga los properties = "+props.keySet());
            System.out.println("XML a enviar = "+sb.toString());
            // Synchronous request by process name and operation; the reply's payload part is read
            // below as a DOM Element.
            NormalizedMessage responseXML = deliveryService.request(inboxData.getInboxName(),inboxData.getInboxOperation(),nm);  
            Map payload = responseXML.getPayload();
            Element part = (Element)payload.get("payload");
            System.out.println("XML de Respuesta:\n"+XMLHelper.toXML(part));
            
            // Only the first NewInbox element is read; item(0) is null when the reply has none,
            // and that null is handed to MyUtil. The name then passes through MyUtil.setInboxName
            // and setErrorValueToNull before it is stored.
            NodeList listNewInbox = part.getElementsByTagName("NewInbox");
            Node newInbox = listNewInbox.item(0);
            String nameNewInbox = MyUtil.getParserValueNull(newInbox);
            nameNewInbox = MyUtil.setInboxName(nameNewInbox);
            inboxResponse.setNameNewInbox(MyUtil.setErrorValueToNull(nameNewInbox));
            
            NodeList listOldInbox = part.getElementsByTagName("OldInbox");
            Node oldInbox = listOldInbox.item(0);
            inboxResponse.setNameOldInbox(MyUtil.getParserValueNull(oldInbox));
            
            NodeList listAv_Message = part.getElementsByTagName("av_message");
            Node av_message = listAv_Message.item(0);
            // av_message decides the final message in the finally block below.
            strMessage = MyUtil.getParserValueNull(av_message);
            
        }catch(ServerException e){
            strMessage = "BPEL ServerException: "+e.getMessage();
        }catch(FileNotFoundException e){
            strMessage = "BPEL FileNotFoundException: "+e.getMessage();
        }catch(RemoteException e){
            strMessage = "BPEL RemoteException: "+e.getMessage();
        }catch(IOException e){
            strMessage = "BPEL IOException: "+e.getMessage();
        }catch(Exception e){
            strMessage = "BPEL Exception: "+e.getMessage();
        }finally{
            // Runs on both paths, so text set in a catch becomes the message; e.g. a missing
            // properties file yields "BPEL FileNotFoundException: ..." while an av_message of ok
            // yields null.
            if( strMessage!=null && strMessage.length()>0 ){
                if(strMessage.equalsIgnoreCase("OK")){
                    inboxResponse.setMessage(null);
                }else{
                    inboxResponse.setMessage(strMessage);
                }
            }else{
                inboxResponse.setMessage(null);    
            }
            System.out.println("[pe.com.torlalin.bo.InboxOrder]----FIN actualizarInbox-----");
        }
        return inboxResponse;
    }
    
    /**
     * Starts a new run of the nameWorkFlow process with the initiate operation, sending the
     * order's fields. It fills the InboxResponse from the reply and maps the message in finally
     * exactly as actualizarInbox does, but sets no conversation id.
     */
    public InboxResponse crearInboxSyn(OrderWorkFlow orderWorkFlow,String domainSolution,String nameWorkFlow)
    {
        InboxResponse inboxResponse = new InboxResponse();
        String strMessage="";
        try{
            System.out.println("[pe.com.torlalin.bo.InboxOrder]----INICIO crearInboxSyn-----");
            BpelInfoBean ordenesMainData = new BpelInfoBean();
            ordenesMainData.setInboxOperation("initiate");
            ordenesMainData.setInboxName(nameWorkFlow);
            Properties props = new Properties();
            InputStream fileInputStream = new FileInputStream(filePath + "context.properties");
            props.load(fileInputStream);
            props.setProperty("dedicated.connection", "true");
            fileInputStream.close();
            StringBuffer sb = new StringBuffer();
            // Root element and namespace are derived from the process name: for nameWorkFlow
            // OrdenX the root is ns1:OrdenXProcessRequest in a namespace ending in /OrdenX.
            sb.append("<ns1:"+ordenesMainData.getInboxName()+"ProcessRequest xmlns:ns1=\"http://xmlns.nextel.com/"+ordenesMainData.getInboxName()+"\">\n");
            sb.append("  <ns1:AN_NPORDERID>"         +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrderId()))         +"</ns1:AN_NPORDERID>\n");
            sb.append("  <ns1:AN_NPORDERTYPE>"       +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrderType()))       +"</ns1:AN_NPORDERTYPE>\n");
            sb.append("  <ns1:AV_FLAGSOURCE>"        +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getStrFlagSourceMigration()))+"</ns1:AV_FLAGSOURCE>\n");
            sb.append("  <ns1:AV_NPLOG>"             +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLog()))             +"</ns1:AV_NPLOG>\n");
            sb.append("  <ns1:AV_NPLASTUPDATEBY>"    +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()))    +"</ns1:AV_NPLASTUPDATEBY>\n");
            sb.append("  <ns1:AN_SWSUCTOMERID>"      +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpCustomerId()))      +"</ns1:AN_SWSUCTOMERID>\n");
            sb.append("  <ns1:AN_NPORDER>"           +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrder()))           +"</ns1:AN_NPORDER>\n");
            sb.append("  <ns1:BEFORE>"               +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpNameInboxAnterior()))+"</ns1:BEFORE>\n");
            sb.append("  <ns1:NEXT>"                 +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getStrNextInboxName()))  +"</ns1:NEXT>\n");
            sb.append("  <ns1:AV_NPBACKINBOXS>"      +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpBackInboxs()))      +"</ns1:AV_NPBACKINBOXS>\n");
            sb.append("  <ns1:ISNEWORDER>"           +escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getStrIsNewOrder()))     +"</ns1:ISNEWORDER>\n");
            sb.append("</ns1:"+ordenesMainData.getInboxName()+"ProcessRequest>");
            
            Locator locator = new Locator(domainSolution,"bpel",props);
            IDeliveryService deliveryService = (IDeliveryService)locator.lookupService("DeliveryService");
            NormalizedMessage nm = new NormalizedMessage();
            nm.addPart("payload",sb.toString());     
            // only the keys are logged; the context may hold connection credentials
            System.out.println("Se carga los properties = "+props.keySet());
            System.out.println("Se envia nm " + nm.toString());
            
            NormalizedMessage responseXML = deliveryService.request(ordenesMainData.getInboxName(),ordenesMainData.getInboxOperation(),nm);  
            Map payload = responseXML.getPayload();
            System.out.println("payload "+payload);
            System.out.println("payload = "+payload.toString());
            Element part = (Element)payload.get("payload");
            System.out.println("XML de Respuesta:\n"+XMLHelper.toXML(part));

            NodeList listNewInbox = part.getElementsByTagName("NewInbox");
            Node newInbox = listNewInbox.item(0);
            String nameNewInbox = MyUtil.getParserValueNull(newInbox);
            nameNewInbox = MyUtil.setInboxName(nameNewInbox);
            inboxResponse.setNameNewInbox(MyUtil.setErrorValueToNull(nameNewInbox));
            
            NodeList listOldInbox = part.getElementsByTagName("OldInbox");
            Node oldInbox = listOldInbox.item(0);
            inboxResponse.setNameOldInbox(MyUtil.getParserValueNull(oldInbox));
            
            NodeList listAv_Message = part.getElementsByTagName("av_message");
            Node av_message = listAv_Message.item(0);
            strMessage = MyUtil.getParserValueNull(av_message);
            
        }catch(ServerException e){
            strMessage = "BPEL ServerException: "+e.getMessage();
        }catch(FileNotFoundException e){
            strMessage = "BPEL FileNotFoundException: "+e.getMessage();
        }catch(RemoteException e){
            strMessage = "BPEL RemoteException: "+e.getMessage();
        }catch(IOException e){
            strMessage = "BPEL IOException: "+e.getMessage();
        }catch(Exception e){
            strMessage = "BPEL Exception: "+e.getMessage();
        }finally{
            if( strMessage!=null && strMessage.length()>0 ){
                if(strMessage.equalsIgnoreCase("OK")){
                    inboxResponse.setMessage(null);
                }else{
                    inboxResponse.setMessage(strMessage);
                }
            }else{
                inboxResponse.setMessage(null);    
            }
            // orderWorkFlow is read here even when the call failed, so it must not be null.
            System.out.println("[pe.com.torlalin.bo.InboxOrder]FIN crearInboxSyn, orden "+orderWorkFlow.getNpOrderId()+", message:"
                +inboxResponse.getMessage());
        }
        return inboxResponse;
    }
    
    /**
     * Returns the ids of the BPEL instances whose first index equals the order id, as a comma list
     * with a trailing comma, or null when none match. Unlike the inbox methods, it reports
     * failures by throwing an Exception that carries the prefixed message.
     */
    public String getListFailedInstances(OrderWorkFlow orderWorkFlow,String domainSolution) throws Exception
    {
        String strMessage="";
        String listaInstancias=null;
        try {
            Properties props = new Properties();
            InputStream fileInputStream = new FileInputStream(filePath + "context.properties");
            props.load(fileInputStream);
            props.setProperty("dedicated.connection", "true");
            fileInputStream.close();
            Locator locator = new Locator(domainSolution,"bpel", props);
            // The order id is bound to the single placeholder, so only instances whose index_1
            // equals it are listed.
            WhereCondition where = new WhereCondition("index_1 = ?");
            where.setString(1,MyUtil.getEmptyValue(orderWorkFlow.getNpOrderId()));
            IInstanceHandle[] instanceHandles = locator.listInstancesByIndex(where);
            System.out.println("Nro de Instancias: "+instanceHandles.length);
            // listaInstancias stays null for zero matches; e.g. ids 101 and 102 give "101,102,".
            if(instanceHandles.length > 0){
                listaInstancias  =  "";
                for(int i=0;i<instanceHandles.length;i++){
                    IInstanceHandle instanceHandle = instanceHandles[i];
                    listaInstancias += instanceHandle.getReferenceId().getInstanceId()+",";
                }            
            }
        } catch (ServerException e) {
            e.printStackTrace();
            strMessage = "BPEL ServerException: "+e.getMessage();
        }catch(FileNotFoundException e){
            e.printStackTrace();
            strMessage = "BPEL FileNotFoundException: "+e.getMessage();
        }catch(RemoteException e){
            e.printStackTrace();
            strMessage = "BPEL RemoteException: "+e.getMessage();
        }catch(IOException e){
            e.printStackTrace();
            strMessage = "BPEL IOException: "+e.getMessage();
        }catch(Exception e){
            e.printStackTrace();
            strMessage = "BPEL Exception: "+e.getMessage();
        } finally {
            System.out.println("[pe.com.torlalin.bo.InboxOrder]FIN getListFailedInstances, orden "+orderWorkFlow.getNpOrderId()+", message:"
                +strMessage);
            // Throwing from finally after the catches replaces the caught exception with a plain
            // Exception holding the prefixed text; on success strMessage stays empty and the list
            // is returned.
            if( strMessage!=null && strMessage.length()>0 ) {
                throw new Exception(strMessage);
            }
        }
        
        return listaInstancias;
    }
    
    /**
     * Replaces the five XML special characters with entity references and copies all others
     * unchanged; null in gives null out. For example Tom's <a&b> becomes Tom&apos;s
     * &lt;a&amp;b&gt;.
     */
    private static String escapeXml(String value)
    {
        if( value==null ) {
            return null;
        }
        StringBuffer out = new StringBuffer(value.length());
        for(int i=0;i<value.length();i++){
            char c = value.charAt(i);
            switch(c){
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
    
    /**
     * Returns BAGLOCK when the name starts with BAGLOCK, the name itself otherwise, and null for
     * null; e.g. BAGLOCK_2 becomes BAGLOCK, while XBAGLOCK is kept because its match is not at
     * index 0.
     */
    private static String setInboxName(String inboxName)
    {
        String returnInboxName = null;
        if( inboxName!=null ) {
            int i = inboxName.indexOf("BAGLOCK");
            if( i==0 ) {
                returnInboxName = "BAGLOCK";
            }else{
                returnInboxName = inboxName;
            }
        }
        return returnInboxName;
    }
    
    /**
     * Local check of cutting a string at its first newline. indexOf returns -1 here, which is not
     * above 0, so newValue is the whole string; a newline at index 0 would also keep it whole.
     */
    public static void main(String[] args)
    {
        System.out.println("Prueba Local-->");
        String nameErrorNextel = "SERVER EXCEPTION: ";
        int valor = nameErrorNextel.indexOf('\n');
        System.out.println("value = "+nameErrorNextel);
        System.out.println("valor = "+valor);
        String newValue = nameErrorNextel.indexOf('\n')>0?nameErrorNextel.substring(0,nameErrorNextel.indexOf('\n')):nameErrorNextel;
        System.out.println("newValue = "+newValue);
    }    
}
