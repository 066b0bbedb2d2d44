/*
 * Picks the body builder for a configuration: SM2 communication wins over XML when both checks
 * pass, and anything else falls back to BodyContentFormer. Each call makes a new instance.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.utils.GMUtils;

public class BodyContentFormerFactory {
	
	public static IBodyContentFormer getBodyContentFormer(NewConfig config){
		IBodyContentFormer bc =null;
		if(GMUtils.isSM2Communication(config)){
			bc = new GMBodyContentFormer(config);
		}else if(GMUtils.isXMLCommunication(config)){
			bc = new XMLBodyContentFormer(config);
		}else{
			bc = new BodyContentFormer(config);
		}
		return bc;
	}

}
