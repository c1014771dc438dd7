package es.ralranor.web.wicket.reports;

import java.util.List;

/**
 * Interfaz que deberán implementar todas las clases que quieran suministrar listas de Report Models utilizadas por Sydow como informes.
 * 
 */
public interface ReportModelListFactory {

    /**
     * The directory implementation returns an empty list, never null.
     */
    List<ReportModel<?>> newInstance();

}
