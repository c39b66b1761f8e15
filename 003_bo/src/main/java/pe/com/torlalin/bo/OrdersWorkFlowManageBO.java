/*
 * Routes order workflow requests to the BPEL helper classes InboxOrder, CreateContract and
 * CreateCustomer, choosing which domain and process names each request uses. The inbox methods,
 * updateWorkFlowSyn and getFailedInstances, derive a domain, a default inbox name and a main
 * process name from the order's division. They write the last two back onto the caller's
 * OrderWorkFlow before delegating. The contract and customer methods use fixed names in the
 * "ordenes_Transaction" domain instead. Every public method logs its start and, in a finally
 * block, its end, and rethrows any failure as a plain Exception carrying only the message.
 */
package pe.com.torlalin.bo;

import java.math.BigDecimal;
import java.util.Date;

import pe.com.torlalin.bean.ContractResponse;
import pe.com.torlalin.bean.ContractWorkflow;
import pe.com.torlalin.bean.InboxResponse;
import pe.com.torlalin.bean.InboxWorkFlow;
import pe.com.torlalin.bean.OrderWorkFlow;
import pe.com.torlalin.bean.SimContractWorkflow;

/**
 * Has no fields, so each call builds its own helper instance and no state is shared between calls.
 */
public class OrdersWorkFlowManageBO {
   
   /**
    * Actualiza el inbox de la orden
    * @param orderWorkFlow   Data orden.
    * @return InboxResponse
    * @throws Exception
    */   
   public InboxResponse updateWorkFlowSyn(OrderWorkFlow orderWorkFlow) throws  Exception {
      // This runs before the try block, so a null order fails here with a NullPointerException
      // that is not rewrapped.
      System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]INICIO updateWorkFlowSyn, orden " + orderWorkFlow.getNpOrderId());                              
      InboxResponse inboxResponse = new InboxResponse();      
      String nameDomain = "";
      String nameNPBPMain = "";
      String defaultNpwf = "";          
      try {                                
          // Narrows the long division id through its decimal text, for example 8L becomes "8" and
          // then 8. A value outside the int range makes parseInt throw NumberFormatException,
          // which the catch below rethrows with the same message.
          int intDivision = Integer.parseInt(Long.toString(orderWorkFlow.getNpDivisionId()));
          
          // Divisions 1 and 8 map to identical names, and division 2 uses the Internet names. Any
          // other value throws, and that exception passes through this method's own catch
          // unchanged in message.
          switch (intDivision){
             case 1:
                nameDomain = "ordenes_TMoviles";
                defaultNpwf = "NPWF_AdmVentasInbox";
                nameNPBPMain = "NPBP_TMovilesOrderMain";
                break;
             case 2:
                nameDomain = "ordenes_Internet";
                defaultNpwf = "NPWF_IntAdmVentasInbox";
                nameNPBPMain = "NPBP_IntOrderMain";
                break; 
             case 8:
                nameDomain = "ordenes_TMoviles";
                defaultNpwf = "NPWF_AdmVentasInbox";
                nameNPBPMain = "NPBP_TMovilesOrderMain";
                break;
             default:
                throw new Exception("La orden " + orderWorkFlow.getNpOrderId() + " no tiene una división valida asociada.");
          }
          
          System.out.println("nameDomain " + nameDomain + ", defaultNpwf " + defaultNpwf + ", nameNPBPMain " +  nameNPBPMain);
          
          //Se reemplaza los valores
          orderWorkFlow.setNpNameNPBPMain(nameNPBPMain);
          orderWorkFlow.setNpDefaultNPWF(defaultNpwf);
          
          InboxOrder inboxOrder = new InboxOrder();
          // Starts a new flow when the conversation id is null or empty, or when the migration
          // flag equals "MIGRACION" ignoring case; otherwise it updates the existing flow. Because
          // of short-circuiting, the flag is read only when a conversation id is present. For
          // example, an id of "" goes straight to creation.
          if (orderWorkFlow.getNpBpelConversationId()== null || orderWorkFlow.getNpBpelConversationId().length() == 0 || orderWorkFlow.getStrFlagSourceMigration().equalsIgnoreCase("MIGRACION")){
             System.out.println("Inicio Creación flujo Bpel");
             inboxResponse = inboxOrder.crearInboxSyn(orderWorkFlow, nameDomain, nameNPBPMain );
             System.out.println("Message Creacion flujo Bpel = " + inboxResponse.getMessage());                  
          }else{
             System.out.println("Inicio Actualizacion flujo Bpel");
             // The update path packs the requested action and next inbox name into an
             // InboxWorkFlow.
             InboxWorkFlow inboxWorkflow  = new InboxWorkFlow();             
             inboxWorkflow.setNpAccion(orderWorkFlow.getStrActionName());
             inboxWorkflow.setNpDestino(orderWorkFlow.getStrNextInboxName());                
             inboxResponse = inboxOrder.actualizarInbox(orderWorkFlow,inboxWorkflow, nameDomain, defaultNpwf);                   
             System.out.println("Message Actualizacion flujo Bpel = " + inboxResponse.getMessage());
          }                           
          
      } catch (Exception e) {
           // Callers see only the message text, not the original exception type or its cause.
           throw new Exception(e.getMessage());
      } finally{
          System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]----FIN updateWorkFlowSyn -----");     
      }
      return inboxResponse;
   }
   
   
   /**
    * Crear flujo BPEL para creación de contrato
    * @param orderWorkFlow   Data orden.
    * @throws  Exception
    */
   public ContractResponse createNewContract(OrderWorkFlow orderWorkFlow, ContractWorkflow contractWorkflow ) throws  Exception {
      System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]----INICIO createNewContract-----");
      // Stays null only if the helper call below throws, and in that case the method exits through
      // the rethrow rather than returning it.
      ContractResponse contractResponse = null;                
      String nameDomain = "";
      String nameNPBPMain = "";
      String defaultNpwf = "";
      try {                                                                     
          // Unlike the inbox methods, these names do not depend on the order's division, and the
          // names are not written back onto the order.
          nameDomain = "ordenes_Transaction";
          defaultNpwf = "NPBP_NewCreateContract";
          nameNPBPMain = "NPBP_NewCreateContract";
          System.out.println("nameDomain " + nameDomain + ", defaultNpwf " + defaultNpwf + ", nameNPBPMain " +  nameNPBPMain);
          System.out.println("Inicio Creación flujo Bpel");          
          CreateContract createContract = new CreateContract();
          contractResponse = createContract.createNewContract(orderWorkFlow,  contractWorkflow, nameDomain, nameNPBPMain);                                            
          System.out.println("Message Creacion flujo Bpel = " + contractResponse.getStrMessage());           
      } catch (Exception e) {
          // The stack trace is printed here before the exception is rethrown, because the rethrown
          // exception keeps only the message.
          e.printStackTrace();
          throw new Exception(e.getMessage());          
      } finally{
          // The finally block reads the order id after success or failure alike, so the end log
          // always names the order.
          System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]FIN createNewContract, orden " + orderWorkFlow.getNpOrderId());
      }
      return contractResponse;
   }   
   
   /**
    * Crear flujo BPEL para creación de contrato con SIM
    * @param orderWorkFlow      Data orden.
    * @param simContractWorkflow      Data del contrato con SIM.
    * @throws  Exception
    */
   public ContractResponse createNewSimContract(OrderWorkFlow orderWorkFlow, SimContractWorkflow simContractWorkflow ) throws  Exception {
      System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]INICIO createNewSimContract, orden " + orderWorkFlow.getNpOrderId());
      ContractResponse contractResponse = null;                
      String nameDomain = "";
      String nameNPBPMain = "";
      String defaultNpwf = "";
      try {                                                                     
          // Uses the same domain as createNewContract but a different process name, and, unlike
          // it, does not log the chosen names.
          nameDomain = "ordenes_Transaction";
          defaultNpwf = "NPBP_NewCreatePSimContract";
          nameNPBPMain = "NPBP_NewCreatePSimContract";                                
          CreateContract createContract = new CreateContract();
          // The SIM variant returns the same ContractResponse type, so callers read its result,
          // message and contract id the same way.
          contractResponse = createContract.createNewSimContract(orderWorkFlow,  simContractWorkflow, nameDomain, nameNPBPMain);                                            
      } catch (Exception e) {
          e.printStackTrace();
          throw new Exception(e.getMessage());          
      } finally{
          System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]FIN createNewSimContract, orden " + orderWorkFlow.getNpOrderId());
      }
      return contractResponse;
   }   
      
   
   
   /**
    * Crear flujo BPEL para creación de cuenta.
    * @param orderWorkFlow   Data Order.
    * @throws  Exception
    */
   public String createNewCustomer(OrderWorkFlow orderWorkFlow) throws    Exception {
      System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]INICIO createNewCustomer, orden " + orderWorkFlow.getNpOrderId());
      String strMessage = ""; 
      // The names are fixed at declaration, so the try block only logs them and delegates.
      String nameDomain = "ordenes_Transaction";
      String nameNPBPMain = "NPWF_RetailCrearCliente";
      String defaultNpwf ="NPWF_RetailCrearCliente";      
      try {
          System.out.println("nameDomain " + nameDomain + ", defaultNpwf " + defaultNpwf + ", nameNPBPMain " +  nameNPBPMain);
          System.out.println("Inicio Creación flujo Bpel");          
          CreateCustomer createCustomer   = new CreateCustomer();
          // The result is the helper's message string itself, with no response object around it.
          strMessage = createCustomer.createNewCustomer(orderWorkFlow,nameDomain, nameNPBPMain );                         
          System.out.println("Message Creacion flujo Bpel = " + strMessage);           
      } catch (Exception e) {
         throw new Exception(e.getMessage());
      } finally{
          System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]FIN createNewCustomer, orden " + orderWorkFlow.getNpOrderId());
      }
      return strMessage;
   }
   
   
   /**
    * Muestra la lista de instancias fallidas
    * @param orderWorkFlow  Data de la orden
    * @return lista de instancias del BPEL
    */
   public String getFailedInstances(OrderWorkFlow orderWorkFlow) throws Exception{                                    
      // As in updateWorkFlowSyn, a null order fails here before the try block.
      System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]INICIO getFailedInstances, orden " + orderWorkFlow.getNpOrderId());                               
      String nameDomain = "";
      String nameNPBPMain = "";
      String defaultNpwf = "";
      String strResult = "";
      try {
          int intDivision = Integer.parseInt(Long.toString(orderWorkFlow.getNpDivisionId()));
          System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO] Division: " + intDivision);
          // Uses the same division mapping as updateWorkFlowSyn; unknown divisions are rejected
          // after a console line.
          switch (intDivision){
             case 1:
                nameDomain = "ordenes_TMoviles";
                defaultNpwf = "NPWF_AdmVentasInbox";
                nameNPBPMain = "NPBP_TMovilesOrderMain";
                break;
             case 2:
                nameDomain = "ordenes_Internet";
                defaultNpwf = "NPWF_IntAdmVentasInbox";
                nameNPBPMain = "NPBP_IntOrderMain";
                break;                               
             case 8:
                nameDomain = "ordenes_TMoviles";
                defaultNpwf = "NPWF_AdmVentasInbox";
                nameNPBPMain = "NPBP_TMovilesOrderMain";
                break;
             default:
                 System.out.println("La orden no tiene una división válida asociada.");
                 throw new Exception("La orden " + orderWorkFlow.getNpOrderId() + " no tiene una división válida asociada.");
          }                    
          
          //Se reemplaza los valores           
          orderWorkFlow.setNpNameNPBPMain(nameNPBPMain);
          // The default inbox and main process names go onto the order, while only the domain is
          // passed as an argument below.
          orderWorkFlow.setNpDefaultNPWF(defaultNpwf);    
          
          InboxOrder inboxOrder = new InboxOrder();
          strResult = inboxOrder.getListFailedInstances(orderWorkFlow, nameDomain);          
          // Returning inside try still runs the finally block, so the end log is printed after the
          // result is computed.
          return strResult;
      } catch (Exception e) {
         throw new Exception(e.getMessage());
      } finally{
          System.out.println("[pe.com.torlalin.bo.OrdersWorkFlowManageBO]FIN getFailedInstances, orden " + orderWorkFlow.getNpOrderId());
      }
   }   
   
   
   /**
    * Builds an order and a SIM contract request, calls createNewSimContract, and prints the
    * response fields. The division, action and conversation id set below are not read on that path
    * within this class.
    */
   public static void main(String[] args) {
      try {
         System.out.println("Fecha de prueba =" + new Date());
         OrderWorkFlow orderWorkFlow = new OrderWorkFlow();
         orderWorkFlow.setNpOrderId("2524040");         
         orderWorkFlow.setNpOrderType("");
         orderWorkFlow.setNpLog("");
         orderWorkFlow.setNpLastUpdateBy("USRPRUEBA");
         orderWorkFlow.setNpCustomerId("");
         orderWorkFlow.setNpOrder("");
         orderWorkFlow.setNpNameInboxAnterior("");         
         orderWorkFlow.setNpDivisionId(1L);
         orderWorkFlow.setNpBpelConversationId("");
         orderWorkFlow.setStrActionName("AVANZAR");
         orderWorkFlow.setStrNextInboxName("");
      
         SimContractWorkflow simContractWorkflow= new SimContractWorkflow();         
         // The string constructor keeps the exact decimal digits given.
         simContractWorkflow.setBgCsID(new BigDecimal("252018"));
         simContractWorkflow.setBgTmCode(new BigDecimal("4594"));         
         simContractWorkflow.setStrCoIdTemplate("1008915");
         simContractWorkflow.setStrDnType("");
         simContractWorkflow.setStrSimNum("");
         simContractWorkflow.setStrIdApp("");
         simContractWorkflow.setStrSim("100000200000348");
         
         OrdersWorkFlowManageBO ordersWorkFlowManageBO = new OrdersWorkFlowManageBO();
         ContractResponse contractResponse = ordersWorkFlowManageBO.createNewSimContract(orderWorkFlow,simContractWorkflow);

         System.out.println("contractResponse.getStrResult()= " + contractResponse.getStrResult());
         System.out.println("contractResponse.getStrMessage()= " + contractResponse.getStrMessage());
         System.out.println("contractResponse.getStrCoId()= " + contractResponse.getStrCoId());
         System.out.println("contractResponse.getStrDispatch()= " + contractResponse.getStrDispatch());
         System.out.println("contractResponse.getStrTelefonia()= " + contractResponse.getStrTelefonia());
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println("error = " + e.getMessage());
      }
    }   
}
