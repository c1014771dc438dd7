/*
 * Loads a JasperReport from a URL through load(): a .jrxml source is compiled, and anything else
 * is read as a compiled report object. The loaded report's own properties and parameter properties
 * then give the title, the parameters a user can fill in, and the exporters the report accepts.
 * createResource turns an exporter name into the matching PDF, XLS or HTML download resource,
 * named after the report title.
 */
package es.ralranor.web.wicket.reports.jasper;

import es.ralranor.utils.Args;
import es.ralranor.utils.Assert;
import es.ralranor.web.wicket.reports.AbstractReportModel;
import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.ReportParameter;
import es.ralranor.web.wicket.reports.SerializableProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.wicket.Resource;

public class JasperReportModel extends AbstractReportModel<JasperReport> implements ReportModel<JasperReport> {
	/**
	 * Property keys read from each parameter's property map; a parameter is offered to the user
	 * only when its PARAMETER_LABEL property is set.
	 */
	private static final String PARAMETER_LABEL = "PARAMETER_LABEL";
	private static final String PARAMETER_TYPE = "PARAMETER_TYPE";
	private static final String PARAMETER_DEFAULT_VALUE = "PARAMETER_DEFAULT_VALUE";
	private static final String PARAMETER_OPTIONAL = "PARAMETER_OPTIONAL";
	
	private final URL url;

	private static final long serialVersionUID = -1295439608764530899L;

	
	public JasperReportModel(final URL url) {
		Args.requireNonNull(url, "url");
		this.url = url;
	}
	
	public JasperReportModel(final String resourceName) {
		Args.requireNonNull(resourceName, "resourceName");
		// Resolved through the thread's context class loader; if it is not found, Assert fails
		// with a message that names the resource.
		URL resource = Thread.currentThread().getContextClassLoader().getResource(resourceName);
		this.url = Assert.requireNonNull(resource, "Cannot load report resource '%s'", resourceName);
	}
	
	
	public URL getUrl() {
		return url;
	}
	
	
	@Override
	protected JasperReport load() {
		try {
			// Chooses by path suffix: "reports/sales.jrxml" is compiled from source, while any
			// other path is loaded as an already compiled object.
			if(url.getPath().endsWith(".jrxml")) {
				try(InputStream inputStream = url.openStream()) {
					return JasperCompileManager.compileReport(inputStream);
				}
			} else {
				return (JasperReport) JRLoader.loadObject(url);
			}
		} catch (JRException | IOException e) {
			// Checked JRException and IOException are wrapped as unchecked, so a load failure
			// surfaces at the first getObject call.
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Devuelve el nombre del informe.
	 */
	@Override
	public String getReportTitle() {
		JasperReport jasperReport = getObject();
		// The report's internal name serves as the title, and createResource also uses it as the
		// base of the download file name.
		return jasperReport.getName();
	}


	/**
	 * Si el informe puede parametrizarse, este método devuelve la lista de los campos que podrán ser
	 * rellenados por el usuario antes de realizar el filtro. Esto nos sirve para generar
	 * el formulario.
	 */
	@Override
	public LinkedList<ReportParameter> getParameters() {
		JasperReport jasperReport = getObject();
		LinkedList<ReportParameter> parameters = new LinkedList<ReportParameter>();
		// Keeps the report's parameter order; parameters without a label are skipped, so they
		// never reach the form.
		for(JRParameter jrParameter : jasperReport.getParameters()) {
			String name = jrParameter.getName();

			JRPropertiesMap properties = jrParameter.getPropertiesMap();
			String label = properties.getProperty(PARAMETER_LABEL);
			if(label != null) {
				String type = properties.getProperty(PARAMETER_TYPE);
				String defaultValue = properties.getProperty(PARAMETER_DEFAULT_VALUE);
				// A missing PARAMETER_OPTIONAL property gives false, so parameters are required by
				// default.
				boolean isOptional = getBooleanProperty(properties, PARAMETER_OPTIONAL);
				parameters.add(new ReportParameter(name, label, type, defaultValue, isOptional));
			}
		}
		return parameters;
	}
	
	
	@Override
	public boolean isAcceptedExporter(final String exporter) {
		// DOC_EXPORTER is always rejected, before any report property is read.
		if("DOC_EXPORTER".equals(exporter)) {
			return false;
		}
		JasperReport jasperReport = getObject();
		JRPropertiesMap properties = jasperReport.getPropertiesMap();

		boolean hasSomeExporter = false;
		// Notes whether the report sets any exporter property at all. If none are set, every
		// exporter except DOC_EXPORTER is accepted. If some are set, only exporters whose property
		// parses as true are accepted; with only PDF_EXPORTER=true, XLS_EXPORTER is rejected.
		for(String exporterName : ALL_EXPORTERS) {
			hasSomeExporter = hasSomeExporter || properties.getProperty(exporterName) != null;
		}
		if(!hasSomeExporter) {
			return true;
		}
		return getBooleanProperty(properties, exporter);
	}
	
	
	private boolean getBooleanProperty(final JRPropertiesMap properties, final String propName) {
		String bool = properties.getProperty(propName);
		if(bool != null) {
			// Boolean.parseBoolean returns true only for "true", ignoring case; any other text, or
			// no property, gives false.
			return Boolean.parseBoolean(bool);
		}
		return false;
	}
	

	/**
	 * Crea el {@link Resource} con la implementación apropiada de
	 * {@link AbstractJasperReportResource} en función de si queremos
	 * obtener el resultado en HTML, PDF o XLS.
	 * 
	 * @param dataSourceProvider	Proveedor de ({@link DataSource}|JRDataSource|JRDataSourceProvider)
	 * @param params			Parámetros que le vamos a pasar al informe
	 * @param exporter			Exportador de salida del resultado
	 * @param locale
	 * @return
	 */
	@Override
	public Resource createResource(SerializableProvider dataSourceProvider, final Map params, final String exporter, final Locale locale) {
		// A custom data source provider set on the model takes precedence over the one passed in.
		SerializableProvider sp = getCustomDataSourceProvider() == null ? dataSourceProvider : getCustomDataSourceProvider();
		// Maps the exporter name to a resource type and file extension; for a report named
		// "Sales", "XLS_EXPORTER" gives "Sales.xls", and any unrecognized name falls back to PDF.
		if("PDF_EXPORTER".equals(exporter)) {
			return new JasperReportPdfResource(this, sp, params, locale, getReportTitle() + ".pdf");
		} else
		if("XLS_EXPORTER".equals(exporter)) {
			return new JasperReportXlsResource(this, sp, params, locale, getReportTitle() + ".xls");
		} else 
		if("HTML_EXPORTER".equals(exporter)) {
			return new JasperReportHtmlResource(this, sp, params, locale, getReportTitle() + ".html");
		} else {
			return new JasperReportPdfResource(this, sp, params, locale, getReportTitle() + ".pdf");
		}
	}

}
