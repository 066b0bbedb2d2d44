/*
 * Holds one NewConfig reference that can be read or replaced after construction; nothing here
 * checks it.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.config.NewConfig;

public class BasicFormer {
	
	private NewConfig config;
	
	public BasicFormer(NewConfig config){
		this.config = config;
	}

	public NewConfig getConfig() {
		return config;
	}

	public void setConfig(NewConfig config) {
		this.config = config;
	}

}
