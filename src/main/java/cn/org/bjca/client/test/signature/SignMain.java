/*
 * Command-line entry that, only when run with no arguments, configures log4j, points the engine at
 * the classpath root and obtains the SecXV3Local engine. It then starts NewSpeed reporters and
 * launches numThread SignThread workers sharing that engine. It blocks on a latch counted down
 * once per failed worker and prints the elapsed milliseconds. Engine lookup, configuration parsing
 * and initialisation failures each print their own message instead.
 */
package cn.org.bjca.client.test.signature;

import java.util.concurrent.CountDownLatch;

import org.apache.log4j.PropertyConfigurator;

import org.jdom.JDOMException;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.exception.AppNotfoundException;

public class SignMain {
	static int numThread = 10;
	static int id = 1;
	
	public static void main(String[] args) {
		if (args.length == 0) {
			PropertyConfigurator.configure("log4j.properties");
			FileUtil fileUtil = new FileUtil();
			try
			{
				// getResource("/") gives the classpath root, so the profile files are looked up
				// beside the compiled classes.
				String path = fileUtil.getClass().getResource("/").getPath();
				cn.org.bjca.security.SecurityEngineDeal.setProfilePath(path);
				String engineID = "SecXV3Local";
				
				cn.org.bjca.security.SecurityEngineDeal s = cn.org.bjca.security.SecurityEngineDeal.getInstance(engineID);
				
				if(id ==0){
					new NewSpeed().start();
				}
				
				if(id ==1){
					new NewSpeed().start();
				}
				
				if(id ==2){
					new NewSpeed().start();
				}
				
				// With id 3 two reporters start, and each prints its own per-second figure.
				if(id ==3){
					new NewSpeed().start();
					new NewSpeed().start();
				}
				
				// The latch count equals the worker count, so await returns only after every
				// worker has counted down on failure.
				CountDownLatch threadsSignal = new CountDownLatch(numThread);
				long start = System.currentTimeMillis();
				for (int i = 0; i < numThread; i++) {
					Thread t = new SignThread(threadsSignal,s,id);
					t.start();
				}
				try {
					threadsSignal.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long end = System.currentTimeMillis();
				System.out.println("花费时间："+(end - start));
			} catch (AppNotfoundException e)
			{
				System.out.println("输入的APP不存在"+e.getMessage());
			} catch (JDOMException e)
			{
				System.out.println("解析配置文件错误"+e.getMessage());
			} catch (cn.org.bjca.exception.SecurityEngineInitException e)
			{
				System.out.println("引擎初始化失败"+e.getMessage());
			}
		}
	}

}
