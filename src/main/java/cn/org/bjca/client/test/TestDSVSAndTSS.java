/*
 * Exercises two engines side by side: "SVSDefault" for signatures and "TSSDefault" for time
 * stamps. The profile path comes from the system property bjca.profile and the test file from
 * bjca.file, each with a fixed default. The signing engine signs a string and the file and
 * verifies the file signature with its server certificate. The time-stamp engine builds a request
 * and a stamp for a string, then a request and response for the file, verifies that response
 * against the file and prints five info items. Any exception is printed and stops the remaining
 * steps.
 */
package cn.org.bjca.client.test;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class TestDSVSAndTSS {

  public static void main(String[] args) {

    SecurityEngineDeal dsvsSed = null;
    SecurityEngineDeal tssSed  = null;

    try {
  	  // Set before either getInstance call so both engines are requested after the profile path is
  	  // in place.
  	  SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
      dsvsSed =  SecurityEngineDeal.getInstance("SVSDefault");
      tssSed  =  SecurityEngineDeal.getInstance("TSSDefault");
      String filepatjString =System.getProperty("bjca.file", "C:\\BJCAROOT\\SVSClient.properties");
      String result = dsvsSed.getServerCertificate();
      System.out.println(result);
      String value = dsvsSed.signData("hello");
      System.out.println(value);
      String filesignString = dsvsSed.signFile(filepatjString);
      // Verification reuses the server certificate fetched above and rereads the file by path.
      boolean rer = dsvsSed.verifySignedFile(result, filepatjString, filesignString);
      System.out.println(new StringBuffer("文件签名验证=").append(rer).toString());
      
      String retString = tssSed.createTimeStampRequest("fege");
      System.out.println(retString);
      String tsString = tssSed.createTimeStamp(retString);
      System.out.println(tsString);
      
      // The boolean argument is passed through to the request builder for the file.
      String reqfielString = tssSed.createTSRequestByFile(filepatjString, false);
      String resp = tssSed.createTS(reqfielString);
      System.out.println(new StringBuffer("文件时间戳验证=").append(tssSed.verifyTSByFile(resp, filepatjString)).toString());
      // Info items are requested by index, from 1 through 5 inclusive.
      for(int i=1;i<=5;i++){
    	  System.out.println(tssSed.getTSInfo(resp, i));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

}
