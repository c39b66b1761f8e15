/*
 * Order data handed to OmsWorkFlowBO, which either starts a new BPEL workflow instance or advances
 * an existing one. Every field is a string, including the order id and flags. For creation,
 * OmsWorkFlowDAO writes order id, both inboxes, backInboxs, login, isneworder and flagsource into
 * the payload; for an update only accion, destino, login and conversationId are used.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class OrderRequest implements Serializable {
  private String nporderid;
  private String newInbox;
  private String oldInbox;
  /**
   * Passed through as one string into AV_BACKINBOXS without any splitting here.
   */
  private String backInboxs;
  private String login;
  private String flagsource;
  private String isneworder;
  private String conversationId;
  private String accion;
  private String destino;

  /**
   * Seven fields start as empty strings, but conversationId, accion and destino stay null. A null
   * or empty conversationId sends OmsWorkFlowBO down the creation branch, and the empty flagsource
   * default lets its MIGRACION comparison run without a null check.
   */
  public OrderRequest() {
      
    nporderid =  "";
    newInbox = "";
    oldInbox = "";
    backInboxs = "";
    login = "";
    flagsource = "";
    isneworder = "";
  }

    public void setNporderid(String nporderid) {
        this.nporderid = nporderid;
    }

    public String getNporderid() {
        return nporderid;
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

    public void setBackInboxs(String backInboxs) {
        this.backInboxs = backInboxs;
    }

    public String getBackInboxs() {
        return backInboxs;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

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

    public void setFlagsource(String flagsource) {
        this.flagsource = flagsource;
    }

    public String getFlagsource() {
        return flagsource;
    }

    public void setIsneworder(String isneworder) {
        this.isneworder = isneworder;
    }

    public String getIsneworder() {
        return isneworder;
    }

   
}
