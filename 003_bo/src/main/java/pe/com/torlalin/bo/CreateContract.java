/*
 * Builds an XML request from an order and a contract bean, sends it synchronously to the "process"
 * operation of the BPEL inbox named by the caller, and copies selected reply elements into a
 * ContractResponse. The two methods follow the same path: load connection settings from the file
 * named by config.path, assemble the payload, look up the delivery service, send, then read each
 * reply tag's first match. They differ only in the contract fields sent: equipment number and
 * IMEI, or SIM number and SIM. Failures are not thrown; they become message text, and a reply
 * message of "OK" or an empty one becomes null, so a null message means success.
 */
package pe.com.torlalin.bo;

import com.collaxa.xml.XMLHelper;
import com.oracle.bpel.client.Locator;
import com.oracle.bpel.client.NormalizedMessage;
import com.oracle.bpel.client.ServerException;
import com.oracle.bpel.client.delivery.IDeliveryService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pe.com.torlalin.bean.BpelInfoBean;
import pe.com.torlalin.bean.ContractResponse;
import pe.com.torlalin.bean.ContractWorkflow;
import pe.com.torlalin.bean.OrderWorkFlow;
import pe.com.torlalin.bean.SimContractWorkflow;
import pe.com.torlalin.util.MyProperties;
import pe.com.torlalin.util.MyUtil;

public class CreateContract {
  MyProperties myProperties = new MyProperties();
  Properties properties;

  public CreateContract() {
  }


  /**
   * The response is built before the try so the finally block can always set its message; on an
   * exception, fields set before the failure keep their values and the rest stay as a new
   * ContractResponse leaves them.
   */
  public ContractResponse createNewContract(OrderWorkFlow orderWorkFlow, ContractWorkflow contractWorkflow, String domainSolution, String nameWorkFlow) {
    ContractResponse contractResponse = new ContractResponse();
    String strMessage = null;
    try {
      // These properties are used only for the config.path entry, which names the file holding the
      // settings passed to the Locator.
      Properties properties = myProperties.getPropertiesValue();

      System.out.println("===> config.path: "+properties.getProperty("config.path"));

      System.out.println("[pe.com.torlalin.bo.CreateContract]----INICIO createNewContract-----");
      BpelInfoBean ordenesMainData = new BpelInfoBean();

      ordenesMainData.setInboxOperation("process");
      ordenesMainData.setInboxName(nameWorkFlow);
      Properties props = new Properties();
      // The try-with-resources closes the stream even if load fails; a missing file raises
      // FileNotFoundException, caught below as "BPEL FileNotFoundException: ...", and no request
      // is sent.
      try (FileInputStream fileInputStream = new FileInputStream(properties.getProperty("config.path"))) {
        props.load(fileInputStream);
      }
      // Set after load so this value overrides whatever the file gives for dedicated.connection.
      props.setProperty("dedicated.connection", "true");
      StringBuffer sb = new StringBuffer();
      // The root element and namespace both end in the inbox name; for nameWorkFlow "X" the root
      // is <ns1:XProcessRequest>, and the closing tag below is built from the same name so the two
      // match.
      sb.append("<ns1:" + ordenesMainData.getInboxName() +"ProcessRequest xmlns:ns1=\"http://xmlns.oracle.com/" + ordenesMainData.getInboxName() + "\">\n");    
      // The order id is appended as returned, without passing through MyUtil.getEmptyValue like
      // the other fields.
      sb.append("  <ns1:AN_NPORDERID>" + orderWorkFlow.getNpOrderId() + "</ns1:AN_NPORDERID>\n");
      sb.append("  <ns1:AN_NPORDERTYPE>" + MyUtil.getEmptyValue(orderWorkFlow.getNpOrderType()) + "</ns1:AN_NPORDERTYPE>\n");
      sb.append("  <ns1:AV_NPLASTUPDATEBY>" + MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()) + "</ns1:AV_NPLASTUPDATEBY>\n");
      sb.append("  <ns1:AN_SWSUCTOMERID>" + MyUtil.getEmptyValue(orderWorkFlow.getNpCustomerId()) + "</ns1:AN_SWSUCTOMERID>\n");

      //XML del Contrato
      sb.append("  <ns1:AN_IDAPP>" + MyUtil.getEmptyValue(contractWorkflow.getStrIdApp()) + "</ns1:AN_IDAPP>\n");
      sb.append("  <ns1:AN_CSID>" + MyUtil.getBigDecEmptyValue(contractWorkflow.getBgCsID()) + "</ns1:AN_CSID>\n");
      sb.append("  <ns1:AV_DNTYPE>" + MyUtil.getEmptyValue(contractWorkflow.getStrDnType()) + "</ns1:AV_DNTYPE>\n");
      sb.append("  <ns1:AV_EQNUM>" + MyUtil.getEmptyValue(contractWorkflow.getStrEqNum()) + "</ns1:AV_EQNUM>\n");
      sb.append("  <ns1:AN_TMCODE>" + MyUtil.getBigDecEmptyValue(contractWorkflow.getBgTmCode()) + "</ns1:AN_TMCODE>\n");

      sb.append("  <ns1:AV_IMEI>" + MyUtil.getEmptyValue(contractWorkflow.getStrImei()) + "</ns1:AV_IMEI>\n");

      sb.append("</ns1:" + ordenesMainData.getInboxName() +"ProcessRequest" + ">");

      Locator locator = new Locator(domainSolution, "bpel", props);
      // lookupService returns an untyped object; if the cast fails, the ClassCastException reaches
      // the generic catch and becomes "BPEL Exception: ...".
      IDeliveryService deliveryService = (IDeliveryService)locator.lookupService("DeliveryService");
      NormalizedMessage nm = new NormalizedMessage();
      // The part name "payload" is the same key used to read the reply part below.
      nm.addPart("payload", sb.toString());

      // only the keys are logged, the values may hold connection credentials
      System.out.println("Se carga los properties = " + props.keySet());

      System.out.println("XML a enviar " + nm.toString());
      // The call blocks until the inbox replies, sending the inbox name and the "process"
      // operation set on ordenesMainData above.
      NormalizedMessage responseXML =
        deliveryService.request(ordenesMainData.getInboxName(), ordenesMainData.getInboxOperation(), nm);


      Map payload = responseXML.getPayload();
      // If the reply has no "payload" part this is null, and the toXML call or the tag lookup then
      // throws, which the generic catch turns into a "BPEL Exception" message.
      Element part = (Element)payload.get("payload");
      System.out.println("XML de Respuesta:\n" + XMLHelper.toXML(part));

      //Result
      NodeList listResult = part.getElementsByTagName("result");
      // getElementsByTagName searches all descendants, so item(0) takes the first "result" in
      // document order; when the tag is absent item(0) returns null and that null is passed to
      // getParserValueNull.
      Node newResult = listResult.item(0);
      contractResponse.setStrResult(MyUtil.getParserValueNull(newResult));

      //AV_MESSAGE
      NodeList listMessage = part.getElementsByTagName("AV_MESSAGE");
      Node newMessage = listMessage.item(0);
      // AV_MESSAGE is kept in a local rather than set on the response at once, because the finally
      // block must normalize it first.
      strMessage = MyUtil.getParserValueNull(newMessage);

      //AN_CO_ID
      NodeList listCoId = part.getElementsByTagName("AN_CO_ID");
      Node newCoId = listCoId.item(0);
      contractResponse.setStrCoId(MyUtil.getParserValueNull(newCoId));

      //AV_DISPATCH
      NodeList listDispatch = part.getElementsByTagName("AV_DISPATCH");
      Node newDispatch = listDispatch.item(0);
      contractResponse.setStrDispatch(MyUtil.getParserValueNull(newDispatch));

      //AV_TELEFONIA
      NodeList listTelefonia = part.getElementsByTagName("AV_TELEFONIA");
      Node newTelefonia = listTelefonia.item(0);
      contractResponse.setStrTelefonia(MyUtil.getParserValueNull(newTelefonia));


    } catch (ServerException e) {
      // Any exception ends the reply parsing, so fields not yet read stay as the response was
      // created.
      strMessage = "BPEL ServerException: " + e.getMessage();
    } catch (FileNotFoundException e) {
      // FileNotFoundException and RemoteException are both subclasses of IOException, so they must
      // be caught before IOException or their clauses could never run.
      strMessage = "BPEL FileNotFoundException: " + e.getMessage();
    } catch (RemoteException e) {
      strMessage = "BPEL RemoteException: " + e.getMessage();
    } catch (IOException e) {
      strMessage = "BPEL IOException: " + e.getMessage();
    } catch (Exception e) {
      strMessage = "BPEL Exception: " + e.getMessage();
    } finally {
      // Normalization: "OK" in any case, an empty string and null all become null; any other text
      // is kept, including the "BPEL ...:" texts set by the catches. For example "ok" becomes
      // null, while "BPEL IOException: x" is returned as is.
      if (strMessage != null && strMessage.length() > 0) {
        if (strMessage.equalsIgnoreCase("OK")) {
          strMessage = null;
        }
      } else {
        strMessage = null;
      }
      
      contractResponse.setStrMessage(strMessage);

      System.out.println("[pe.com.torlalin.bo.CreateContract]FIN createNewContract, orden " + orderWorkFlow.getNpOrderId() +
                         ", message:" + contractResponse.getStrMessage());
    }
    return contractResponse;
  }

  
  /**
   * Works exactly as createNewContract, except that the payload carries AV_SIMNUM and AV_SIM from
   * the SIM contract bean instead of equipment number and IMEI, and no config.path or start line
   * is printed.
   */
  public ContractResponse createNewSimContract(OrderWorkFlow orderWorkFlow, SimContractWorkflow simContractWorkflow, String domainSolution, String nameWorkFlow) {
    ContractResponse contractResponse = new ContractResponse();
    String strMessage = null;
    try {
      Properties properties = myProperties.getPropertiesValue();

      BpelInfoBean ordenesMainData = new BpelInfoBean();

      ordenesMainData.setInboxOperation("process");
      ordenesMainData.setInboxName(nameWorkFlow);
      Properties props = new Properties();
      // A missing config file ends the call here with a "BPEL FileNotFoundException" message.
      try (FileInputStream fileInputStream = new FileInputStream(properties.getProperty("config.path"))) {
        props.load(fileInputStream);
      }
      props.setProperty("dedicated.connection", "true");
      StringBuffer sb = new StringBuffer();
      sb.append("<ns1:" + ordenesMainData.getInboxName() +"ProcessRequest xmlns:ns1=\"http://xmlns.carrier.example/" + ordenesMainData.getInboxName() + "\">\n");    
      sb.append("  <ns1:AN_NPORDERID>" + orderWorkFlow.getNpOrderId() + "</ns1:AN_NPORDERID>\n");
      sb.append("  <ns1:AN_NPORDERTYPE>" + MyUtil.getEmptyValue(orderWorkFlow.getNpOrderType()) + "</ns1:AN_NPORDERTYPE>\n");
      sb.append("  <ns1:AV_NPLASTUPDATEBY>" + MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()) + "</ns1:AV_NPLASTUPDATEBY>\n");
      sb.append("  <ns1:AN_SWSUCTOMERID>" + MyUtil.getEmptyValue(orderWorkFlow.getNpCustomerId()) + "</ns1:AN_SWSUCTOMERID>\n");

      //XML del Contrato
      sb.append("  <ns1:AN_IDAPP>" + MyUtil.getEmptyValue(simContractWorkflow.getStrIdApp()) + "</ns1:AN_IDAPP>\n");
      sb.append("  <ns1:AN_CSID>" + MyUtil.getBigDecEmptyValue(simContractWorkflow.getBgCsID()) + "</ns1:AN_CSID>\n");
      sb.append("  <ns1:AV_DNTYPE>" + MyUtil.getEmptyValue(simContractWorkflow.getStrDnType()) + "</ns1:AV_DNTYPE>\n");
      sb.append("  <ns1:AV_SIMNUM>" + MyUtil.getEmptyValue(simContractWorkflow.getStrSimNum()) + "</ns1:AV_SIMNUM>\n");
      sb.append("  <ns1:AN_TMCODE>" + MyUtil.getBigDecEmptyValue(simContractWorkflow.getBgTmCode()) + "</ns1:AN_TMCODE>\n");

      sb.append("  <ns1:AV_SIM>" + MyUtil.getEmptyValue(simContractWorkflow.getStrSim()) + "</ns1:AV_SIM>\n");

      sb.append("</ns1:" + ordenesMainData.getInboxName() +"ProcessRequest" + ">");

      Locator locator = new Locator(domainSolution, "bpel", props);
      IDeliveryService deliveryService = (IDeliveryService)locator.lookupService("DeliveryService");
      NormalizedMessage nm = new NormalizedMessage();
      nm.addPart("payload", sb.toString());

      // only the keys are logged, the values may hold connection credentials
      System.out.println("Se carga los properties = " + props.keySet());

      System.out.println("XML a enviar " + nm.toString());
      NormalizedMessage responseXML =
        deliveryService.request(ordenesMainData.getInboxName(), ordenesMainData.getInboxOperation(), nm);


      Map payload = responseXML.getPayload();
      Element part = (Element)payload.get("payload");
      System.out.println("XML de Respuesta:\n" + XMLHelper.toXML(part));

      //Result
      NodeList listResult = part.getElementsByTagName("result");
      // Reply tags are read as in createNewContract: the first match of each, or null passed on
      // when absent.
      Node newResult = listResult.item(0);
      contractResponse.setStrResult(MyUtil.getParserValueNull(newResult));

      //AV_MESSAGE
      NodeList listMessage = part.getElementsByTagName("AV_MESSAGE");
      Node newMessage = listMessage.item(0);
      strMessage = MyUtil.getParserValueNull(newMessage);

      //AN_CO_ID
      NodeList listCoId = part.getElementsByTagName("AN_CO_ID");
      Node newCoId = listCoId.item(0);
      contractResponse.setStrCoId(MyUtil.getParserValueNull(newCoId));

      //AV_DISPATCH
      NodeList listDispatch = part.getElementsByTagName("AV_DISPATCH");
      Node newDispatch = listDispatch.item(0);
      contractResponse.setStrDispatch(MyUtil.getParserValueNull(newDispatch));

      //AV_TELEFONIA
      NodeList listTelefonia = part.getElementsByTagName("AV_TELEFONIA");
      Node newTelefonia = listTelefonia.item(0);
      contractResponse.setStrTelefonia(MyUtil.getParserValueNull(newTelefonia));


    } catch (ServerException e) {
      strMessage = "BPEL ServerException: " + e.getMessage();
    } catch (FileNotFoundException e) {
      strMessage = "BPEL FileNotFoundException: " + e.getMessage();
    } catch (RemoteException e) {
      strMessage = "BPEL RemoteException: " + e.getMessage();
    } catch (IOException e) {
      strMessage = "BPEL IOException: " + e.getMessage();
    } catch (Exception e) {
      strMessage = "BPEL Exception: " + e.getMessage();
    } finally {
      // Same rule as createNewContract: "OK", empty and null become null, and error text is kept.
      if (strMessage != null && strMessage.length() > 0) {
        if (strMessage.equalsIgnoreCase("OK")) {
          strMessage = null;
        }
      } else {
        strMessage = null;
      }
      
      contractResponse.setStrMessage(strMessage);

      System.out.println("[pe.com.torlalin.bo.CreateContract]FIN createNewSimContract, orden " + orderWorkFlow.getNpOrderId() +
                         ", message:" + contractResponse.getStrMessage());
    }
    return contractResponse;
  }
  
  
}
