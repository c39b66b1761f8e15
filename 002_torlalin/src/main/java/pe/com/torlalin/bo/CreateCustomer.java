/*
 * Sends order workflow data to a named BPEL process and returns only the AV_MESSAGE text of the
 * reply, with null meaning success. The flow is: read context.properties from the fixed directory
 * in filePath, force a dedicated connection, build an XML request whose root element and namespace
 * are named after the inbox, look up the DeliveryService in the given domain and make a
 * synchronous call. Any exception becomes a "BPEL <type>: <detail>" string instead of propagating,
 * and "OK" or an empty message is turned into null.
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
import pe.com.torlalin.bean.OrderWorkFlow;
import pe.com.torlalin.util.MyUtil;

public class CreateCustomer {
	/**
	 * Path prefix joined directly with "context.properties"; it needs its trailing separator.
	 */
	private String filePath = "";

	public CreateCustomer() {
		this.filePath = "/oracle/javaconfig/AppOrder/InboxOrders/";
	}

	/**
	 * Returns null on success or an error text otherwise; orderWorkFlow must be non-null because
	 * the finally block logs its order id without any catch around it.
	 */
	public String createNewCustomer(final OrderWorkFlow orderWorkFlow,
			String domainSolution, String nameWorkFlow) {
		String strMessage = null;
		try {
			System.out
					.println("[pe.com.torlalin.bo.CreateCustomer]----INICIO createNewCustomer-----");
			BpelInfoBean ordenesMainData = new BpelInfoBean();
			ordenesMainData.setInboxOperation("process");
			ordenesMainData.setInboxName(nameWorkFlow);
			Properties props = new Properties();
			try (FileInputStream fileInputStream = new FileInputStream(filePath + "context.properties")) {
				props.load(fileInputStream);
			}
			// Set after load, so the file cannot turn the dedicated connection off.
			props.setProperty("dedicated.connection", "true");
			StringBuffer sb = new StringBuffer();
			// Converts the long division id to int through its decimal string; a value outside the
			// int range, e.g. 3000000000, throws NumberFormatException and the call returns a
			// "BPEL Exception: " message.
			int intDivision = Integer.parseInt(Long.toString(orderWorkFlow
					.getNpDivisionId()));

			sb
					.append("<ns1:"
							+ ordenesMainData.getInboxName()
							+ "ProcessRequest xmlns:ns1=\"http://xmlns.carrier.example/"
							+ ordenesMainData.getInboxName() + "\">\n");
			sb
					.append("  <ns1:AN_NPORDERID>" + orderWorkFlow.getNpOrderId()
							+ "</ns1:AN_NPORDERID>\n");
			// The division id and order id are numeric and appended without escaping.
			sb
					.append("  <ns1:AN_NPDIVISIONID>" + intDivision
							+ "</ns1:AN_NPDIVISIONID>\n");
			sb.append("  <ns1:AN_NPORDERTYPE>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrderType()))
					+ "</ns1:AN_NPORDERTYPE>\n");
			sb.append("  <ns1:AV_NPNAMEINBOX>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpNameInbox()))
					+ "</ns1:AV_NPNAMEINBOX>\n");
			sb.append("  <ns1:AV_NPNAMEINBOX_ANTERIOR>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow
							.getNpNameInboxAnterior()))
					+ "</ns1:AV_NPNAMEINBOX_ANTERIOR>\n");
			sb.append("  <ns1:AV_NPLOG>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLog()))
					+ "</ns1:AV_NPLOG>\n");
			sb.append("  <ns1:AV_NPLASTUPDATEBY>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpLastUpdateBy()))
					+ "</ns1:AV_NPLASTUPDATEBY>\n");
			sb.append("  <ns1:AN_SWSUCTOMERID>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpCustomerId()))
					+ "</ns1:AN_SWSUCTOMERID>\n");
			sb.append("  <ns1:AN_NPORDER>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpOrder()))
					+ "</ns1:AN_NPORDER>\n");
			// Unlike its siblings, this element name has no AN_/AV_ prefix; it must match exactly
			// what the process expects.
			sb.append("  <ns1:InboxReturnList>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getNpBackInboxs()))
					+ "</ns1:InboxReturnList>\n");
			sb.append("  <ns1:ISNEWORDER>"
					+ escapeXml(MyUtil.getEmptyValue(orderWorkFlow.getStrIsNewOrder()))
					+ "</ns1:ISNEWORDER>\n");
			// Closing tag must repeat the same inbox-derived name as the opening tag.
			sb.append("</ns1:" + ordenesMainData.getInboxName()
					+ "ProcessRequest>");

			Locator locator = new Locator(domainSolution, "bpel", props);
			IDeliveryService deliveryService = (IDeliveryService) locator
					.lookupService("DeliveryService");
			NormalizedMessage nm = new NormalizedMessage();
			nm.addPart("payload", sb.toString());

			System.out.println("Se carga los properties = " + props.toString());
			System.out.println("XML a enviar  " + nm.toString());

			// Blocks until the process answers the "process" operation.
			NormalizedMessage responseXML = deliveryService.request(ordenesMainData
					.getInboxName(), ordenesMainData.getInboxOperation(), nm);
			Map payload = responseXML.getPayload();
			Element part = (Element) payload.get("payload");
			System.out.println("XML de Respuesta:\n" + XMLHelper.toXML(part));

			// Only AV_MESSAGE is read; any other reply elements are ignored. If there is no
			// "payload" part, part is null and this throws into the generic handler.
			NodeList listAv_Message = part
					.getElementsByTagName("AV_MESSAGE");
			Node av_message = listAv_Message.item(0);
			strMessage = MyUtil.getParserValueNull(av_message);

		} catch (ServerException e) {
			strMessage = "BPEL ServerException: " + e.getMessage();
		} catch (FileNotFoundException e) {
			strMessage = "BPEL FileNotFoundException: " + e.getMessage();
		} catch (RemoteException e) {
			strMessage = "BPEL RemoteException: " + e.getMessage();
		} catch (IOException e) {
			// RemoteException and FileNotFoundException extend IOException, so their handlers must
			// stay above this one.
			strMessage = "BPEL IOException: " + e.getMessage();
		} catch (Exception e) {
			strMessage = "BPEL Exception: " + e.getMessage();
		} finally {
			// "OK" in any case and an empty string both become null, so callers treat null as
			// success.
			if (strMessage != null && strMessage.length() > 0) {
				if (strMessage.equalsIgnoreCase("OK")) {
					strMessage = null;
				}
			} else {
				strMessage = null;
			}
			System.out
					.println("[pe.com.torlalin.bo.CreateCustomer]FIN createNewCustomer, orden "
							+ orderWorkFlow.getNpOrderId()
							+ ", message:"
							+ strMessage);
		}

		return strMessage;
	}

	/**
	 * A separate private copy of the escaping used in CreateContract: &, <, >, " and ' become
	 * entity references, and a null argument becomes the text "null". A change to one copy is not
	 * seen by the other.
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
