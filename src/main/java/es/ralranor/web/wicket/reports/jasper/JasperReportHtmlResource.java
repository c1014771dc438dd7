/*
 * Gives the HTML variant of the Jasper download resource. The constructor passes its arguments to
 * the base class, each export gets a new HtmlExporter, and the content type is a generic binary
 * stream.
 */
package es.ralranor.web.wicket.reports.jasper;

import es.ralranor.web.wicket.reports.SerializableProvider;

import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.export.Exporter;

public class JasperReportHtmlResource extends AbstractJasperReportResource {

	private static final long serialVersionUID = 3288479418874196545L;

	public JasperReportHtmlResource(final JasperReportModel jasperReportModel, final SerializableProvider dataSourceProvider, final Map params, final Locale locale, final String fileName) {
		super(jasperReportModel, dataSourceProvider, params, locale, fileName);
	}
	
	
	@Override
	public String getReportContentType() {
		return "application/octet-stream";
	}

	@Override
	protected Exporter createExporter() {
		return new HtmlExporter();
	}

}
