/*
 * Builds a one-sheet Excel workbook in the binary .xls format from the items of an IDataProvider
 * and writes it to the response. build() reads the provider in pages of 20 and fills in property
 * expressions and header labels from the first item when they were not given. It writes a header
 * row once, then one row per item, with cells made by CellFactory from both the raw value and its
 * converted text. The ISheetDecorator styles the header and columns when the header is made, then
 * the whole filled range at the end.
 */
package es.ralranor.web.wicket.resource;

import es.ralranor.web.wicket.resource.resolver.BasicPropertyNameResolver;
import es.ralranor.web.wicket.resource.resolver.IPropertyNameResolver;
import es.ralranor.web.wicket.resource.xls.CellFactory;
import es.ralranor.web.wicket.resource.xls.decorator.ISheetDecorator;
import es.ralranor.web.wicket.resource.xls.decorator.decorators.TableSheetDecorator;
import es.ralranor.web.wicket.util.BeanProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.wicket.Application;
import org.apache.wicket.Session;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.lang.PropertyResolver;
import org.apache.wicket.util.resource.AbstractResourceStreamWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stream con datos en formato XLS.
 */
public class XLSResourceStream extends AbstractResourceStreamWriter
{

    private final static Logger log = LoggerFactory.getLogger(XLSResourceStream.class);
    private static final long serialVersionUID = 1L;

    private final IDataProvider<?> dataProvider;
    private IPropertyNameResolver propertyNameResolver;

    /**
     * Property expressions, one per column. When null, build() takes them from the first item,
     * only in a local copy, so they are worked out again on each write().
     */
    private String[] fieldProperties;
    /**
     * Header labels matched to fieldProperties by index. When null, they are built through the
     * resolver during each build().
     */
    private String[] fieldNames;

    /**
     * Styling strategy, replaceable through the setter before write().
     */
    private ISheetDecorator sheetDecorator = new TableSheetDecorator();

    public XLSResourceStream(IDataProvider<?> dataProvider)
    {
        // The casts choose the String[] overload, because a bare null third argument would match
        // both three-argument constructors and not compile.
        this(dataProvider, (String[]) null, (String[]) null);
    }

    public XLSResourceStream(IDataProvider<?> dataProvider, String[] fieldProperties,
                    IPropertyNameResolver resolver)
    {
        // Names stay null so that the labels come from the resolver set on the next line.
        this(dataProvider, fieldProperties, (String[]) null);
        this.setPropertyNameResolver(resolver);
    }

    public XLSResourceStream(IDataProvider<?> dataProvider, String[] fieldProperties, String[] fieldNames)
    {
        this.dataProvider = dataProvider;
        this.fieldProperties = fieldProperties;
        this.fieldNames = fieldNames;
        this.propertyNameResolver = new BasicPropertyNameResolver();
        setLocale(Session.get().getLocale());
    }

    @Override
    public String getContentType()
    {
        return "application/octet-stream";
    }

    @Override
    public void write(OutputStream output)
    {
        final int PAGE_SIZE = 20; // TODO protected?

        try
        {
            build(dataProvider, fieldProperties, fieldNames, PAGE_SIZE, output);
        }
        catch (IOException e)
        {
            // IOException from building or writing the workbook is rethrown unchecked, because
            // this write() declares no checked exceptions.
            throw new WicketRuntimeException(e);
        }
    }


    private void build(final IDataProvider<?> dataProvider, String[] fieldProperties,
                    String[] fieldNames, final int pageSize, final OutputStream outputStream) throws IOException
    {
        boolean headerWrited = false;

        // Create working book and sheet
        final HSSFWorkbook wb = new HSSFWorkbook();
        final HSSFSheet sheet = wb.createSheet("Hoja1");
        // Index of the next free row. The header takes row 0, so data starts at row 1.
        int rowCount = 0;

        final CellFactory cellFactory = new CellFactory(wb, getLocale());

        // Same paging as the CSV stream: a size of 45 reads offsets 0, 20 and 40.
        for (int i = 0; (i * pageSize) < dataProvider.size(); i++)
        {
            final Iterator<?> it = dataProvider.iterator((i * pageSize), pageSize);
            while (it.hasNext())
            {
                Object data = it.next();

                if (fieldProperties == null) // TODO Puede llevar a inconsistencias que no nos interesan cuando una
                                             // campo es la misma clase que el objeto root
                    fieldProperties = BeanProperties.getDefaultPropertyList(data);

                if (fieldNames == null)
                {
                    // Labels are resolved once per build, from the first item's property list,
                    // with the captured locale.
                    fieldNames = new String[fieldProperties.length];
                    for (short j = 0; j < (fieldProperties.length); j++)
                    {
                        fieldNames[j] = this.getPropertyNameResolver().getPropertyName(fieldProperties[j],
                                        getLocale());
                    }
                }


                if (!headerWrited)
                {
                    HSSFRow row = sheet.createRow(rowCount++);
                    for (short j = 0; j < (fieldProperties.length); j++)
                    {
                        cellFactory.createCell(row, j, fieldNames[j]);
                    }
                    // The header row is 0, and columns run from 0 to n-1. For example, 5
                    // properties give columns 0 to 4.
                    sheetDecorator.decorateHeaderCellStyle(wb, sheet, 0, 0, fieldProperties.length - 1);
                    sheetDecorator.decorateDefaultColumnStyle(wb, sheet, 0, fieldProperties.length - 1);

                    headerWrited = true;
                }

                HSSFRow row = sheet.createRow(rowCount++);

                for (short j = 0; j < (fieldProperties.length); j++)
                {

                    Object value;
                    try
                    {
                        value = PropertyResolver.getValue(fieldProperties[j], data);
                    }
                    catch (Exception e)
                    {
                        log.warn("Exception while getting value of proerty " + fieldProperties[j] + ", data=" + data,
                                        e);
                        // A property that fails to read becomes an empty string cell instead of
                        // stopping the export.
                        value = "";
                    }

                    // CellFactory gets both the raw value and its locale text.
                    cellFactory.createCell(row, j, value, value2String(value));
                }
            }
        }

        // Sin datos no hay nada que decorar
        if (headerWrited)
            sheetDecorator.decorate(wb, sheet, 0, rowCount - 1, 0, fieldProperties.length - 1);

        // The final decorate covers rows 0 to rowCount-1, so a header plus 45 items gives rows 0
        // to 45. It is skipped when there are no items, and the workbook is still written with one
        // empty sheet.
        wb.write(outputStream);
    }


    /**
     * Null becomes empty text. Otherwise, the application converter for the value's runtime class
     * formats it in the captured locale.
     */
    private String value2String(Object value)
    {
        // Convertir a String
        String stringValue = null;
        if (value != null)
        {
            final IConverter convert = getConverter(value);
            stringValue = convert.convertToString(value, getLocale());
        } else
            stringValue = "";
        return stringValue;
    }

    public IPropertyNameResolver getPropertyNameResolver()
    {
        return propertyNameResolver;
    }

    public void setPropertyNameResolver(IPropertyNameResolver propertyNameResolver)
    {
        this.propertyNameResolver = propertyNameResolver;
    }

    public ISheetDecorator getSheetDecorator()
    {
        return sheetDecorator;
    }

    /**
     * Used both when the header is written and for the final decorate, so replace it before
     * write().
     */
    public void setSheetDecorator(ISheetDecorator sheetDecorator)
    {
        this.sheetDecorator = sheetDecorator;
    }

    private IConverter getConverter(final Object value)
    {
        // Requires a Wicket Application bound to the thread that runs write().
        return Application.get().getConverterLocator().getConverter(value.getClass());
    }


}
