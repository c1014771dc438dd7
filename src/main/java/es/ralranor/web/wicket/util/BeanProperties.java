/*
 * Builds a list of property paths for a bean by reflecting over its declared fields and reading
 * each value through Wicket's PropertyResolver. Fields that hold simple values (null, boxed
 * primitives, strings, dates and BigDecimal) are listed by name. Any other value is expanded into
 * dotted paths of its own fields. The public entry point starts the recursion at depth 1 with a
 * limit of 2, so only one level of nesting is expanded.
 */
package es.ralranor.web.wicket.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.apache.wicket.util.lang.PropertyResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanProperties {
	
	private static final Logger log = LoggerFactory.getLogger(BeanProperties.class);
	
	/**
	 * Example: a row with fields id (Long), name (String) and address (an object with street and
	 * city strings) yields id, name, address.street and address.city, in the order
	 * getDeclaredFields returns them.
	 */
	public static String[] getDefaultPropertyList(Object row) {
		
		String[] propertyList = BeanProperties.getDefaultPropertyList(row, null, 1, 2);
			
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("getDefaultPropertyList()=");
			for (int i = 0; i < propertyList.length; i++) {
					if (i > 0) {
						sb.append(", ");
					}
					sb.append(propertyList[i]);
			}
			log.debug(sb.toString());
		}
		
		return propertyList;	
	}
	
	private static String[] getDefaultPropertyList(Object row, String prefix, int depth, int maxDepth) {
		
		log.debug("getDefaultPropertyList(Object row=" + row + ", String prefix=" + prefix + ") - start");
		
		String returnStringArray[];
		
		// Past the limit the caller gets null and drops the composite field entirely, so with the
		// limit of 2 a composite found at the second level adds no path at all.
		if (depth > maxDepth) {
			return null;
		}
		
		ArrayList list = new ArrayList();

		// Only fields declared on the row's own runtime class are seen, not inherited ones.
		Field[] privateFields = row.getClass().getDeclaredFields();
		for (int j = 0; j < privateFields.length; j++) {
				String field = privateFields[j].getName();
				if (field.equals("serialVersionUID")) {
					continue;
				}
				// The runtime value, not the declared type, decides the case: a null value counts
				// as simple, so that field is listed by its name instead of being expanded.
				Object subrow = PropertyResolver.getValue(field, row);
				if (!BeanProperties.isCompositeType(subrow)) {
					list.add(field);
				} else {
					String parentPrefix = prefix == null ? field : prefix + '.' + field;
					String sublist[] = BeanProperties.getDefaultPropertyList(subrow, parentPrefix, depth + 1, maxDepth);
					if (sublist != null) {
						for (int i = 0; i < sublist.length; i++) {
							list.add(parentPrefix + '.' + sublist[i]);
						}
					}
				}
		}
		String strings[] = new String[list.size()];
		returnStringArray = (String[])list.toArray(strings);
		
		log.debug("getDefaultPropertyList(Object row=" + row + ", String prefix=" + prefix + ") - end - return value=" + returnStringArray);
		return returnStringArray;
	}
	
	private static boolean isCompositeType(Object value) {
		if (value == null                             ||
			value.getClass().equals(boolean.class)    ||
				value instanceof Boolean                  ||
			value.getClass().equals(byte.class)       ||
				value instanceof Byte                     ||
			value.getClass().equals(char.class)       ||
				value instanceof Character                ||
			value.getClass().equals(double.class)     ||
				value instanceof Double                   ||
			value.getClass().equals(float.class)      ||
				value instanceof Float                    ||
			value.getClass().equals(int.class)        ||
				value instanceof Integer                  ||
			value.getClass().equals(long.class)       ||
				value instanceof Long                     ||
			value.getClass().equals(short.class)      ||
				value instanceof Short                    ||
				value instanceof String					  ||
				value instanceof Date                     ||
				value instanceof java.sql.Date    		  ||	
				value instanceof Time    				  ||	
				value instanceof Timestamp                ||
				value instanceof BigDecimal) {
			return false;
		} else {
			return true;
		}
	}

}
