/*
 * Writes the items of a Wicket IDataProvider to the response as separated text: one header line,
 * then one line per item. write() wraps the output in a PrintStream and calls build(), which reads
 * the provider in pages of 20, takes the field list from the first item when none was given,
 * writes the header once and then each row. Header labels come from the property name resolver,
 * and cell text comes from Wicket's PropertyResolver and the application's converters. Both use
 * the locale taken from the session when the stream is built.
 */
package es.ralranor.web.wicket.resource;

import es.ralranor.web.wicket.resource.resolver.BasicPropertyNameResolver;
import es.ralranor.web.wicket.resource.resolver.IPropertyNameResolver;
import es.ralranor.web.wicket.util.BeanProperties;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;

import org.apache.wicket.Application;
import org.apache.wicket.Session;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.lang.PropertyResolver;
import org.apache.wicket.util.resource.AbstractResourceStreamWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stream con datos en formato CSV.
 */
public class CSVResourceStream extends AbstractResourceStreamWriter
{

    private final static Logger log = LoggerFactory.getLogger(CSVResourceStream.class);
    private static final long serialVersionUID = 1L;

    /**
     * Source of the rows, read in pages. size() is called again on every pass of the paging loop.
     */
    private final IDataProvider<?> dataProvider;
    /**
     * Turns property expressions into header labels. The main constructor sets a
     * BasicPropertyNameResolver, and the setter can replace it at any time before write().
     */
    private IPropertyNameResolver propertyNameResolver;

    /**
     * Separates values on each line, and any value whose text contains it is put in quotes.
     */
    final char valueSep;
    /**
     * Property expressions, one per column. When null, build() takes them from the first row, but
     * only in a local copy, so this stays null and the list is worked out again on each write().
     */
    private String[] fieldNames; // TODO use resource keys?


    public CSVResourceStream(IDataProvider<?> dataProvider)
    {
        // Uses no field list and a comma separator.
        this(dataProvider, null, ',');
    }

    public CSVResourceStream(IDataProvider<?> dataProvider, char valueSep)
    {
        this(dataProvider, null, valueSep);
    }

    /**
     * TODO poco intuitivo fields: lista de propiedades que conforman la cabecera
     * @param dataProvider proveedor de datos
     * @param fields lista de nombres de propiedad de los objetos para generar csv
     */
    public CSVResourceStream(IDataProvider<?> dataProvider, String[] fields)
    {
        this(dataProvider, fields, ',');
    }

    public CSVResourceStream(IDataProvider<?> dataProvider, String[] fields, IPropertyNameResolver resolver)
    {
        this(dataProvider, fields, ',');
        // Replaces the default resolver that the delegated constructor set.
        this.setPropertyNameResolver(resolver);
    }

    public CSVResourceStream(IDataProvider<?> dataProvider, String[] fields, char valueSep)
    {
        this.dataProvider = dataProvider;
        this.fieldNames = fields;
        this.valueSep = valueSep;
        this.propertyNameResolver = new BasicPropertyNameResolver();
        // The locale is fixed here from the current session and is used later for labels and
        // conversion, even if write() runs in another request.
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
        PrintStream printStream = new PrintStream(output);
        // The separator is passed as a one-character String because build() prints it and searches
        // for it in converted text with indexOf.
        build(dataProvider, fieldNames, String.valueOf(valueSep), PAGE_SIZE, printStream);
    }


    private void build(final IDataProvider<?> dataProvider, String[] fields, final String valueSep,
                    final int pageSize, final PrintStream printStream)
    {
        // An empty provider never sets this, so it writes nothing at all, not even the header.
        boolean headerWrited = false;

        // Pages run while their start offset is below the size. For example, a size of 45 gives
        // offsets 0, 20 and 40, and the last page returns 5 items.
        for (int i = 0; (i * pageSize) < dataProvider.size(); i++)
        {
            final Iterator<?> it = dataProvider.iterator((i * pageSize), pageSize);
            while (it.hasNext())
            {
                Object row = it.next();

                if (fields == null) // TODO Puede llevar a inconsistencias que no nos interesan cuando una campo
                    // es la misma clase que el objeto root
                {
                    // The list comes from the first row only, and every later row, even one of
                    // another class, is read with the same expressions.
                    fields = BeanProperties.getDefaultPropertyList(row);
                }

                if (!headerWrited)
                {
                    buildCSVHeader(valueSep, row, fields, printStream);
                    headerWrited = true;
                }

                buildCSVRow(valueSep, row, fields, printStream);
            }
        }

    }

    private void buildCSVHeader(final String valueSep, final Object row, final String[] fields,
                    final PrintStream printStream)
    {
        for (int j = 0; j < fields.length; j++)
        {
            if (j > 0)
            {
                printStream.print(valueSep);
            }
            // Labels are printed exactly as the resolver returns them, without the quoting and
            // escaping that values get.
            String fieldHeader = getPropertyNameResolver().getPropertyName(fields[j], getLocale());
            printStream.print(fieldHeader);
        }
        // println ends the line with the platform line separator.
        printStream.println();
    }

    private void buildCSVRow(final String valueSep, final Object row, final String[] fields,
                    final PrintStream printStream)
    {
        for (int j = 0; j < fields.length; j++)
        {
            if (j > 0)
            {
                printStream.print(valueSep);
            }

            buildCSVField(row, fields[j], valueSep, printStream);
        }
        printStream.println();
    }

    /**
     * Reads one property from the row, converts it to text and prints it. The text is quoted when
     * the value is a String or when its text contains the separator, and inner double quotes are
     * doubled. For example, He said "hi" becomes "He said ""hi""".
     */
    private void buildCSVField(final Object row, final String field, final String valueSep, final PrintStream printStream)
    {
        boolean quote = false;

        Object value;
        try
        {
            value = PropertyResolver.getValue(field, row);
        }
        catch (Exception e)
        {
            log.warn("Exception while getting value of proerty " + field + ", row=" + row, e);
            // The substitute "" is a String, so a failed read prints as two quote characters
            // rather than nothing.
            value = "";
        }
        // Cadenas entre comillas
        if (value instanceof String)
            quote = true;

        // Convertir a String
        String stringValue = null;
        // A null value becomes empty text and, not being a String, is printed without quotes.
        if (value != null)
        {
            final IConverter convert = getConverter(value);
            // The converter is chosen by the value's runtime class. For a number, locale
            // formatting can add the separator, such as a decimal comma, which then forces quotes.
            stringValue = convert.convertToString(value, getLocale());
        } else
            stringValue = "";

        // Cadenas con el caracter separador entre comillas
        if (stringValue.indexOf(valueSep) != -1)
            quote = true;

        // Cadenas con el caracter comillas escapado
        stringValue = stringValue.replaceAll("\"", "\"\"");

        // Imprimir valor
        if (quote)
            printStream.print("\"");
        printStream.print(stringValue);
        if (quote)
            printStream.print("\"");

    }


    public IPropertyNameResolver getPropertyNameResolver()
    {
        return propertyNameResolver;
    }

    /**
     * The resolver is read only when the header is written, so a change made before write() takes
     * effect.
     */
    public void setPropertyNameResolver(IPropertyNameResolver propertyNameResolver)
    {
        this.propertyNameResolver = propertyNameResolver;
    }

    private IConverter getConverter(final Object value)
    {
        // Requires a Wicket Application bound to the current thread while write() runs.
        return Application.get().getConverterLocator().getConverter(value.getClass());
    }


}
