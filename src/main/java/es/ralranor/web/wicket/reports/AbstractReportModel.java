/*
 * Base ReportModel built on Wicket's LoadableDetachableModel that supplies defaults: no custom
 * data source, form validator or parameter processor, and no extra parameters for the report
 * download URL. Subclasses still provide the loading, title, parameters, exporter acceptance and
 * resource creation.
 */
package es.ralranor.web.wicket.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.model.LoadableDetachableModel;

public abstract class AbstractReportModel<T> extends LoadableDetachableModel<T> implements ReportModel<T> {
	
	private static final long serialVersionUID = 3072192159478636747L;

	/**
	 * @see es.ralranor.web.wicket.reports.ReportModel#getAcceptableExporters()
	 */
	@Override
	public List<String> getAcceptableExporters() {
		// Keeps the order of ALL_EXPORTERS, filtered by isAcceptedExporter; e.g. accepting only
		// PDF and HTML gives [PDF_EXPORTER, HTML_EXPORTER].
		ArrayList<String> exporters = new ArrayList<String>();
		for(String exporter : ALL_EXPORTERS) {
			if(isAcceptedExporter(exporter)) {
				exporters.add(exporter);
			}
		}
		return exporters; 
	}
	
	/**
	 * @see es.ralranor.web.wicket.reports.ReportModel#getCustomDataSourceProvider()
	 */
	@Override
	public SerializableProvider<?> getCustomDataSourceProvider() {
		// Null means there is no custom provider; per the interface, the caller then uses its
		// default.
		return null;
	}
	
	/**
	 * @see es.ralranor.web.wicket.reports.ReportModel#getCustomFormValidator(java.util.HashMap)
	 */
	@Override
	public IFormValidator getCustomFormValidator(HashMap<ReportParameter, FormComponent<?>> formComponents) {
		return null;
	}
	
	/**
	 * @see es.ralranor.web.wicket.reports.ReportModel#getCustomParameterProcessor()
	 */
	@Override
	public ParameterProcessor getCustomParameterProcessor() {
		return null;
	}

	/**
	 * @see es.ralranor.web.wicket.reports.ReportModel#getWAEventParams()
	 */
	@Override
	public Map<String, String> getWAEventParams() {
		// Returns an immutable empty map, so callers must not add to it.
		return Collections.emptyMap();
	}

}
