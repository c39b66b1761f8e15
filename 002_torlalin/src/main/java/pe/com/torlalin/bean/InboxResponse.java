/*
 * Reports an inbox change as a new inbox name, an old inbox name and a message, each a String with
 * a plain setter and getter and null until set.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class InboxResponse implements Serializable {
    
    /**
     * A fixed id, so Java serialization does not derive one from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String nameNewInbox;
    private String nameOldInbox;
    private String message;
    
    public InboxResponse() {
        super();
    }

    public void setNameNewInbox(String nameNewInbox) {
        this.nameNewInbox = nameNewInbox;
    }

    public String getNameNewInbox() {
        return nameNewInbox;
    }

    public void setNameOldInbox(String nameOldInbox) {
        this.nameOldInbox = nameOldInbox;
    }

    public String getNameOldInbox() {
        return nameOldInbox;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
