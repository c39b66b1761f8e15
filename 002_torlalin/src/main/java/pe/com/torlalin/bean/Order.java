/*
 * Holds one order's data as twelve String fields, from npOrderId through npDomainSolution, each
 * with a plain setter and getter that store and return the value unchanged. Values that may be
 * numeric, such as npOrderId and npCustomerId, are kept as text, so callers parse them themselves.
 * OrderWorkFlow repeats these twelve fields and adds seven more.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class Order implements Serializable {
    /**
     * A fixed id, so Java serialization does not derive one from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String npOrderId;
    private String npOrderType;
    private String npNameInbox;
    /**
     * The class never copies npNameInbox into this field when the inbox changes; callers must set
     * both themselves.
     */
    private String npNameInboxAnterior;
    private String npLog;
    private String npLastUpdateBy;
    private String npCustomerId;
    private String npOrder;
    /**
     * A single String, so if it lists several inboxes, their format is up to the caller.
     */
    private String npBackInboxs;
    private String npBpelConversationId;
    private String npBpelInstanceId;
    private String npDomainSolution;
    
    /**
     * A public no-argument constructor, as bean tools expect; it leaves every field null.
     */
    public Order() {
        super();
    }

    public void setNpOrderId(String npOrderId) {
        this.npOrderId = npOrderId;
    }

    public String getNpOrderId() {
        return npOrderId;
    }

    public void setNpOrderType(String npOrderType) {
        this.npOrderType = npOrderType;
    }

    public String getNpOrderType() {
        return npOrderType;
    }

    public void setNpNameInbox(String npNameInbox) {
        this.npNameInbox = npNameInbox;
    }

    public String getNpNameInbox() {
        return npNameInbox;
    }

    public void setNpNameInboxAnterior(String npNameInboxAnterior) {
        this.npNameInboxAnterior = npNameInboxAnterior;
    }

    public String getNpNameInboxAnterior() {
        return npNameInboxAnterior;
    }

    public void setNpLog(String npLog) {
        this.npLog = npLog;
    }

    public String getNpLog() {
        return npLog;
    }

    public void setNpLastUpdateBy(String npLastUpdateBy) {
        this.npLastUpdateBy = npLastUpdateBy;
    }

    public String getNpLastUpdateBy() {
        return npLastUpdateBy;
    }

    public void setNpCustomerId(String npCustomerId) {
        this.npCustomerId = npCustomerId;
    }

    public String getNpCustomerId() {
        return npCustomerId;
    }

    public void setNpOrder(String npOrder) {
        this.npOrder = npOrder;
    }

    public String getNpOrder() {
        return npOrder;
    }

    public void setNpBackInboxs(String npBackInboxs) {
        this.npBackInboxs = npBackInboxs;
    }

    public String getNpBackInboxs() {
        return npBackInboxs;
    }

    public void setNpBpelConversationId(String npBpelConversationId) {
        this.npBpelConversationId = npBpelConversationId;
    }

    public String getNpBpelConversationId() {
        return npBpelConversationId;
    }

    public void setNpBpelInstanceId(String npBpelInstanceId) {
        this.npBpelInstanceId = npBpelInstanceId;
    }

    public String getNpBpelInstanceId() {
        return npBpelInstanceId;
    }

    public void setNpDomainSolution(String npDomainSolution) {
        this.npDomainSolution = npDomainSolution;
    }

    public String getNpDomainSolution() {
        return npDomainSolution;
    }
}
