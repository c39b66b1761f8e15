/*
 * Result of a create or update call: the inbox names parsed from the BPEL reply plus a message.
 * Both DAO methods leave message null on success and store error text otherwise.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class InboxResponseOut implements Serializable{
	private String newInbox;
	private String oldInbox;
	/**
	 * Null when the reply's av_message is empty or "OK" in any case; otherwise the reply text or a
	 * "BPEL ...Exception: " description.
	 */
	private String message;

    public InboxResponseOut() {
        super();
    }

	public void setNewInbox(String newInbox) {
		this.newInbox = newInbox;
	}

	public String getNewInbox() {
		return newInbox;
	}

	public void setOldInbox(String oldInbox) {
		this.oldInbox = oldInbox;
	}

	public String getOldInbox() {
		return oldInbox;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
