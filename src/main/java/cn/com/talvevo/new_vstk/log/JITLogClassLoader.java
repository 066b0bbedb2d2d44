/*
 * A ClassLoader subclass whose findClass simply defers to the inherited lookup.
 */
package cn.com.talvevo.new_vstk.log;

public class JITLogClassLoader extends ClassLoader{

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		return super.findClass(name);
	}
}
