/*
 * Turns an XML reply into Java objects with XStream, reading UTF-8 and mapping element names to
 * classes through aliases. A fresh XStream is built on every call, so aliases never carry over
 * between calls. The second method takes any number of aliases and skips unknown elements.
 */
package cn.com.britevel.vicrc.transform;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.util.Iterator;
import java.util.Map;

/**
 * xml-prop返回值转换器
 * 
 *
 */
public class XmlPropResTransformer {

	/**
	 * 转换XML返回值至Java对象
	 * xml结构: 
	 *  <rridRoot>
	 *  	<rridObj>
	 *  		...
	 *  	</rridObj>
	 *  </rridRoot>
	 * @param xml
	 * @param rootPropName
	 * @param rootPropClass
	 * @param subPropName
	 * @param subPropClass
	 * @return 封装好相应对象的javabean
	 */
	public Object transform(String xml, String rootPropName,
			Class<?> rootPropClass, String subPropName, Class<?> subPropClass) {
		// With "_" as the underscore replacement, names like gc_id match field names as written
		// instead of needing doubled underscores, while "$" in class names is written as "_-".
		XStream xstream = new XStream(new DomDriver("UTF-8",
				new XmlFriendlyReplacer("_-", "_")));
		xstream.alias(rootPropName, rootPropClass);
		// If only one of the sub name and class is given, no sub alias is set.
		if(subPropName != null && subPropClass != null)
		{
			xstream.alias(subPropName, subPropClass);
		}
		return xstream.fromXML(xml);
	}

	public Object transform(String xml, Map<String, Class<?>> props) {
		XStream xstream = new XStream(new DomDriver("UTF-8",
				new XmlFriendlyReplacer("_-", "_"))) {
			@Override
			protected MapperWrapper wrapMapper(MapperWrapper next) {
				return new MapperWrapper(next) {
					@Override
					public boolean shouldSerializeMember(Class definedIn,
							String fieldName) {
						// XStream reports an element with no matching field as defined in Object;
						// returning false skips that element instead of throwing.
						if (definedIn == Object.class) {
							return false;
						}
						return super.shouldSerializeMember(definedIn, fieldName);
					}
				};
			}
		};
		// A null map throws NullPointerException here.
		Iterator<Map.Entry<String, Class<?>>> iter = props.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Class<?>> entry = iter.next();
			String key = entry.getKey();
			Class<?> val = entry.getValue();
			xstream.alias(key, val);
		}
		return xstream.fromXML(xml);
	}

}
