/*
 * Unit tests for three helpers: a model over one key of a map, the default list of bean
 * properties, and the conversion of page parameters into a query string.
 */
package es.ralranor.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.ralranor.web.wicket.util.BeanProperties;
import es.ralranor.web.wicket.util.Models;
import es.ralranor.web.wicket.util.WicketWeb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.PageParameters;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.junit.Test;

public class UtilitiesTest {

	public static class Address implements Serializable {
		private static final long serialVersionUID = 1L;
		private String city = "Lugo";
		public String getCity() { return city; }
	}

	/**
	 * Getters in the order name, age, address; the expected list follows that order and flattens
	 * the nested Address into address.city.
	 */
	public static class Person implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name = "Ana";
		private Integer age = 30;
		private Address address = new Address();
		public String getName() { return name; }
		public Integer getAge() { return age; }
		public Address getAddress() { return address; }
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mapValueModelReadsAndWritesTheKey() {
		final Map<String, Object> map = new HashMap<String, Object>();
		// An absent key reads as null, and setObject writes into the same map object the test
		// holds.
		final IModel model = Models.getModelOfMapValueByMapKey(new Model((Serializable) map), "k");
		assertNull(model.getObject());
		model.setObject("v");
		assertEquals("v", map.get("k"));
		assertEquals("v", model.getObject());
	}

	@Test
	public void defaultPropertyListWalksNestedBeans() {
		assertArrayEquals(new String[] { "name", "age", "address.city" },
				BeanProperties.getDefaultPropertyList(new Person()));
	}

	@Test
	public void paramsToUrlEncodesEveryValue() {
		assertNull(WicketWeb.paramsToUrl(null));
		final PageParameters params = new PageParameters();
		// Form encoding turns the space into + and & into %26; a multi-valued key is repeated once
		// per value.
		params.put("q", "a b&c");
		params.put("id", new String[] { "1", "2" });
		final String url = WicketWeb.paramsToUrl(params);
		// The order of keys in PageParameters is not fixed, so either order is accepted.
		assertEquals(url.startsWith("q") ? "q=a+b%26c&id=1&id=2" : "id=1&id=2&q=a+b%26c", url);
	}
}
