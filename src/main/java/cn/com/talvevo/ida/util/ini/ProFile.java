/*
 * Reads an INI file into sections, each an insertion-ordered map of keys to trimmed values. load
 * discards everything read before it; getValue and getKeys then look up by exact section and key
 * names.
 */
package cn.com.talvevo.ida.util.ini;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * INI 配置文件: [节] 和 键=值 行, 值去掉首尾空白, ';' 或 '#' 开头为注释
 */
public class ProFile {

	/**
	 * Maps each section name to a LinkedHashMap of key to value. The outer map has no order, but
	 * each section keeps its keys in file order.
	 */
	private Map sections = new HashMap();

	public void load(String path) throws PKIException {
		sections.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				Map current = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
						continue;
					}
					// A repeated section header reuses the existing map, so the keys from both
					// blocks merge and a later duplicate key overwrites the earlier value.
					if (line.startsWith("[") && line.endsWith("]")) {
						String name = line.substring(1, line.length() - 1).trim();
						current = (Map) sections.get(name);
						if (null == current) {
							current = new LinkedHashMap();
							sections.put(name, current);
						}
					} else if (null != current && line.indexOf('=') > 0) {
						// Lines before the first header are ignored, as are lines with no '=' or
						// with '=' as their first character. The split happens at the first '=',
						// so "a = b=c" gives key "a" and value "b=c".
						int i = line.indexOf('=');
						current.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			// Any failure, including a missing file, becomes PKIException code 8599. Because clear
			// already ran, sections may be left partly filled.
			throw new PKIException("8599", "读取配置文件失败 " + path, ex);
		}
	}

	public String getValue(String section, String key) {
		Map sec = (Map) sections.get(section);
		return null == sec ? null : (String) sec.get(key);
	}

	/**
	 * Returns null, not an empty array, for a missing or empty section; otherwise the keys come
	 * back in file order.
	 */
	public String[] getKeys(String section) {
		Map sec = (Map) sections.get(section);
		if (null == sec || sec.isEmpty()) {
			return null;
		}
		List keys = new ArrayList(sec.keySet());
		return (String[]) keys.toArray(new String[keys.size()]);
	}
}
