package es.ralranor.web.wicket.entity;

import es.ralranor.service.dto.IEntityDTO;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * Everything an edit screen needs from an entity besides its service: the fields panel bound to a
 * model of T, the display name, and new table and help pages.
 */
public interface IEntityEditDef<T extends IEntityDTO> {

	/**
	 * Devuelve el panel que mostrará los campos de la entidad.
	 * 
	 * @param wicketId  Identificador que asociar al componente.
	 * @param model     Modelo que describe la entidad.
	 * @return Panel con los campos que describen la entidad.
	 */
	Panel newFieldsPanel(String wicketId, IModel<T> model);

	/**
	 * Devuelve el nombre de la entidad a mostrar.
	 * <p>
	 * Se espera un nombre resumido de la entidad, no su número de identificación. Ejemplos:
	 * <ul>
	 * <li>Nombre de usuario.</li>
	 * <li>Nombre de Centro.</li>
	 * <li>Nombre de Cursos.</li>
	 * </ul>
	 * @return Nombre de la entidad a mostrar.
	 */
	String getHumanEntityName();
	
	/**
	 * Devuelve una nueva página con la tabla de la entidad.
	 * 
	 * @return página con la tabla de la entidad.
	 */
	Page newTablePage();
	
	/**
	 * Devuelve una nueva página de ayuda para la edición de la entidad.
	 * 
	 * @return Página de ayuda de la edición.
	 */
	public Page newEditHelpPage();
}
