/*
 * Checks the CSV and XLS exports built from a data provider, the table's export links, direct
 * printing from the form head, and a file-named resource. start builds five items in memory whose
 * fields follow the loop index, so every expected cell can be worked out from i. Each stream is
 * written fully into memory by write and then parsed back.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.ralranor.auth.User;
import es.ralranor.example.ExampleApplication;
import es.ralranor.example.Item;
import es.ralranor.example.ItemService;
import es.ralranor.example.ItemsPage;
import es.ralranor.web.wicket.components.FileNamedWebResource;
import es.ralranor.web.wicket.resource.CSVResourceStream;
import es.ralranor.web.wicket.resource.XLSResourceStream;
import es.ralranor.web.wicket.resource.resolver.IPropertyNameResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.apache.wicket.util.tester.ITestPanelSource;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExportsTest {

	/**
	 * Properties exported, in column order.
	 */
	private static final String[] FIELDS = { "name", "amount", "date", "active" };

	private WicketTester tester;

	private ListDataProvider<Item> provider;

	@Before
	public void start() {
		tester = new WicketTester(new ExampleApplication());
		final List<Item> items = new ArrayList<Item>();
		for (int i = 1; i <= 5; i++) {
			// Item i gets the name Caja "i" with embedded quotes, amount i*1000, day i of the
			// first month, and active true for even i; item 2 thus has 2000 and true.
			items.add(new Item(i, "Caja \"" + i + "\"", i * 1000, new GregorianCalendar(2024, 0, i).getTime(), i % 2 == 0));
		}
		provider = new ListDataProvider<Item>(items);
	}

	@After
	public void destroy() {
		tester.destroy();
	}

	/**
	 * Buffers the whole stream so it can be split or parsed.
	 */
	private static byte[] write(final org.apache.wicket.util.resource.AbstractResourceStreamWriter stream) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		stream.write(out);
		return out.toByteArray();
	}

	@Test
	public void csvQuotesStringsAndConvertsValuesForTheSessionLocale() {
		// The resolver turns each property into its header text; upper-casing makes the header row
		// easy to check.
		final String csv = new String(write(new CSVResourceStream(provider, FIELDS, new IPropertyNameResolver() {
			private static final long serialVersionUID = 1L;

			public String getPropertyName(final String property, final Locale locale) {
				return property.toUpperCase(locale);
			}
		})));
		// A header plus five rows; the pattern accepts both CRLF and LF endings.
		final String[] lines = csv.split("\r?\n");
		assertEquals(6, lines.length);
		assertEquals("NAME,AMOUNT,DATE,ACTIVE", lines[0]);
		// Strings are quoted with inner quotes doubled, 1000 gains a thousands separator, the date
		// is written in short form and false becomes "No", all through locale converters.
		assertEquals("\"Caja \"\"1\"\"\",1.000,1/1/24,No", lines[1]);

		// With null fields every property is exported, starting with idEntity, and the given
		// character separates the columns.
		final String semicolon = new String(write(new CSVResourceStream(provider, null, ';')));
		assertEquals("idEntity;name;amount;date;active", semicolon.split("\r?\n")[0]);
	}

	@Test
	public void xlsWritesTypedCellsUnderADecoratedHeader() throws IOException {
		final HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(write(new XLSResourceStream(provider,
				FIELDS, (String[]) null))));
		final HSSFSheet sheet = workbook.getSheet("Hoja1");
		// getLastRowNum is zero-based, so 5 means a header row plus five data rows.
		assertEquals(5, sheet.getLastRowNum());
		assertEquals("date", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals(FillPatternType.SOLID_FOREGROUND, sheet.getRow(0).getCell(0).getCellStyle().getFillPattern());
		// Row 2 is the second item, under the header at row 0.
		final HSSFRow row = sheet.getRow(2);
		assertEquals("Caja \"2\"", row.getCell(0).getStringCellValue());
		assertEquals(2000d, row.getCell(1).getNumericCellValue(), 0);
		assertTrue(DateUtil.isCellDateFormatted(row.getCell(2)));
		assertEquals(new GregorianCalendar(2024, 0, 2).getTime(), row.getCell(2).getDateCellValue());
		assertEquals(CellType.BOOLEAN, row.getCell(3).getCellType());
		assertTrue(row.getCell(3).getBooleanCellValue());

		final HSSFWorkbook empty = new HSSFWorkbook(new ByteArrayInputStream(write(new XLSResourceStream(
				new ListDataProvider<Item>(Collections.<Item>emptyList()), FIELDS, (String[]) null))));
		// An empty provider yields a sheet with no rows at all, not even the header.
		assertEquals(0, empty.getSheet("Hoja1").getPhysicalNumberOfRows());
	}

	@Test
	public void tableExportLinksDownloadItsRows() throws IOException {
		// Five items, so the exported sheet's last data row is 5.
		ItemService.reset(5);
		ApplicationTest.signInAs(tester, new User("ana", "Ana").addRole(ExampleApplication.ADMIN, null));
		tester.startPage(ItemsPage.class);
		tester.clickLink("items:exportXLS");
		assertTrue(tester.getServletResponse().getHeader("Content-Disposition").contains("export.xls"));
		final HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(tester.getServletResponse().getBinaryContent()));
		assertEquals("Elemento 5", workbook.getSheet("Hoja1").getRow(5).getCell(1).getStringCellValue());

		tester.startPage(ItemsPage.class);
		tester.clickLink("items:exportCSV");
		assertTrue(tester.getServletResponse().getHeader("Content-Disposition").contains("export.csv"));
		assertTrue(tester.getServletResponse().getDocument().contains("\"Elemento 3\""));
	}

	/** Cabecera de formulario cuyo enlace de impresión descarga el texto dado */
	static ITestPanelSource printDirect(final String text) {
		return new ITestPanelSource() {
			private static final long serialVersionUID = 1L;

			public Panel getTestPanel(final String panelId) {
				return new es.ralranor.web.wicket.components.panel.FormHeadPanel(panelId, "Informe",
						new es.ralranor.web.wicket.components.panel.FormHeadPanel.FormHeadSettings().setPrintDirect(true)) {
					private static final long serialVersionUID = 1L;

					@Override
					protected IResourceStream onPrintResourceStream() {
						// A null stream stands for nothing to print; the test then expects no
						// attachment header and the panel still rendered.
						return text == null ? null : new StringResourceStream(text);
					}

					@Override
					protected String onSetPrintName() {
						// Name carried in the Content-Disposition header of the download.
						return "ficha.txt";
					}
				};
			}
		};
	}

	@Test
	public void exportLinkAndFileNamedResourceDownloadAsAttachments() {
		tester.startPanel(printDirect("contenido"));
		tester.clickLink("panel:printLink");
		assertEquals("contenido", tester.getServletResponse().getDocument());
		assertTrue(tester.getServletResponse().getHeader("Content-Disposition").contains("ficha.txt"));
		tester.startPanel(printDirect(null));
		tester.clickLink("panel:printLink");
		assertNull(tester.getServletResponse().getHeader("Content-Disposition"));
		tester.assertLabel("panel:formMode", "Informe");


		final FileNamedWebResource resource = new FileNamedWebResource("datos.csv") {
			private static final long serialVersionUID = 1L;

			@Override
			public IResourceStream getResourceStream() {
				return new StringResourceStream("a,b");
			}
		};
		// The resource is attached to no page, so a request cycle is set up by hand.
		// onResourceRequested sets the target, respond writes it, and the response is closed
		// before its document is read.
		tester.setupRequestAndResponse();
		final RequestCycle cycle = tester.createRequestCycle();
		resource.onResourceRequested();
		cycle.getRequestTarget().respond(cycle);
		cycle.getResponse().close();
		assertEquals("a,b", tester.getServletResponse().getDocument());
		assertTrue(tester.getServletResponse().getHeader("Content-Disposition").contains("datos.csv"));
	}
}
