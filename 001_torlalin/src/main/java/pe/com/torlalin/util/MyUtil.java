/*
 * Static helpers that normalize values: the text of an XML node's first child, inbox names with a
 * BAGLOCK prefix, and null, "ERROR" or BigDecimal values.
 */
package pe.com.torlalin.util;

import org.w3c.dom.Node;

public class MyUtil {

  public MyUtil(){}

  public static String getParserValueNull(Node currNode){
   String result=null;

    try{
     if(currNode.getFirstChild() != null){
       // The cast expects an Oracle XMLText child; any other child type throws ClassCastException,
       // which is caught below so null is returned.
       oracle.xml.parser.v2.XMLText xmlnew= (oracle.xml.parser.v2.XMLText) currNode.getFirstChild();

        if(xmlnew != null){
          result=xmlnew.getData();
        }else{
          result=null;
        }

     }else{
      result= null;
     }

    }catch(Exception exc){
      System.out.println("ERROR Exception: " + exc.getMessage());
      result=null;
    }

    return result;

  }


    // Any inbox name starting with "BAGLOCK" is reduced to "BAGLOCK".
    public static String setInboxName(String value){
   String result= null;
   int index;
   if(value != null){
     // Only a match at index 0 counts, so "XBAGLOCK" stays unchanged; null input yields null.
     index=value.indexOf("BAGLOCK");
      if(index == 0){
        result= "BAGLOCK";
      }else{
        result=value;
      }

   }

   return result;
 }

  public static String getEmptyValue(String value){

   if(value == null){
     return "";
   }else{
     return value ;
   }

 }

 public static String setErrorValueToNull(String value){
   String result=value;

   // Case-insensitive, so "error" also becomes null; a null value throws here.
   if(value.equalsIgnoreCase("ERROR")){
     result=null;
   }

   return result;

 }


 public static String getBigDecEmptyValue(java.math.BigDecimal value){
   String result=null;

   try{

   if(value == null){
     return "";
   }else{
     result= value.toString();
   }

   }catch (Exception e){
      result=null;
   }

   return result;

 }

}
