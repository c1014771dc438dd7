/*
 * Describes an entity for generic screens: a display name, a fields panel built for an id, table
 * columns and a help resource name.
 */
package es.ralranor.web.wicket.components.form;

import java.io.Serializable;

import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.panel.Panel;

public interface IBaseEntityDef extends Serializable {

	String getHumanEntityName();

	Panel newFieldsPanel(Integer id);

	IColumn[] getColumns();

	String getHelpResourceName();
}
