/*
 * Carries the input for advancing a running workflow: OmsWorkFlowBO copies accion, destino, login
 * (as nplastupdateby) and the conversation id from an OrderRequest, and
 * OmsWorkFlowDAO.actualizarInbox escapes the first three into the XML payload while sending the
 * conversation id as a message property.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class InboxResponseIn implements Serializable {
    
	private String accion;
    private String destino;
    private String nplastupdateby;
	private String conversationId;

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getAccion() {
        return accion;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getDestino() {
        return destino;
    }

    public void setNplastupdateby(String nplastupdateby) {
        this.nplastupdateby = nplastupdateby;
    }

    public String getNplastupdateby() {
        return nplastupdateby;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
