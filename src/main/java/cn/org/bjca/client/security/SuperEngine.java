/*
 * Interface constants: a shared, mutable Hashtable and a client version label.
 */
package cn.org.bjca.client.security;

import java.util.Hashtable;

public interface SuperEngine {
	Hashtable listApp=new Hashtable();
	String version = "BJCA Client Version:1.8.3M1 build201805311400";
}
