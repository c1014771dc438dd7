package es.ralranor.web.wicket.reports;

import java.io.Serializable;

/**
 * Interfaz que deben implementar todas aquellas clases que quieran proporcionar un objeto de tipo serializable: un DataSource personalizado para JasperReports.
 * 
 */
public interface SerializableProvider<T> extends Serializable {
    /**
     * Extends Serializable so that providers can be serialized along with the models holding them.
     */
    T get();
}
