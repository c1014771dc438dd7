/*
 * Provides a base toolbar with one table cell that spans every column of the given table.
 * Subclasses put action components into that cell through addAction, and the toolbar shows only
 * while the table has no rows.
 */
package es.ralranor.web.wicket.components.table;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.model.Model;

public abstract class AbstractActionsToolbar extends AbstractToolbar {
	private static final long serialVersionUID = 1L;

	private WebMarkupContainer td;

	public AbstractActionsToolbar(final DataTable table) {
		super(table);
		add(td = new WebMarkupContainer("td"));

		// set colspan so this column fully expands
		final String numColumns = String.valueOf(table.getColumns().length);
		// The colspan is fixed when the toolbar is built. A table with 4 columns renders
		// colspan="4", and columns changed later do not update it.
		final AttributeModifier colspan = new AttributeModifier("colspan",
				true, new Model<>(numColumns));
		td.add(colspan);

	}

	protected void addAction(final Component component) {
		td.add(component);
	}

	@Override
	public boolean isVisible() {
		// Solo se muestra cuando la tabla no tiene filas
		return (getTable().getRowCount() == 0);
	}


}
