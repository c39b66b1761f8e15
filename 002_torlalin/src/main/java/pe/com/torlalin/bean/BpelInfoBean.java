/*
 * Holds an inbox's conversation id, name and operation as three Strings, each set and read through
 * a plain setter and getter that keep any value, null included, unchanged.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class BpelInfoBean implements Serializable {
    /**
     * A fixed id, so Java serialization does not derive one from the class's shape.
     */
    private static final long serialVersionUID = 1L;
    
    private String inboxConversationId;
    private String inboxName;
    private String inboxOperation;
    
    public BpelInfoBean() {
        super();
    }

    public void setInboxConversationId(String inboxConversationId) {
        this.inboxConversationId = inboxConversationId;
    }

    public String getInboxConversationId() {
        return inboxConversationId;
    }

    public void setInboxName(String inboxName) {
        this.inboxName = inboxName;
    }

    public String getInboxName() {
        return inboxName;
    }

    public void setInboxOperation(String inboxOperation) {
        this.inboxOperation = inboxOperation;
    }

    public String getInboxOperation() {
        return inboxOperation;
    }
}
