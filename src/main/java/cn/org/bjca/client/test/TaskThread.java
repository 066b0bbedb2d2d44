/*
 * Load-test thread: reads a local text file, gets the "SecXV3Default" engine and signs the file
 * text 60 times, printing each signature between start and end messages tagged with the thread
 * number n. Any exception is printed, and the engine is finalized only on that failure path.
 */
package cn.org.bjca.client.test;

import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.FileUtil;

public class TaskThread
    extends Thread {

  public int n = 0;

  public TaskThread(int i) {
    n = i;
  }


  public void run() {
	  System.out.println(new StringBuffer("第").append(n).append("个线程启动！！！").toString());
	  SecurityEngineDeal sed = null;
    try {

      FileUtil fileU = new FileUtil();
      byte testByte[] = fileU.readFile("C:/zhengshu/test.txt");
      String inData = "hello";
      // Decoded with the platform default charset, so the signed text depends on the machine's
      // encoding.
      String inDataTest = new String(testByte);

      sed =  SecurityEngineDeal.getInstance("SecXV3Default");

      // Each thread signs 60 times in a row, so running several threads puts concurrent load on
      // the engine.
      for (int i = 0; i < 60; i++) {
        String signValue = sed.signData(inDataTest);
        System.out.println(new StringBuffer("%%%%%%%% = ").append(signValue).toString());

      }
      System.out.println(new StringBuffer("第").append(n).append("个线程结束。。。").toString());
    }
    catch (Exception e) {
      e.printStackTrace();
      // the engine may not have been obtained if the failure happened earlier
      if (sed != null) {
        sed.finalizeEngine();
      }
    }
  }
}
