/*
 * Holds npAccion and npDestino behind plain accessors, plus a helper that echoes its argument
 * inside a fixed sentence.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class Inbox implements Serializable {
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
    
    /**
     * A null argument is concatenated as the word null rather than causing an error.
     */
    public String pruebaValor(String valor) {
        return "Devuelve "+valor+". Joder...";
    }
    
}
