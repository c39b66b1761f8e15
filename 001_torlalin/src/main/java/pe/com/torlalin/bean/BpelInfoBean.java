/*
 * Holds the process name and operation that OmsWorkFlowDAO passes to the BPEL delivery request;
 * the DAO sets only these two, "initiate" for creation or "InboxResponse" for updates, and never
 * reads the conversation id field.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class BpelInfoBean implements Serializable {
	
	private String workflowName;
	private String workflowOperation;
	private String conversationId;

    public BpelInfoBean() {
        super();
    }

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowOperation(String workflowOperation) {
		this.workflowOperation = workflowOperation;
	}

	public String getWorkflowOperation() {
		return workflowOperation;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationId() {
		return conversationId;
	}
}
