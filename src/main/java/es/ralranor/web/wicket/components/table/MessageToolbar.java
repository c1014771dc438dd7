package es.ralranor.web.wicket.components.table;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * <p>
 * Muestra un mensaje personalizado en vez del mensaje por defecto
 * </p>
 *
 */
public class MessageToolbar extends AbstractToolbar {
	/**
	 * This toolbar does not override isVisible, so the message is not tied to the row count. The
	 * label uses the id "msg" inside the "td" cell.
	 */
	private static final long serialVersionUID = 1L;

	public MessageToolbar(final DataTable<?> table, final String message) {
		this(table, new Model<>(message));
	}

	public MessageToolbar(final DataTable<?> table, final IModel messageModel) {
		super(table);

		final WebMarkupContainer td = new WebMarkupContainer("td");
		add(td);

		// set colspan so we fully expand
		final IModel<String> columnsModel = new Model<>(String.valueOf(table.getColumns().length));
		// The span is the column count taken at construction, for example 4 columns gives
		// colspan="4".
		td.add(new AttributeModifier("colspan", true, columnsModel));

		// add message to markup
		td.add(new Label("msg", messageModel));
	}
}
