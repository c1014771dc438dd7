package es.ralranor.web.wicket.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Resource;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.model.IModel;

/**
 * Interfaz que deberán implementar los objetos que quieran modelizar un informe.
 * 
 */
public interface ReportModel<T> extends IModel<T> {

    // Exportadores
    public static final String PDF_EXPORTER = "PDF_EXPORTER";
    /**
     * Exporter names are plain string keys that isAcceptedExporter checks.
     */
    public static final String XLS_EXPORTER = "XLS_EXPORTER";
    public static final String DOC_EXPORTER = "DOC_EXPORTER";
    public static final String HTML_EXPORTER = "HTML_EXPORTER";

    // @formatter:off
	public static final List<String> ALL_EXPORTERS = 
		Collections.unmodifiableList(new ArrayList<String>() {
			// The anonymous ArrayList subclass is serializable and so needs its own id. The
			// unmodifiable wrapper keeps the order fixed as PDF, XLS, DOC, HTML.
			private static final long serialVersionUID = 5812434464005312374L;
		{
			// Instance initializer, run once when the constant is built.
			add(PDF_EXPORTER);
			add(XLS_EXPORTER);
			add(DOC_EXPORTER);
			add(HTML_EXPORTER);
	}});
	// @formatter:on

    /**
     * Obtiene el título del informe.
     */
    public String getReportTitle();

    /**
     * Obtiene los parámetros que acepta el informe.
     */
    public LinkedList<ReportParameter> getParameters();

    /**
     * Indica si el exportador pasado como parámetro debe ser utilizado por el modelo del informe para generar el correspondiente fichero.
     * 
     * @param exporter
     */
    public boolean isAcceptedExporter(String exporter);

    /**
     * Obtiene la lista de exportadores a utilizar por el modelo del informe para generar los ficheros resultantes.
     */
    public List<String> getAcceptableExporters();

    /**
     * Obtiene un proveedor del datasource a utilizar por JasperReports o null para que Sydow seleccione uno por defecto.
     */
    public SerializableProvider<?> getCustomDataSourceProvider();

    /**
     * Obtiene una validación personalizada o null para que Sydow utilice la predeterminada.
     * 
     * @param formComponents
     */
    public IFormValidator getCustomFormValidator(HashMap<ReportParameter, FormComponent<?>> formComponents);

    /**
     * Obtiene el procesador de parámetros a utilizar o null para que Sydow establezca uno predeterminado.
     */
    public ParameterProcessor getCustomParameterProcessor();

    /**
     * Obtiene los parámetros a haya que proporcionarle a la url de descarga del informe.
     */
    public Map<String, String> getWAEventParams();

    /**
     * Crea el recurso para ejecutar la generación del informe asociado al ReportModel actual.
     * 
     * @param defaultDataSource
     * @param parameters
     * @param filename
     * @param locale
     */
    public Resource createResource(SerializableProvider<?> defaultDataSource, Map parameters, String filename, Locale locale);

    /**
     * Interfaz necesaria para permitir el postprocessado de parámetros por el informe.
     * 
     */
    public interface ParameterProcessor {
        /**
         * Works on the raw parameter map in place and returns nothing, so every change must go
         * into that map.
         */
        void process(Map parameters);
    }

}
