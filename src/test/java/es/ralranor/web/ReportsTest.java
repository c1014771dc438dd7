/*
 * Exercises the Jasper-based report module end to end: report models read their title, parameters
 * and formats from .jrxml files, export PDF, XLS and HTML, and are shown through the wizard and
 * the direct-link panels. Data comes either from the H2 database behind DATABASE, filled once in
 * createDatabase, or from NamesDataSource rows built in memory. Each test gets a fresh
 * WicketTester on the example application and destroys it afterwards. The download, pdfText and
 * xlsText helpers turn a generated resource into bytes and then into plain text, so assertions
 * check the rendered content rather than the component markup.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import es.ralranor.example.ExampleApplication;
import es.ralranor.web.analytics.WebAnalyticEvent;
import es.ralranor.web.wicket.reports.DirectoryReportModelListFactory;
import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.ReportModelUtils;
import es.ralranor.web.wicket.reports.ReportModelValidatable;
import es.ralranor.web.wicket.reports.ReportParameter;
import es.ralranor.web.wicket.reports.SerializableProvider;
import es.ralranor.web.wicket.reports.components.MultipleReportLinkPanel;
import es.ralranor.web.wicket.reports.components.ReportParamsPanel;
import es.ralranor.web.wicket.reports.components.ReportWizardPanel;
import es.ralranor.web.wicket.reports.components.SingleReportLinkPanel;
import es.ralranor.web.wicket.reports.jasper.JRDataSourceWithParameters;
import es.ralranor.web.wicket.reports.jasper.JasperReportModel;
import es.ralranor.web.wicket.reports.jasper.JasperWicketResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.wicket.Component;
import org.apache.wicket.Resource;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.WebResource;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.resource.AbstractResourceStreamWriter;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.ITestPanelSource;
import org.apache.wicket.util.tester.WicketTester;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportsTest {

	/**
	 * Spanish locale handed to every export and to the upper-casing factory; it is why dates are
	 * expected day first in the generated text.
	 */
	private static final Locale ES = new Locale("es", "ES");

	/** Base de datos en memoria con los elementos "Alfa" y "Beta" */
	static final SerializableProvider<DataSource> DATABASE = () -> {
		// Each call builds a new data source object, but all of them point at the same named
		// in-memory database.
		final JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
		// without it the ITEMS table filled in createDatabase would vanish before any report
		// opened its own connection.
		dataSource.setURL("jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1");
		return dataSource;
	};

	/** Ventas con una validación propia: el cliente "nadie" no es válido */
	static class SalesReport extends JasperReportModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Loads the sales report from its classpath location, so the same title and parameters as
		 * the plain model in the first test apply.
		 */
		SalesReport() {
			super("es/ralranor/web/Ventas.jrxml");
		}

		/**
		 * Builds a form-level validator that sees the components created for the report
		 * parameters; declaring CLIENTE as dependent means Wicket runs validate only after that
		 * component has converted its input without errors.
		 */
		@Override
		public IFormValidator getCustomFormValidator(final HashMap<ReportParameter, FormComponent<?>> formComponents) {
			return new AbstractFormValidator() {
				private static final long serialVersionUID = 1L;

				public FormComponent<?>[] getDependentFormComponents() {
					return new FormComponent<?>[] { ReportModelUtils.find("CLIENTE", formComponents) };
				}

				public void validate(final org.apache.wicket.markup.html.form.Form<?> form) {
					final FormComponent<String> client = ReportModelUtils.find("CLIENTE", formComponents);
					// The comparison is exact and case-sensitive, so only the literal text nadie
					// is refused; the wizard test submits it to get this message before sending a
					// valid client.
					if ("nadie".equals(client.getConvertedInput())) {
						client.error("Cliente no v\u00e1lido");
					}
				}
			};
		}
	}

	/** Listado que no se puede pedir */
	static class InvalidListReport extends JasperReportModel implements ReportModelValidatable {
		private static final long serialVersionUID = 1L;

		InvalidListReport() {
			super("es/ralranor/web/Listado.jrxml");
		}

		/**
		 * Always refuses, whatever component is passed; the direct-links test relies on this to
		 * find the link of this report disabled.
		 */
		public boolean isValid(final Component model) {
			return false;
		}
	}

	/** Datos en memoria que guardan los parámetros recibidos */
	static class NamesDataSource extends JRMapCollectionDataSource implements JRDataSourceWithParameters {
		/**
		 * Static so a test can read what the last report run passed in; each setParams call
		 * overwrites it, and it keeps its value from one test to the next.
		 */
		static Map<?, ?> received;

		/**
		 * Each name becomes one report row whose only field is NAME, in the given order; no names
		 * gives a report with no rows.
		 */
		NamesDataSource(final String... names) {
			super(rows(names));
		}

		/**
		 * Builds the rows as one-key maps, the shape JRMapCollectionDataSource reads field values
		 * from.
		 */
		private static List<Map<String, ?>> rows(final String... names) {
			final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
			for (final String name : names) {
				rows.add(Collections.singletonMap("NAME", name));
			}
			return rows;
		}

		/**
		 * Keeps the very map it receives rather than a copy, so later changes to that map show
		 * through received.
		 */
		public void setParams(final Map params) {
			received = params;
		}
	}

	/**
	 * Created in start and destroyed in destroy, so no session or page state passes between tests.
	 */
	private WicketTester tester;

	/** Página que busca al construirse un informe que no está */
	public static class OptionalReportPage extends WebPage {
		public OptionalReportPage() {
			// Looks up a report that does not exist while the page is being built; the label shows
			// no hay when the lookup returns null, which the directory test expects instead of an
			// exception.
			add(new Label("found", JasperWicketResource.getWicketResource(ReportsTest.class, "NoExiste.jrxml") == null ? "no hay" : "s\u00ed"));
		}
	}

	@BeforeClass
	public static void createDatabase() throws SQLException {
		// try-with-resources closes the connection; the database itself survives thanks to
		// DB_CLOSE_DELAY.
		try (Connection connection = DATABASE.get().getConnection()) {
			// CREATE IF NOT EXISTS followed by DELETE makes this repeatable in the same JVM, so
			// the table always ends with exactly the two rows Alfa and Beta that the reports
			// check.
			connection.createStatement().execute("CREATE TABLE IF NOT EXISTS ITEMS (NAME VARCHAR(20))");
			connection.createStatement().execute("DELETE FROM ITEMS");
			connection.createStatement().execute("INSERT INTO ITEMS VALUES ('Alfa'), ('Beta')");
		}
	}

	@Before
	public void start() {
		tester = new WicketTester(new ExampleApplication());
	}

	@After
	public void destroy() {
		tester.destroy();
	}

	/**
	 * Writes the whole resource stream into memory; the casts require a WebResource whose stream
	 * is an AbstractResourceStreamWriter, and any other kind of resource fails here with
	 * ClassCastException.
	 */
	static byte[] download(final Resource resource) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		((AbstractResourceStreamWriter) ((WebResource) resource).getResourceStream()).write(out);
		return out.toByteArray();
	}

	static String pdfText(final byte[] pdf) throws IOException {
		// Extracts only the text of the first page, so content that spills onto later pages is not
		// checked.
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	private static String xlsText(final byte[] xls) throws IOException {
		final StringBuilder text = new StringBuilder();
		// Reads only the first sheet; every cell's toString ends with a newline, so contains
		// checks can match a whole cell value.
		for (final Row row : new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0)) {
			for (final Cell cell : row) {
				text.append(cell.toString()).append('\n');
			}
		}
		return text.toString();
	}

	@Test
	public void reportModelReadsItsPropertiesAndExportsToEachFormat() throws IOException {
		final JasperReportModel model = new JasperReportModel("es/ralranor/web/Ventas.jrxml");
		assertEquals("Ventas", model.getReportTitle());
		final List<ReportParameter> parameters = model.getParameters();
		assertEquals(5, parameters.size());
		assertEquals("Cliente", parameters.get(0).getLabel());
		assertEquals("Todos", parameters.get(0).getDefaultValue());
		assertFalse(parameters.get(0).isOptional());
		assertEquals("DATE", parameters.get(1).getType());
		assertTrue(parameters.get(1).isOptional());
		// The list comparison is order-sensitive, so the export formats must come back as PDF, XLS
		// and HTML in that order.
		assertEquals(Arrays.asList(ReportModel.PDF_EXPORTER, ReportModel.XLS_EXPORTER, ReportModel.HTML_EXPORTER),
				model.getAcceptableExporters());

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("CLIENTE", "ACME");
		// Calendar months start at 0, so month 1 is February; the Spanish locale prints the day
		// first, which is why 03/02 is expected below.
		params.put("DESDE", new GregorianCalendar(2024, 1, 3).getTime());
		// Sort clause sent as a parameter; the check that Beta comes before Alfa depends on it.
		params.put("ORDEN", "NAME DESC");
		final String pdf = pdfText(download(model.createResource(DATABASE, params, ReportModel.PDF_EXPORTER, ES)));
		assertTrue(pdf, pdf.contains("Cliente: ACME") && pdf.contains("Desde: 03/02/2024"));
		assertTrue(pdf, pdf.indexOf("Beta") < pdf.indexOf("Alfa"));
		assertTrue(xlsText(download(model.createResource(DATABASE, params, ReportModel.XLS_EXPORTER, ES))).contains("Cliente: ACME"));
		// The HTML export is decoded as UTF-8 before searching its text.
		final String html = new String(download(model.createResource(DATABASE, params, ReportModel.HTML_EXPORTER, ES)), "UTF-8");
		assertTrue(html, html.contains("Cliente: ACME") && html.contains("Alfa"));

		final JasperReportModel list = new JasperReportModel("es/ralranor/web/Listado.jrxml");
		// Listado offers only PDF.
		assertEquals(Arrays.asList(ReportModel.PDF_EXPORTER), list.getAcceptableExporters());
		// Here the provider returns a report data source instead of a JDBC DataSource, so the rows
		// come from memory; because NamesDataSource implements JRDataSourceWithParameters, the
		// same params map reaches setParams, as the next assertion shows through received.
		assertTrue(pdfText(download(list.createResource(() -> new NamesDataSource("Gamma"), params,
				ReportModel.PDF_EXPORTER, ES))).contains("Gamma"));
		assertEquals("ACME", NamesDataSource.received.get("CLIENTE"));
		// Third way to supply data: a JRDataSourceProvider that declares no field support and
		// whose create hands back a one-row source; dispose has nothing to release.
		final SerializableProvider<JRDataSourceProvider> provider = () -> new JRDataSourceProvider() {
			public boolean supportsGetFieldsOperation() {
				return false;
			}

			public JRField[] getFields(final JasperReport report) {
				return null;
			}

			public JRDataSource create(final JasperReport report) {
				return new NamesDataSource("Delta");
			}

			public void dispose(final JRDataSource dataSource) {
			}
		};
		assertTrue(pdfText(download(list.createResource(provider, params, ReportModel.PDF_EXPORTER, ES))).contains("Delta"));
	}

	@Test
	public void directoryGivesOneModelPerReportAndPackageResourcesOpen() throws IOException, JRException {
		// A temporary folder with one compiled .jasper, one .jrxml source and a text file; the
		// factory must give exactly one model per report and skip the text file.
		final File folder = Files.createTempDirectory("reports").toFile();
		JasperCompileManager.compileReportToFile(new File("src/test/java/es/ralranor/web/Listado.jrxml").getPath(),
				new File(folder, "Listado.jasper").getPath());
		Files.copy(new File("src/test/java/es/ralranor/web/Ventas.jrxml").toPath(), new File(folder, "Ventas.jrxml").toPath());
		Files.write(new File(folder, "leeme.txt").toPath(), "texto".getBytes());
		final DirectoryReportModelListFactory factory = new DirectoryReportModelListFactory();
		factory.setFile(folder);
		final List<String> titles = new ArrayList<String>();
		for (final ReportModel<?> report : factory.newInstance()) {
			titles.add(report.getReportTitle());
		}
		// Sorted because the order in which files are listed from a directory is not fixed.
		Collections.sort(titles);
		assertEquals(Arrays.asList("Listado", "Ventas"), titles);

		// Los informes junto a las clases se sirven como recursos de paquete; el que falta da null
		assertTrue(tester.getApplication().getResourceSettings().getPackageResourceGuard().accept(ReportsTest.class, "Listado.jasper"));
		// After the guard check above accepts .jasper files next to the classes, a request and
		// response are created so getWicketResource can be called directly, outside a page render.
		tester.setupRequestAndResponse();
		// The name is resolved relative to the package of ReportsTest, here in its informes
		// subfolder.
		assertNotNull(JasperWicketResource.getWicketResource(ReportsTest.class, "informes/Ventas.jrxml"));
		tester.startPage(OptionalReportPage.class);
		tester.assertRenderedPage(OptionalReportPage.class);
		tester.assertLabel("found", "no hay");
	}

	/**
	 * SalesReport first and the plain Listado second; the wizard test addresses them as reports:0
	 * and reports:1.
	 */
	private static List<ReportModel<?>> reports() {
		return Arrays.<ReportModel<?>>asList(new SalesReport(), new JasperReportModel("es/ralranor/web/Listado.jrxml"));
	}

	@Test
	public void wizardGoesFromTheListToTheParametersToTheFormatsAndBack() throws IOException {
		// Turns the typed text to upper case with the Spanish locale before it reaches the report,
		// so acme typed in the form is printed as Cliente: ACME.
		final ReportParamsPanel.TextFieldParameterFormComponentFactory<String> upperCase = new ReportParamsPanel.TextFieldParameterFormComponentFactory<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getValueForReport(final IModel<String> parameterModel) {
				return parameterModel.getObject().toUpperCase(ES);
			}
		};
		tester.startPanel(new ITestPanelSource() {
			private static final long serialVersionUID = 1L;

			public Panel getTestPanel(final String panelId) {
				return new ReportWizardPanel(panelId, Model.of("Informes"), reports(),
						Arrays.<ReportParamsPanel.ReportParameterFormComponentFactory<?>>asList(upperCase), DATABASE);
			}
		});
		tester.assertLabel("panel:title", "Informes");
		tester.assertInvisible("panel:panel:reports:1:report:reportLinkRef");
		// Clicking Ventas replaces the list with its parameters form, and the title follows the
		// chosen report.
		tester.clickLink("panel:panel:reports:0:report:reportLinkRef");
		tester.assertLabel("panel:title", "Ventas");
		final String parameters = "panel:panel:form:parameters:";
		assertEquals("Todos", tester.getComponentFromLastRenderedPage(parameters + "0:parameterBorder:parameter")
				.getDefaultModelObject());
		// Any date built as the first day of January has day of year 1, so this asserts that the
		// default of parameter 1 falls on the first day of a year; the year itself is not
		// compared.
		assertEquals(new GregorianCalendar(new GregorianCalendar().get(GregorianCalendar.YEAR), 0, 1).get(GregorianCalendar.DAY_OF_YEAR),
				new org.joda.time.DateTime(tester.getComponentFromLastRenderedPage(parameters + "1:parameterBorder:parameter")
						.getDefaultModelObject()).getDayOfYear());

		// Parameter 4 is a drop-down with a single choice, already set to CLIENT.
		final DropDownChoice<?> group = (DropDownChoice<?>) tester.getComponentFromLastRenderedPage(parameters + "4:parameterBorder:parameter");
		assertEquals(1, group.getChoices().size());
		assertEquals("CLIENT", group.getValue());

		FormTester form = tester.newFormTester("panel:panel:form");
		form.setValue("parameters:0:parameterBorder:parameter", "nadie");
		// Triggers the SalesReport validator, so the form stays and shows its message.
		form.submit("submit");
		tester.assertErrorMessages(new String[] { "Cliente no v\u00e1lido" });

		// A FormTester can be submitted only once, so a new one is taken from the re-rendered
		// form.
		form = tester.newFormTester("panel:panel:form");
		form.setValue("parameters:0:parameterBorder:parameter", "acme");
		// Typed day first, as the Spanish locale expects.
		form.setValue("parameters:1:parameterBorder:parameter", "03/02/2024");
		form.select("parameters:2:parameterBorder:parameter", 1);
		// Checkbox value; the PDF must then print Detalle: true.
		form.setValue("parameters:3:parameterBorder:parameter", true);
		form.submit("submit");
		// A valid submit moves on to one link per accepted format, in the same order as
		// getAcceptableExporters.
		tester.assertListView("panel:panel:reports", Arrays.asList(ReportModel.PDF_EXPORTER, ReportModel.XLS_EXPORTER,
				ReportModel.HTML_EXPORTER));
		tester.clickLink("panel:panel:reports:0:linkRef");
		// The PDF link writes the report straight into the response, so its bytes are read from
		// there.
		final String pdf = pdfText(tester.getServletResponse().getBinaryContent());
		assertTrue(pdf, pdf.contains("Cliente: ACME") && pdf.contains("Desde: 03/02/2024") && pdf.contains("Detalle: true"));
		assertTrue(pdf, pdf.indexOf("Beta") < pdf.indexOf("Alfa"));

		// The first back returns to the parameters panel, the second to the report list with the
		// wizard title again.
		tester.newFormTester("panel:panel:form").submit("back");
		tester.assertComponent("panel:panel", ReportParamsPanel.class);
		tester.newFormTester("panel:panel:form").submit("back");
		tester.assertComponent("panel:panel", MultipleReportLinkPanel.class);
		tester.assertLabel("panel:title", "Informes");
	}

	@Test
	public void directLinksDownloadEachFormatWithTheirEventUnlessTheReportIsInvalid() throws IOException {
		final SingleReportLinkPanel.SingleReportLinkPanelSettings settings = new SingleReportLinkPanel.SingleReportLinkPanelSettings();
		// EventName has a single method here, so a lambda supplies the analytics event name.
		settings.setWAEvent((WebAnalyticEvent.EventName) () -> "report_download");
		tester.startPanel(new ITestPanelSource() {
			private static final long serialVersionUID = 1L;

			public Panel getTestPanel(final String panelId) {
				// Listado is valid and InvalidListReport is not; both read from a one-row
				// NamesDataSource, and the empty onLinkClickToParamsPage keeps a click from moving
				// to a parameters page.
				return new MultipleReportLinkPanel(panelId, Arrays.<ReportModel<?>>asList(
						new JasperReportModel("es/ralranor/web/Listado.jrxml"), new InvalidListReport()),
						(SerializableProvider<JRDataSource>) () -> new NamesDataSource("Alfa"), settings) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void onLinkClickToParamsPage(final ReportModel<?> report) {
					}
				};
			}
		});
		tester.assertLabel("panel:reports:0:report:title", "Listado");
		tester.assertLabel("panel:reports:0:report:reports:0:linkRef:linkText", "PDF");
		final String html = tester.getServletResponse().getDocument();
		// The rendered markup must carry the analytics call with the event name from settings and
		// the report title.
		assertTrue(html, html.contains("gtag('event', 'report_download', {'report': 'Listado', 'results': '1'});"));
		// The link of the always-invalid report is rendered but disabled.
		assertFalse(tester.getComponentFromLastRenderedPage("panel:reports:1:report:reports:0:linkRef").isEnabledInHierarchy());
		tester.clickLink("panel:reports:0:report:reports:0:linkRef");
		// The file name in the Content-Disposition header comes from the report title plus the pdf
		// extension.
		assertTrue(tester.getServletResponse().getHeader("Content-Disposition").contains("Listado.pdf"));
		assertTrue(pdfText(tester.getServletResponse().getBinaryContent()).contains("Alfa"));
	}
}
