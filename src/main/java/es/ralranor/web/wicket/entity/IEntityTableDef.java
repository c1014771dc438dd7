package es.ralranor.web.wicket.entity;

import es.ralranor.web.wicket.template.FormMode;

import java.io.Serializable;

import org.apache.wicket.Page;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;

/**
 * Serializable so implementations can be kept as fields of Wicket components, which are serialized
 * with their page.
 */
public interface IEntityTableDef<T> extends Serializable {

	/**
	 * Obtiene las columnas que mostrará la tabla.
	 * 
	 * @return Array de columnas Wicket.
	 */
	IColumn<T>[] getColumns();

	/**
	 * Devuelve la página con el formulario para editar o ver la entidad.
	 * 
	 * @param idEntity Identificación de la entidad mostrada, en caso de existir.
	 * @param formMode Modo del formulario usado para la entidad.
	 * @see FormMode
	 * @return página de edición o visualización
	 */
	Page newEditPage(Integer idEntity, FormMode formMode);

	/**
	 * Nombre de la entidad en formato plural para mostrar en la página.
	 * <ul>
	 * <li>Indique únicamente el nombre resumido, p. ej. nombres para usuarios</li>
	 * <li>Empiece el nombre en mayúsculas (primera letra en mayúscula), p. ej. <code>"Usuarios"</code></li>
	 * <li>Si la clase se llama <code>Curso</code>, el valor debe ser simplemente <code>Cursos</code></li>
	 * </ul>
	 * @return Nombre en formato plural.
	 */
	String getPluralHumanEntityName();
}
