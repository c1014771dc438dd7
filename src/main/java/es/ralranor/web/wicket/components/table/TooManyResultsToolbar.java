/*
 * Shows a message in one cell spanning all table columns whenever the table's row count reaches a
 * given maximum. The message defaults to a resource string. Without a maximum it uses
 * Integer.MAX_VALUE, so it appears only when the count is exactly that value, the same count at
 * which BaseDataTable's navigation toolbar hides.
 */
package es.ralranor.web.wicket.components.table;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;

/**
 * <p>
 * Muestra un mensaje cuando el número de filas alcanza el máximo indicado
 * </p>
 *
 */
public class TooManyResultsToolbar extends AbstractToolbar {
	private static final long serialVersionUID = 1L;
	public static final int TOO_MANY_RESULTS = Integer.MAX_VALUE;
	/**
	 * The second argument is the text shown when the resource key is not found.
	 */
	private static final IModel DEFAULT_MESSAGE_MODEL = new ResourceModel("datatable.too-many-records-found", "Too many records found.");
	private final int maxNumRows;

	public TooManyResultsToolbar(final DataTable<?> table) {
		this(table, DEFAULT_MESSAGE_MODEL, TOO_MANY_RESULTS);
	}

	public TooManyResultsToolbar(final DataTable<?> table, final int maxNumRows) {
		this(table, DEFAULT_MESSAGE_MODEL, maxNumRows);
	}

	public TooManyResultsToolbar(final DataTable<?> table, final IModel messageModel, final int maxNumRows) {
		super(table);

		final WebMarkupContainer td = new WebMarkupContainer("td");
		add(td);

		// set colspan so we fully expand
		final IModel<String> columnsModel = new Model<>(String.valueOf(table.getColumns().length));
		td.add(new AttributeModifier("colspan", true, columnsModel));

		// add message to markup
		td.add(new Label("msg", messageModel));
		this.maxNumRows = maxNumRows;
	}

	@Override
	public boolean isVisible() {
		int rowCount = getTable().getRowCount();
		// Checked at each render. With maxNumRows 500, a count of 500 or more shows the toolbar
		// and 499 hides it.
		return rowCount >= maxNumRows;
	}
}
