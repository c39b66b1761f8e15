/*
 * Decides whether an order needs a new BPEL workflow instance or a message to an existing one,
 * then delegates to a fresh OmsWorkFlowDAO. Both paths use domain ordenes_DProducto, but creation
 * targets NPWF_OrderPedidoMain while updates target NPWF_PedidoCanalConsumo. The DAO reports
 * service failures in the returned message rather than by throwing, so callers must check
 * getMessage() for a non-null value. A main method drives the update path by hand.
 */
package pe.com.torlalin.bo;

import java.util.Date;

import org.apache.log4j.Logger;

import pe.com.torlalin.bean.InboxResponseIn;
import pe.com.torlalin.bean.InboxResponseOut;
import pe.com.torlalin.bean.OrderRequest;
import pe.com.torlalin.dao.OmsWorkFlowDAO;

public class OmsWorkFlowBO {
	Logger logger = Logger.getLogger(OmsWorkFlowBO.class);
    
    
    /**
  	 * Descripci&oacute;n: Se encarga de actualizar o crear el flujo BPEL de la orden
  	 * @param orderRequest
  	 * @return
  	 * @throws Exception
  	 */
	 public InboxResponseOut updateWorkFlowSyn(OrderRequest orderRequest) throws Exception {
     logger.info("[pe.com.torlalin.bo.OmsWorkFlowBO]----INICIO updateWorkFlowSyn-----");
      InboxResponseOut inboxResponseOut = new InboxResponseOut();
      String nameDomain = "";
      String nameNPWFMain = "";
      String defaultNpwf = "";

		try {

            //Valores del proceso Main que se utilizaran
            nameDomain = "ordenes_DProducto";
            // The update branch sends to this process name, not to the Main process that the
            // creation branch starts.
            defaultNpwf = "NPWF_PedidoCanalConsumo";
            nameNPWFMain = "NPWF_OrderPedidoMain";
         // Sin conversacion previa o con origen MIGRACION se crea un flujo nuevo
         if ((orderRequest.getConversationId() == null ||
              orderRequest.getConversationId().length() == 0  || 
              orderRequest.getFlagsource().equalsIgnoreCase("MIGRACION"))) {
				// Example: conversationId null or "", or flagsource "migracion" with any
				// conversation id, arrives here and starts a new instance; a non-empty
				// conversation id with flagsource "" goes to the else branch.
				logger.info("Inicio Creaci\u00f3n flujo Bpel"); 
              OmsWorkFlowDAO omsWorkFlowDAO = new OmsWorkFlowDAO();
              inboxResponseOut = omsWorkFlowDAO.crearInboxSyn(orderRequest, nameDomain, nameNPWFMain);
              logger.info("Message Creacion flujo Bpel = "+inboxResponseOut.getMessage());
          } else {
				logger.info("Inicio Actualizacion flujo Bpel");  
              OmsWorkFlowDAO omsWorkFlowDAO = new OmsWorkFlowDAO();
              // Only four values cross into the update; order id, inbox names and flags are not
              // sent, and the login travels as nplastupdateby.
              InboxResponseIn inboxResponseIn = new InboxResponseIn();
              inboxResponseIn.setAccion(orderRequest.getAccion());
              inboxResponseIn.setDestino(orderRequest.getDestino());
              inboxResponseIn.setNplastupdateby(orderRequest.getLogin());
              inboxResponseIn.setConversationId(orderRequest.getConversationId());
              inboxResponseOut = omsWorkFlowDAO.actualizarInbox(inboxResponseIn, nameDomain, defaultNpwf);
              logger.info("Message Actualizacion flujo Bpel = "+inboxResponseOut.getMessage());
          }
		} catch (Exception e) {
			logger.error("[pe.com.torlalin.bo.OrdersWorkFlowManageBO] updateWorkFlowSyn Error :" + e);
			// Any exception is rethrown as a plain Exception carrying only the original message
			// text.
			throw new Exception(e.getMessage());
		}  finally {
          logger.info("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]----FIN updateWorkFlowSyn -----");
      }
		return inboxResponseOut;
	}
	 /**
	  * Manual driver: the non-empty conversation id and the constructor's empty flagsource route
	  * this request to the update branch with action AVANZAR and an empty destination, then the
	  * three result fields are printed.
	  */
	 public static void main(String[] args) {
        try {
            System.out.println("Fecha de prueba ="+new Date());
            OrderRequest orderRequest = new OrderRequest();
            OmsWorkFlowBO omsWorkFlowBO = new OmsWorkFlowBO();
            
            orderRequest.setNporderid("102");     
            orderRequest.setLogin("USRPRUEBA");
            orderRequest.setConversationId("bpel://localhost/ordenes_DProducto/NPWF_OrderPedidoMain~1.0/3520234-BpInv2-BpSeq6.33-2");
            orderRequest.setAccion("AVANZAR");
            orderRequest.setDestino("");
            InboxResponseOut inboxResponseOut = omsWorkFlowBO.updateWorkFlowSyn(orderRequest);
            System.out.println("inboxResponseOut.getNewInbox() = " + inboxResponseOut.getNewInbox());
            System.out.println("inboxResponseOut.getOldInbox() = " + inboxResponseOut.getOldInbox());
            System.out.println("inboxResponseOut.getMessage() = " + inboxResponseOut.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error = " + e.getMessage());
        }
    }
}
