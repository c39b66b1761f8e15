/*
 * Holds the same two String fields as Inbox, npAccion and npDestino, but is not Serializable and
 * has no helper method.
 */
package pe.com.torlalin.bean;

public class InboxWorkFlow {
    private String npAccion;
    private String npDestino;

    public void setNpAccion(String npAccion) {
        this.npAccion = npAccion;
    }

    public String getNpAccion() {
        return npAccion;
    }

    public void setNpDestino(String npDestino) {
        this.npDestino = npDestino;
    }

    public String getNpDestino() {
        return npDestino;
    }
}
