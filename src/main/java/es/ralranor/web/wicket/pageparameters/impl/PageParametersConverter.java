package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.utils.registry.ClassRegistryLocator;
import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverterLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación predeterminada de un convertidor de PageParameters para ser utilizado
 * entre propiedades de un POJO y sus valores correspondientes en un objeto PageParameters.
 * 
 * Existen muchas opciones para configurar esta funcionalidad existiendo sobrecargas a nivel
 * de clase y a nivel de campo.
 * 
 * Para sobrecargas a nivel de clase, un convertidor de tipo IPageParametersConverter puede ser
 * definido mediante setClassConverter. Ese convertidor será invocado por este convertidor
 * para producir o para consumir parámetros para ese tipo específico. Es decir, cuando se
 * esta convirtiendo un valor de una propiedad con ese tipo exacto de clase.
 * 
 * Posteriormente se trata la sobrecarga a nivel de elemento. Las siguientes sobrecargas
 * pueden existir:
 * <ul>
 * <li> Sobrecargar el nombre de parámetro a usar para un campo (field) concreto. Se usará
 * setFieldParamName.
 * <li> Sobrecargar el convertidor a usar para la conversión de valores (value). Existen dos
 * formas de especificarlo:
 * <ul>
 * <li> Sobrecargar el convertidor a usar para un elemento concreto usando setFieldNameConverter.
 * Tiene prioridad sobre las otras opciones
 * <li> Sobrecargar el convertidor a usar para elementos con un tipo de campo particular usando
 * setFieldTypeConverter
 * </ul>
 * </ul>
 */
public class PageParametersConverter extends ClassRegistryLocator<IPageParametersConverter<?>> implements IPageParametersConverterLocator {

    private final static Logger log = LoggerFactory.getLogger(PageParametersConverter.class);

    /**
     * Single shared instance. All the static setters write into it, so every registration affects
     * every caller of this class.
     */
    private final static PageParametersConverter _instance = new PageParametersConverter();

    private final IPageParameterNameConverterLocator nameConverterLocator = new PageParametersNameConverterLocator();
    private final IPageParameterValueConverterByFieldNameLocator fieldNameValueConverterLocator = new PageParametersFieldNameValueConverterLocator();
    /**
     * Passes this instance as the converter locator, so field types without a Wicket converter can
     * use the per-class converters kept here. It is only stored during construction.
     */
    private final IPageParameterValueConverterByFieldTypeLocator fieldTypeValueConverterLocator = new PageParametersFieldTypeValueConverterLocator(
            this);

    /**
     * Private; use get() or the static helpers.
     */
    private PageParametersConverter() {
    }

    public IPageParameterNameConverterLocator getNameConverterLocator() {
        return nameConverterLocator;
    }

    public IPageParameterValueConverterByFieldNameLocator getFieldNameValueConverterLocator() {
        return fieldNameValueConverterLocator;
    }

    public IPageParameterValueConverterByFieldTypeLocator getFieldTypeValueConverterLocator() {
        return fieldTypeValueConverterLocator;
    }

    @Override
	protected IPageParametersConverter<?> newDefaultLocator(final Class<?> type) {
        if (log.isDebugEnabled()) {
            log.debug("No custom IPageParametersConverter found for type {}. Using a default one.", type.getName());
        }
        return new SimplePageParametersConverter(type, nameConverterLocator,
                fieldTypeValueConverterLocator, fieldNameValueConverterLocator);
    }

    public final static PageParametersConverter get() {
        return _instance;
    }

    /**
     * @return Un convertidor de valor de parametro para una clase directamente (incluyendo
     *         soporte para listas si se usa ListPageParameterValueConverter)
     */
    public static <T> IPageParameterValueConverter<T> forClassValue(final Class<? extends T> clazz) {
        // Unchecked cast: T is not checked against clazz at runtime.
        return (IPageParameterValueConverter<T>) _instance.getFieldTypeValueConverterLocator().get(clazz);
    }

    /**
     * @return Un convertidor de clase para la clase proporcionada
     */
    public static <T> IPageParametersConverter<T> forClass(final Class<? extends T> clazz) {
        // Unchecked cast: the returned converter is not checked to produce T.
        return (IPageParametersConverter<T>) _instance.get(clazz);
    }

    /** Define un convertidor de clase (a nivel de clase) */
    public static <T> void setClassConverter(final Class<? extends T> clazz, final IPageParametersConverter<? extends T> converter) {
        _instance.set(clazz, converter);
    }

    /**
     * Define un nombre de parametro concreto para un campo (field). Si no es definido, se
     * usará el nombre del campo como nombre del parametro (sujeto a limitaciones del
     * PageParameters)
     */
    public static void setFieldParamName(Class<?> clazz, String fieldName,
            final String paramName) {
        // paramName is captured, so this converter always returns the same name.
        IPageParametersNameConverter converter = new IPageParametersNameConverter() {
            public String getParameterName() {
                return paramName;
            }
        };
        _instance.getNameConverterLocator().set(clazz, fieldName, converter);
    }

    /**
     * Define un valor convertidor a utilizar para un campo concreto de una clase específica
     */
    public static void setFieldNameConverter(Class<?> type, String fieldName, IPageParameterValueConverter<?> valueConverter) {
        _instance.getFieldNameValueConverterLocator().set(type, fieldName, valueConverter);
    }

    /**
     * Define un valor de convertidor a usar para un tipo de campo particular. Se puede usar para
     * campos primitivos por ejemplo (boolean, int)
     */
    public static void setFieldTypeConverter(final Class<?> fieldType, final IPageParameterValueConverter<?> valueConverter) {
        _instance.getFieldTypeValueConverterLocator().set(fieldType, valueConverter);
    }
}
