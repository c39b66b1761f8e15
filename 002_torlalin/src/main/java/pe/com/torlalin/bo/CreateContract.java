/*
 * Builds an XML request from an order bean and a contract or SIM-contract bean, sends it
 * synchronously to a named BPEL process through the DeliveryService, and maps the first matching
 * elements of the reply into a ContractResponse. Each call rereads context.properties from the
 * directory held in filePath, forces a dedicated connection, looks up the service in the given
 * domain and then parses result, AV_MESSAGE, AN_CO_ID, AV_DISPATCH and AV_TELEFONIA. Failures are
 * not thrown: they become a "BPEL <type>: <detail>" message, and a reply message of "OK" or an
 * empty one becomes null, so a null message signals success.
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
import pe.com.torlalin.util.MyUtil;

public class CreateContract {
	
	/**
	 * Directory prefix joined directly with "context.properties", so it must end with a path
	 * separator.
	 */
	private String filePath = "";

	public CreateContract() {
		this.filePath = "/oracle/javaconfig/AppOrder/InboxOrders/";
		System.out.println("filePath :: " + this.filePath);
	}

	/**
	 * Always returns a non-null response; if a failure happens before parsing, only the message is
	 * set and the other fields keep whatever the bean starts with. orderWorkFlow must not be null,
	 * because the finally block dereferences it outside any catch.
	 */
	public ContractResponse createNewContract(
			final OrderWorkFlow orderWorkFlow,
			ContractWorkflow contractWorkflow, String domainSolution,
			String nameWorkFlow) {
		ContractResponse contractResponse = new ContractResponse();
		String strMessage = null;
		try {
			System.out
					.println("[pe.com.torlalin.bo.CreateContract]----INICIO createNewContract-----");
			BpelInfoBean ordenesMainData = new BpelInfoBean();
			ordenesMainData.setInboxOperation("process");
			ordenesMainData.setInboxName(nameWorkFlow);
			Properties props = new Properties();
			// try-with-resources closes the stream even when loading fails; a missing file
			// surfaces as FileNotFoundException and is turned into a message below.
			try (FileInputStream fileInputStream = new FileInputStream(filePath + "context.properties")) {
				props.load(fileInputStream);
			}
			// Set after load, so it overrides any dedicated.connection value in the file.
			props.setProperty("dedicated.connection", "true");
			StringBuffer sb = new StringBuffer();

			sb.append("<ns1:" + ordenesMainData.getInboxName()
					+ "ProcessRequest xmlns:ns1=\"http://xmlns.oracle.com/"
					+ ordenesMainData.getInboxName() + "\">\n");
			// The order id is appended as is, without escapeXml, unlike the text fields that
			// follow.
			sb
					.append("  <ns1:AN_NPORDERID>" + orderWorkFlow.getNpOrderId()
							+ "</ns1:AN_NPORDERID>\n");
			// Each value goes through MyUtil and then escapeXml; because escapeXml uses
			// String.valueOf, a null reaching it would be written as the text "null".
			sb.append("  <ns1:AN_NPORDERTYPE>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrderType()))
					+ "</ns1:AN_NPORDERTYPE>\n");
			sb.append("  <ns1:AV_NPLASTUPDATEBY>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()))
					+ "</ns1:AV_NPLASTUPDATEBY>\n");
			sb.append("  <ns1:AN_SWSUCTOMERID>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpCustomerId()))
					+ "</ns1:AN_SWSUCTOMERID>\n");
			sb.append("  <ns1:AN_IDAPP>"
					+ escapeXml(MyUtil.getEmptyValue(contractWorkflow.getStrIdApp()))
					+ "</ns1:AN_IDAPP>\n");
			sb.append("  <ns1:AN_CSID>"
					+ escapeXml(MyUtil.getBigDecEmptyValue(contractWorkflow.getBgCsID()))
					+ "</ns1:AN_CSID>\n");
			sb.append("  <ns1:AV_DNTYPE>"
					+ escapeXml(MyUtil.getEmptyValue(contractWorkflow.getStrDnType()))
					+ "</ns1:AV_DNTYPE>\n");
			sb.append("  <ns1:AV_EQNUM>"
					+ escapeXml(MyUtil.getEmptyValue(contractWorkflow.getStrEqNum()))
					+ "</ns1:AV_EQNUM>\n");
			sb.append("  <ns1:AN_TMCODE>"
					+ escapeXml(MyUtil.getBigDecEmptyValue(contractWorkflow.getBgTmCode()))
					+ "</ns1:AN_TMCODE>\n");
			sb.append("  <ns1:AV_IMEI>"
					+ escapeXml(MyUtil.getEmptyValue(contractWorkflow.getStrImei()))
					+ "</ns1:AV_IMEI>\n");

			sb.append("</ns1:" + ordenesMainData.getInboxName()
					+ "ProcessRequest>");

			// The Locator takes the domain and the loaded properties; the DeliveryService it
			// returns is what carries the request.
			Locator locator = new Locator(domainSolution, "bpel", props);
			IDeliveryService deliveryService = (IDeliveryService) locator
					.lookupService("DeliveryService");
			NormalizedMessage nm = new NormalizedMessage();
			// The request goes out as the part named "payload", the same part name read back from
			// the reply.
			nm.addPart("payload", sb.toString());

			System.out.println("Se carga los properties = " + props.toString());
			System.out.println("XML a enviar " + nm.toString());
			// Synchronous call: blocks until the process named by the inbox name answers the
			// "process" operation.
			NormalizedMessage responseXML = deliveryService.request(ordenesMainData
					.getInboxName(), ordenesMainData.getInboxOperation(), nm);
			Map payload = responseXML.getPayload();
			// If the reply has no "payload" part, part is null and the next dereference throws,
			// which ends in the generic Exception handler.
			Element part = (Element) payload.get("payload");
			System.out.println("XML de Respuesta:\n" + XMLHelper.toXML(part));

			NodeList listResult = part.getElementsByTagName("result");
			// getElementsByTagName searches all descendants by tag name and only the first match
			// is used; item(0) is null when the tag is absent.
			Node newResult = listResult.item(0);
			contractResponse.setStrResult(MyUtil.getParserValueNull(newResult));

			NodeList listMessage = part.getElementsByTagName("AV_MESSAGE");
			Node newMessage = listMessage.item(0);
			// Kept in a local rather than set on the response so the finally block can normalize
			// it first.
			strMessage = MyUtil.getParserValueNull(newMessage);

			NodeList listCoId = part.getElementsByTagName("AN_CO_ID");
			Node newCoId = listCoId.item(0);
			contractResponse.setStrCoId(MyUtil.getParserValueNull(newCoId));

			NodeList listDispatch = part.getElementsByTagName("AV_DISPATCH");
			Node newDispatch = listDispatch.item(0);
			contractResponse.setStrDispatch(MyUtil
					.getParserValueNull(newDispatch));

			NodeList listTelefonia = part.getElementsByTagName("AV_TELEFONIA");
			Node newTelefonia = listTelefonia.item(0);
			contractResponse.setStrTelefonia(MyUtil
					.getParserValueNull(newTelefonia));

		} catch (ServerException e) {
			strMessage = "BPEL ServerException: " + e.getMessage();
		} catch (FileNotFoundException e) {
			strMessage = "BPEL FileNotFoundException: " + e.getMessage();
		} catch (RemoteException e) {
			// RemoteException and FileNotFoundException are subclasses of IOException, so their
			// handlers must come before the IOException one or they would never run.
			strMessage = "BPEL RemoteException: " + e.getMessage();
		} catch (IOException e) {
			strMessage = "BPEL IOException: " + e.getMessage();
		} catch (Exception e) {
			strMessage = "BPEL Exception: " + e.getMessage();
		} finally {
			// Examples: "ok" or "OK" becomes null, "" becomes null, "Error X" is kept unchanged
			// and reported as the failure text.
			if (strMessage != null && strMessage.length() > 0) {
				if (strMessage.equalsIgnoreCase("OK")) {
					strMessage = null;
				}
			} else {
				strMessage = null;
			}
			contractResponse.setStrMessage(strMessage);
			System.out
					.println("[pe.com.torlalin.bo.CreateContract]FIN createNewContract, orden "
							+ orderWorkFlow.getNpOrderId()
							+ ", message:"
							+ contractResponse.getStrMessage());

		}

		return contractResponse;
	}

	/**
	 * Same flow and reply parsing as createNewContract; the payload carries AV_SIMNUM and AV_SIM
	 * instead of AV_EQNUM and AV_IMEI, under a namespace built from a different base URI.
	 */
	public ContractResponse createNewSimContract(
			final OrderWorkFlow orderWorkFlow,
			SimContractWorkflow simContractWorkflow, String domainSolution,
			String nameWorkFlow) {
		ContractResponse contractResponse = new ContractResponse();
		String strMessage = null;
		try {
			BpelInfoBean ordenesMainData = new BpelInfoBean();
			ordenesMainData.setInboxOperation("process");
			ordenesMainData.setInboxName(nameWorkFlow);
			Properties props = new Properties();
			try (FileInputStream fileInputStream = new FileInputStream(filePath + "context.properties")) {
				props.load(fileInputStream);
			}
			props.setProperty("dedicated.connection", "true");
			StringBuffer sb = new StringBuffer();

			// Opening root tag; the closing tag below must use the same inbox name.
			sb
					.append("<ns1:"
							+ ordenesMainData.getInboxName()
							+ "ProcessRequest xmlns:ns1=\"http://xmlns.carrier.example/"
							+ ordenesMainData.getInboxName() + "\">\n");
			sb
					.append("  <ns1:AN_NPORDERID>" + orderWorkFlow.getNpOrderId()
							+ "</ns1:AN_NPORDERID>\n");
			sb.append("  <ns1:AN_NPORDERTYPE>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrderType()))
					+ "</ns1:AN_NPORDERTYPE>\n");
			sb.append("  <ns1:AV_NPLASTUPDATEBY>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()))
					+ "</ns1:AV_NPLASTUPDATEBY>\n");
			sb.append("  <ns1:AN_SWSUCTOMERID>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpCustomerId()))
					+ "</ns1:AN_SWSUCTOMERID>\n");
			sb
					.append("  <ns1:AN_IDAPP>"
							+ escapeXml(MyUtil.getEmptyValue(simContractWorkflow
									.getStrIdApp())) + "</ns1:AN_IDAPP>\n");
			sb.append("  <ns1:AN_CSID>"
					+ escapeXml(MyUtil.getBigDecEmptyValue(simContractWorkflow
							.getBgCsID())) + "</ns1:AN_CSID>\n");
			sb.append("  <ns1:AV_DNTYPE>"
					+ escapeXml(MyUtil.getEmptyValue(simContractWorkflow.getStrDnType()))
					+ "</ns1:AV_DNTYPE>\n");
			sb.append("  <ns1:AV_SIMNUM>"
					+ escapeXml(MyUtil.getEmptyValue(simContractWorkflow.getStrSimNum()))
					+ "</ns1:AV_SIMNUM>\n");
			sb.append("  <ns1:AN_TMCODE>"
					+ escapeXml(MyUtil.getBigDecEmptyValue(simContractWorkflow
							.getBgTmCode())) + "</ns1:AN_TMCODE>\n");
			sb.append("  <ns1:AV_SIM>"
					+ escapeXml(MyUtil.getEmptyValue(simContractWorkflow.getStrSim()))
					+ "</ns1:AV_SIM>\n");
			sb.append("</ns1:" + ordenesMainData.getInboxName()
					+ "ProcessRequest>");

			// Service lookup is repeated on every call; nothing is cached between calls.
			Locator locator = new Locator(domainSolution, "bpel", props);
			IDeliveryService deliveryService = (IDeliveryService) locator
					.lookupService("DeliveryService");
			NormalizedMessage nm = new NormalizedMessage();
			nm.addPart("payload", sb.toString());

			System.out.println("Se carga los properties = " + props.toString());
			System.out.println("XML a enviar " + nm.toString());
			NormalizedMessage responseXML = deliveryService.request(ordenesMainData
					.getInboxName(), ordenesMainData.getInboxOperation(), nm);
			Map payload = responseXML.getPayload();
			Element part = (Element) payload.get("payload");
			System.out.println("XML de Respuesta:\n" + XMLHelper.toXML(part));

			NodeList listResult = part.getElementsByTagName("result");
			Node newResult = listResult.item(0);
			contractResponse.setStrResult(MyUtil.getParserValueNull(newResult));

			NodeList listMessage = part.getElementsByTagName("AV_MESSAGE");
			Node newMessage = listMessage.item(0);
			strMessage = MyUtil.getParserValueNull(newMessage);

			NodeList listCoId = part.getElementsByTagName("AN_CO_ID");
			Node newCoId = listCoId.item(0);
			contractResponse.setStrCoId(MyUtil.getParserValueNull(newCoId));

			NodeList listDispatch = part.getElementsByTagName("AV_DISPATCH");
			Node newDispatch = listDispatch.item(0);
			contractResponse.setStrDispatch(MyUtil
					.getParserValueNull(newDispatch));

			NodeList listTelefonia = part.getElementsByTagName("AV_TELEFONIA");
			Node newTelefonia = listTelefonia.item(0);
			contractResponse.setStrTelefonia(MyUtil
					.getParserValueNull(newTelefonia));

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
			// Same normalization as in createNewContract: "OK" in any case or an empty message
			// means success and is stored as null.
			if (strMessage != null && strMessage.length() > 0) {
				if (strMessage.equalsIgnoreCase("OK")) {
					strMessage = null;
				}
			} else {
				strMessage = null;
			}
			contractResponse.setStrMessage(strMessage);
			System.out
					.println("[pe.com.torlalin.bo.CreateContract]FIN createNewSimContract, orden "
							+ orderWorkFlow.getNpOrderId()
							+ ", message:"
							+ contractResponse.getStrMessage());
		}

		return contractResponse;
	}

	/**
	 * Replaces the five XML special characters with entity references, e.g. A&B<' becomes
	 * A&amp;B&lt;&apos;; other characters pass through unchanged. The buffer starts at the input
	 * length and grows as entities expand.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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
