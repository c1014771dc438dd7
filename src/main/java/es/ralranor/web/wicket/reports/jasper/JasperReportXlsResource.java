/*
 * Gives the XLS variant of the Jasper download resource. Before filling, it turns pagination off,
 * and it exports through a JRXlsExporter configured for spreadsheet output.
 */
package es.ralranor.web.wicket.reports.jasper;

import es.ralranor.web.wicket.reports.SerializableProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;

public class JasperReportXlsResource extends AbstractJasperReportResource {

	private static final long serialVersionUID = 3288479418874196545L;

	public JasperReportXlsResource(final JasperReportModel jasperReportModel, final SerializableProvider<?> dataSourceProvider, final Map params, final Locale locale, final String fileName) {
		super(jasperReportModel, dataSourceProvider, params, locale, fileName);
	}
	
	
	@Override
	public String getReportContentType() {
		return "application/octet-stream";
	}

	@Override
	protected void configureJasperReport(final JasperReport jasperReport, final HashMap parameters) {
		// Pagination is ignored, so the report fills as one continuous sheet instead of being cut
		// into pages.
		parameters.put(JRParameter.IS_IGNORE_PAGINATION, Boolean.TRUE);
	}
	
	@Override
	protected Exporter createExporter() {
		SimpleXlsReportConfiguration configuration = new SimpleXlsReportConfiguration();
        // Cell types are detected from the values, so numbers stay numeric in the sheet, and the
        // forced white page background is turned off.
        configuration.setDetectCellType(true);
        configuration.setWhitePageBackground(false);
        
		JRXlsExporter exporter = new JRXlsExporter();
		exporter.setConfiguration(configuration);
		return exporter;
	}

}
