/*
 * Checks that beans and single values round-trip through Wicket PageParameters using
 * PageParametersConverter. Parameter names and value converters for a field are registered through
 * static calls keyed by class and field name, before forClass builds the converter. Nested beans
 * are converted too, as the Holder case shows.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;

import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;
import es.ralranor.web.wicket.pageparameters.impl.ListPageParameterPerItem;
import es.ralranor.web.wicket.pageparameters.impl.ListPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.impl.PageParametersConverter;
import es.ralranor.web.wicket.pageparameters.impl.SinglePageParameter;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.wicket.PageParameters;
import org.junit.Test;

public class PageParametersConverterTest {

	/**
	 * Bean read and written through its getter and setter pairs.
	 */
	public static class Filter {
		private String name;
		private Integer year;
		private Date from;
		private Boolean active;
		private List<Integer> ids;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getYear() { return year; }
		public void setYear(Integer year) { this.year = year; }
		public Date getFrom() { return from; }
		public void setFrom(Date from) { this.from = from; }
		public Boolean getActive() { return active; }
		public void setActive(Boolean active) { this.active = active; }
		public List<Integer> getIds() { return ids; }
		public void setIds(List<Integer> ids) { this.ids = ids; }
	}

	public static class Holder {
		private Filter filter;

		public Filter getFilter() { return filter; }
		public void setFilter(Filter filter) { this.filter = filter; }
	}

	@Test
	public void beanRoundTripsThroughPageParameters() {
		final IPageParameterValueConverter<Integer> intConverter = PageParametersConverter.forClassValue(Integer.class);
		// Renames the year parameter to "y"; the list converter then joins the ids with "|".
		PageParametersConverter.setFieldParamName(Filter.class, "year", "y");
		PageParametersConverter.setFieldNameConverter(Filter.class, "ids",
				new ListPageParameterValueConverter<Integer>(intConverter));
		final Filter filter = new Filter();
		filter.setName("Ana");
		filter.setYear(2024);
		filter.setFrom(new GregorianCalendar(2024, 2, 15).getTime());
		filter.setActive(Boolean.TRUE);
		filter.setIds(Arrays.asList(3, 5));

		final IPageParametersConverter<Filter> converter = PageParametersConverter.forClass(Filter.class);
		final PageParameters params = converter.toPageParameters(filter);
		assertEquals("2024", params.getString("y"));
		// The list of 3 and 5 is encoded as "3|5".
		assertEquals("3|5", params.getString("ids"));

		final Filter back = converter.fromPageParameters(params);
		assertEquals("Ana", back.getName());
		assertEquals(Integer.valueOf(2024), back.getYear());
		// The date survives the round trip unchanged.
		assertEquals(filter.getFrom(), back.getFrom());
		assertEquals(Boolean.TRUE, back.getActive());
		assertEquals(Arrays.asList(3, 5), back.getIds());

		// Nested bean: an empty name must come back as an empty string, not null.
		final Filter inner = new Filter();
		inner.setName("");
		inner.setYear(7);
		final Holder holder = new Holder();
		holder.setFilter(inner);
		final IPageParametersConverter<Holder> holderConverter = PageParametersConverter.forClass(Holder.class);
		final Filter innerBack = holderConverter.fromPageParameters(holderConverter.toPageParameters(holder)).getFilter();
		assertEquals("", innerBack.getName());
		assertEquals(Integer.valueOf(7), innerBack.getYear());
	}

	@Test
	public void singleAndPerItemParametersRoundTrip() {
		final SinglePageParameter<Integer> page = new SinglePageParameter<Integer>("page",
				PageParametersConverter.<Integer>forClassValue(Integer.class));
		assertEquals(Integer.valueOf(7), page.fromPageParameters(page.toPageParameters(7)));

		// Uses the single "page" parameter for each item; the unrelated "other" parameter is
		// ignored when reading back.
		final ListPageParameterPerItem<Integer> perItem = new ListPageParameterPerItem<Integer>(page);
		final PageParameters params = perItem.toPageParameters(Arrays.asList(4));
		params.put("other", "x");
		assertEquals(Arrays.asList(4), perItem.fromPageParameters(params));
	}
}
