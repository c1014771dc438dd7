/*
 * Gives the PDF variant of the Jasper download resource. The constructor passes its arguments to
 * the base class, each export gets a new JRPdfExporter, and the content type is a generic binary
 * stream.
 */
package es.ralranor.web.wicket.reports.jasper;

import es.ralranor.web.wicket.reports.SerializableProvider;

import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.export.JRPdfExporter;

public class JasperReportPdfResource extends AbstractJasperReportResource {

	private static final long serialVersionUID = -720946002836441144L;

	public JasperReportPdfResource(final JasperReportModel jasperReportModel, final SerializableProvider<?> dataSourceProvider, final Map params, final Locale locale, final String fileName) {
		super(jasperReportModel, dataSourceProvider, params, locale, fileName);
	}
	
	
	@Override
	public String getReportContentType() {
		return "application/octet-stream";
	}

	@Override
	protected JRPdfExporter createExporter() {
		return new JRPdfExporter();
	}

}
