package es.ralranor.web.wicket.reports.jasper;

import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.SerializableProvider;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

import org.apache.wicket.markup.html.WebResource;
import org.apache.wicket.protocol.http.WebResponse;
import org.apache.wicket.util.resource.AbstractResourceStreamWriter;
import org.apache.wicket.util.resource.IResourceStream;

/**
 * Fills a Jasper report on every request and streams it through the exporter a subclass creates,
 * sent as an attachment named fileName.
 */
public abstract class AbstractJasperReportResource extends WebResource {
	private final JasperReportModel jasperReportModel;
	private SerializableProvider<?> dataSourceProvider;
	private final Map params;
	private final Locale locale;
	private final String fileName;

	private static final long serialVersionUID = 3963071538090597481L;

	
	public AbstractJasperReportResource(final JasperReportModel jasperReportModel, final SerializableProvider<?> dataSourceProvider, final Map params, final Locale locale, final String fileName) {
		this.jasperReportModel = jasperReportModel;
		this.dataSourceProvider = dataSourceProvider;
		this.params = params;
		this.locale = locale;
		this.fileName = fileName;
		// Not cacheable, so each request fills the report again from current data.
		setCacheable(false);
	}
	
	
	public JasperReportModel getJasperReportModel() {
		return jasperReportModel;
	}
	
	public Map getParams() {
		return params;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	
	@Override
	public IResourceStream getResourceStream() {
		return new AbstractResourceStreamWriter() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getContentType() {
				return AbstractJasperReportResource.this.getReportContentType();
			}

			@Override
			public void write(OutputStream output) {
				try {
					JasperReport jasperReport = jasperReportModel.getObject();
					
					// Works on a copy, so the locale and per-run changes never reach the params
					// map this resource keeps; every request starts from the same values.
					HashMap parameters = new HashMap(params);
					// The locale is set first, so configureJasperReport or the parameter processor
					// can still override it.
					parameters.put(JRParameter.REPORT_LOCALE, locale);
					configureJasperReport(jasperReport, parameters);
					
					// The processor runs after the subclass configuration and sees its entries,
					// e.g. the XLS pagination flag.
					ReportModel.ParameterProcessor parameterProcessor = jasperReportModel.getCustomParameterProcessor();
					if(parameterProcessor != null) {
						parameterProcessor.process(parameters);
					}
					
					JasperPrint jasperPrint = null;

					// The object's type decides the fill: a DataSource lends a connection, a
					// JRDataSource is used directly, a JRDataSourceProvider creates a source. The
					// checks are not exclusive; an object of several types is filled once per
					// match and the last result is exported.
					Object dataSourceObject = dataSourceProvider.get();
					if(dataSourceObject instanceof DataSource) {
						DataSource dataSource = (DataSource) dataSourceObject;
						jasperPrint = fillReport(jasperReport, parameters, dataSource);					
					}	
					if(dataSourceObject instanceof JRDataSource) {
						JRDataSource jrDataSource = (JRDataSource) dataSourceObject;
						jasperPrint = fillReport(jasperReport, parameters, jrDataSource);					
					}	
					if(dataSourceObject instanceof JRDataSourceProvider) {
						JRDataSourceProvider jrDataSourceProvider = (JRDataSourceProvider) dataSourceObject;
						JRDataSource jrDataSource = jrDataSourceProvider.create(jasperReport);
						// Dispose runs in finally so the created source is released even when
						// filling throws.
						try {
							jasperPrint = fillReport(jasperReport, parameters, jrDataSource);					
						} finally {
							jrDataSourceProvider.dispose(jrDataSource);
						}
					}

					exportReport(jasperPrint, output);
				} catch(JRException | SQLException e) {
					// Wrapped unchecked because write declares no checked exceptions.
					throw new RuntimeException(e);
				}
			}
			
			
			private JasperPrint fillReport(final JasperReport jasperReport, final HashMap parameters, final DataSource dataSource) throws JRException, SQLException {
				// The connection is closed right after filling; export works from the filled
				// JasperPrint only.
				try(Connection connection = dataSource.getConnection()) {
					return JasperFillManager.fillReport(jasperReport, parameters, connection);
				}
			}
	
			private JasperPrint fillReport(final JasperReport jasperReport, final HashMap parameters, final JRDataSource jrDataSource) throws JRException {
				// Only sources implementing JRDataSourceWithParameters receive the parameter map,
				// and they get it before the fill reads any record.
				if(jrDataSource instanceof JRDataSourceWithParameters) {
					JRDataSourceWithParameters jrwp = (JRDataSourceWithParameters) jrDataSource;
					jrwp.setParams(parameters);
				}
				return JasperFillManager.fillReport(jasperReport, parameters, jrDataSource);
			}
			
		};
	}

	
	/**
	 * Pone el header para forzar la descarga de lo obtenido
	 */
	@Override
	protected void setHeaders(WebResponse reponse) {
		super.setHeaders(reponse);
		// The attachment header makes browsers download the file instead of displaying it.
		reponse.setAttachmentHeader(fileName);
	}
	
	protected abstract String getReportContentType();

	
	/**
	 * En este método se accede a {@link JasperReport} y campos y propiedades que se puedan
	 * querer cambiar en cada ejecución. Si necesitamos acceder a cualquiera de estos
	 * elementos tales como el {@link JRDesignQuery} habrá que obtener una instancia de
	 * de {@link JasperDesign} que se puede obtener así:<br/>
	 * <code>
	 * 	String reportName = "path/to/report.jrxml";<br/>
	 * 	JasperDesign jasperDesign = JRXmlLoader.load(reportName);<br/>
	 * </code>
	 * y ahora con este jasperDesign podrás modificar lo que quieras y crear un nuevo
	 * {@link JasperReport} así:<br/>
	 * <code>
	 * 	JasperReport jasperReport JasperCompileManager.compileReport(jasperDesign);
	 * </code>
	 * 
	 * @param jasperReport		Apunta al modelo apra el informe que contiene el recurso
	 * @param parameters		Es una instancia mutable con los parámetros que tendrá el informe
	 */
	protected void configureJasperReport(final JasperReport jasperReport, final HashMap parameters) {
		// Nothing to do by default
	}

	/**
	 * createExporter is called on every export, so no exporter instance is shared between
	 * requests.
	 */
	protected void exportReport(final JasperPrint jasperPrint, final OutputStream output) throws JRException {
		Exporter exporter = createExporter();
		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
		// HtmlExporter writes through an HtmlExporterOutput; the other exporters take the plain stream
		exporter.setExporterOutput(exporter instanceof HtmlExporter ? new SimpleHtmlExporterOutput(output)
				: new SimpleOutputStreamExporterOutput(output));
		exporter.exportReport();
	}
	

	protected abstract Exporter createExporter();

}
