/*
 * Checks that createNewContract, createNewSimContract and createNewCustomer of
 * OrdersWorkFlowManageBO accept values containing <, > and &. For order 2101, each call must
 * finish with no message, or with null for the customer, so no XML error came back. It reuses the
 * context setup and order builder of OrdersWorkFlowManageBOTest.
 */
package pe.com.torlalin.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import pe.com.torlalin.bean.ContractResponse;
import pe.com.torlalin.bean.ContractWorkflow;
import pe.com.torlalin.bean.OrderWorkFlow;
import pe.com.torlalin.bean.SimContractWorkflow;

/** CreateContract y CreateCustomer de 002 escapan lo que envian: el servidor recibe XML valido. */
public class ContractCustomerEscapeTest {

    private final OrdersWorkFlowManageBO ordersWorkFlowManageBO = new OrdersWorkFlowManageBO();

    @BeforeClass
    public static void installContext() throws Exception {
        // Both classes use the same context path, so calling the other class's @BeforeClass method
        // directly installs the file here too.
        OrdersWorkFlowManageBOTest.installContext();
    }

    @Test
    public void valuesWithXmlCharactersReachTheServer() throws Exception {
        OrderWorkFlow orderWorkFlow = OrdersWorkFlowManageBOTest.order("2101", 1, "", "");
        orderWorkFlow.setNpLog("cliente <nuevo> & validado");

        ContractWorkflow contractWorkflow = new ContractWorkflow();
        contractWorkflow.setStrEqNum("EQ<1>&2");
        ContractResponse contract = ordersWorkFlowManageBO.createNewContract(orderWorkFlow, contractWorkflow);
        assertNull(contract.getStrMessage());
        assertEquals("OK", contract.getStrResult());

        SimContractWorkflow simContractWorkflow = new SimContractWorkflow();
        simContractWorkflow.setStrSim("<SIM>&348");
        assertNull(ordersWorkFlowManageBO.createNewSimContract(orderWorkFlow, simContractWorkflow).getStrMessage());

        // createNewCustomer returns null when it succeeds, as OrdersWorkFlowManageBOTest also
        // expects.
        assertNull(ordersWorkFlowManageBO.createNewCustomer(orderWorkFlow));
    }
}
