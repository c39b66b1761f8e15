/*
 * Holds seven values: strIdApp and strCoIdTemplate as text, bgCsID and bgTmCode as BigDecimal, and
 * strDnType, strEqNum and strImei as text. Each sits behind a setter and getter that store and
 * return it unchanged. No constructor is declared, so Java's default one leaves every field null
 * until set.
 */
package pe.com.torlalin.bean;

import java.math.BigDecimal;

public class ContractWorkflow {
    
    private String strIdApp;
    /**
     * BigDecimal rather than long, so values of any size or scale pass through without overflow or
     * rounding; a null is stored as given.
     */
    private BigDecimal bgCsID;
    private String strDnType;
    private String strEqNum;
    private String strCoIdTemplate;
    private BigDecimal bgTmCode;
    private String strImei;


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

    public void setStrEqNum(String strEqNum) {
        this.strEqNum = strEqNum;
    }

    public String getStrEqNum() {
        return strEqNum;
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

    public void setStrImei(String strImei) {
        this.strImei = strImei;
    }

    public String getStrImei() {
        return strImei;
    }
}
