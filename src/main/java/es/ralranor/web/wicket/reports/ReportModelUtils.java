package es.ralranor.web.wicket.reports;

import java.util.Map;

import org.apache.wicket.markup.html.form.FormComponent;

public class ReportModelUtils {

	/**
	 * Scans linearly and returns the form component of the first parameter whose name equals the
	 * given one, or null if none does; the cast to FormComponent<T> is unchecked.
	 */
	public static <T> FormComponent<T> find(String name,
			Map<ReportParameter, FormComponent<?>> formComponents) {
		for (Map.Entry<ReportParameter, FormComponent<?>> entry : formComponents
				.entrySet()) {
			ReportParameter parameter = entry.getKey();
			if (parameter.getName().equals(name)) {
				return (FormComponent<T>) entry.getValue();
			}
		}
		return null;
	}
}
