/*
 * Carries five text fields, strResult, strMessage, strCoId, strDispatch and strTelefonia, each
 * written and read by a matching setter and getter with no validation. No constructor is declared,
 * so Java supplies a public no-argument one and every field stays null until its setter runs.
 */
package pe.com.torlalin.bean;

public class ContractResponse {
    
    private String strResult;
    private String strMessage;
    private String strCoId;
    private String strDispatch;
    private String strTelefonia;



    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    public String getStrResult() {
        return strResult;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public String getStrMessage() {
        return strMessage;
    }

    public void setStrCoId(String strCoId) {
        this.strCoId = strCoId;
    }

    public String getStrCoId() {
        return strCoId;
    }

    public void setStrDispatch(String strDispatch) {
        this.strDispatch = strDispatch;
    }

    public String getStrDispatch() {
        return strDispatch;
    }

    public void setStrTelefonia(String strTelefonia) {
        this.strTelefonia = strTelefonia;
    }

    public String getStrTelefonia() {
        return strTelefonia;
    }
}
