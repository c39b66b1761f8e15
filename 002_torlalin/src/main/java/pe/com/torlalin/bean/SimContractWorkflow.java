/*
 * Has the same layout as ContractWorkflow, with strSimNum and strSim taking the place of strEqNum
 * and strImei. It holds two text ids, two BigDecimal codes and three text values, each behind a
 * plain setter and getter. Like ContractWorkflow, it is not Serializable and declares no
 * constructor, so Java's default one leaves every field null.
 */
package pe.com.torlalin.bean;

import java.math.BigDecimal;

public class SimContractWorkflow {
    
    private String strIdApp;
    /**
     * BigDecimal keeps whatever size or scale the caller passes, with no overflow or rounding; a
     * null is stored as given.
     */
    private BigDecimal bgCsID;
    private String strDnType;
    private String strSimNum;
    private String strCoIdTemplate;
    private BigDecimal bgTmCode;
    private String strSim;


    public void setStrIdApp(String strIdApp) {
        this.strIdApp = strIdApp;
    }

    public String getStrIdApp() {
        return strIdApp;
    }

    public void setBgCsID(BigDecimal bgCsID) {
        this.bgCsID = bgCsID;
    }

    public BigDecimal getBgCsID() {
        return bgCsID;
    }

    public void setStrDnType(String strDnType) {
        this.strDnType = strDnType;
    }

    public String getStrDnType() {
        return strDnType;
    }

    public void setStrSimNum(String strSimNum) {
        this.strSimNum = strSimNum;
    }

    public String getStrSimNum() {
        return strSimNum;
    }

    public void setStrCoIdTemplate(String strCoIdTemplate) {
        this.strCoIdTemplate = strCoIdTemplate;
    }

    public String getStrCoIdTemplate() {
        return strCoIdTemplate;
    }

    public void setBgTmCode(BigDecimal bgTmCode) {
        this.bgTmCode = bgTmCode;
    }

    public BigDecimal getBgTmCode() {
        return bgTmCode;
    }

    public void setStrSim(String strSim) {
        this.strSim = strSim;
    }

    public String getStrSim() {
        return strSim;
    }
}
