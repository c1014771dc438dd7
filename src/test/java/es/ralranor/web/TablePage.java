/*
 * Lists the items of ItemService.ITEMS in a filterable table, five rows per page. The filter form
 * writes the typed name into the provider's state Item, and the provider recomputes the matching
 * list on every size and iterator call, so paging always works on the current filter. Paging links
 * are bookmarkable and carry the page in the page parameter, which the constructor reads back to
 * set the current page. The row whose id is 2 gets the highlight class, and three toolbars are
 * added under the table.
 */
package es.ralranor.web;

import es.ralranor.example.Item;
import es.ralranor.example.ItemService;
import es.ralranor.web.wicket.components.table.AbstractActionsToolbar;
import es.ralranor.web.wicket.components.table.BaseDataTable;
import es.ralranor.web.wicket.components.table.MessageToolbar;
import es.ralranor.web.wicket.components.table.TooManyResultsToolbar;
import es.ralranor.web.wicket.components.table.paging.IBookmarkablePagingNavigationProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.PageParameters;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.FilterForm;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.IFilterStateLocator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.TextFilteredPropertyColumn;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Tabla con filtro por nombre, paginación bookmarkable de 5 filas, la fila del elemento 2
 * resaltada y las barras de mensaje, demasiados resultados y acciones.
 */
public class TablePage extends WebPage {

	/** Barra de acciones con un enlace "nuevo" cuando no hay filas */
	public static class ActionsToolbar extends AbstractActionsToolbar {
		private static final long serialVersionUID = 1L;

		/**
		 * Registers a newLink action whose click does nothing.
		 */
		public ActionsToolbar(final DataTable<?> table) {
			super(table);
			addAction(new Link<Void>("newLink") {
				private static final long serialVersionUID = 1L;

				@Override
				public void onClick() {
				}
			});
		}
	}

	/** Filas filtradas por el nombre del estado del filtro */
	static class FilteredProvider extends SortableDataProvider<Item> implements
			IFilterStateLocator<Item> {
		private static final long serialVersionUID = 1L;

		/**
		 * Filter bean bound to the name column; a null name means no filter, and the FilterForm
		 * may replace it through setFilterState.
		 */
		private Item state = new Item();

		private List<Item> filtered() {
			final List<Item> items = new ArrayList<Item>();
			for (final Item item : ItemService.ITEMS.values()) {
				// Case-sensitive prefix match: a filter of A keeps names starting with a capital
				// A, and an empty string keeps every item because every name starts with it.
				if (state.getName() == null || item.getName().startsWith(state.getName())) {
					items.add(item);
				}
			}
			return items;
		}

		public Iterator<Item> iterator(final int first, final int count) {
			final List<Item> items = filtered();
			// Clamps the end to the list size: with 12 matches, first 10 and count 5 give
			// subList(10, 12), the last two items.
			return items.subList(first, Math.min(first + count, items.size())).iterator();
		}

		public int size() {
			return filtered().size();
		}

		public IModel<Item> model(final Item object) {
			// Wraps the item itself in a plain Model, so the row model holds the object rather
			// than reloading it.
			return new Model<Item>(object);
		}

		public Item getFilterState() {
			return state;
		}

		public void setFilterState(final Item state) {
			this.state = state;
		}
	}

	@SuppressWarnings("unchecked")
	public TablePage(final PageParameters parameters) {
		final FilteredProvider provider = new FilteredProvider();
		final FilterForm<Item> filter = new FilterForm<Item>("filter", provider);
		add(filter);
		final IColumn<Item>[] columns = new IColumn[] {
				new TextFilteredPropertyColumn<Item, String>(Model.of("Nombre"), "name"),
				new PropertyColumn<Item>(Model.of("Importe"), "amount") };
		final BaseDataTable<Item> table = new BaseDataTable<Item>("table", columns,
				provider, 5, new BaseDataTable.Settings<Item>().setFilterForm(filter)
						.setFilterStateLocator(provider).setHighlightRow(2)
						.setNavigatorLinkFactory(new IBookmarkablePagingNavigationProvider() {
							private static final long serialVersionUID = 1L;

							public BookmarkablePageLink<?> newPagingLink(final String id, final int pageNumber) {
								final PageParameters page = new PageParameters();
								// The number goes straight into the page parameter and is passed
								// unchanged to setCurrentPage below, so it must be the table's own
								// page index.
								page.put("page", pageNumber);
								return new BookmarkablePageLink<Void>(id, TablePage.class, page);
							}
						})) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void applyHighlightIfMatch(final org.apache.wicket.markup.repeater.Item<Item> item, final Object objectModel,
					final Integer highlightId) {
				// Compares the configured id, 2 here, with the row item's idEntity and appends
				// highlight to any class already on the row, separated by a space.
				if (highlightId.equals(((Item) objectModel).getIdEntity())) {
					item.add(new AttributeAppender("class", Model.of("highlight"), " "));
				}
			}
		};
		table.addBottomToolbar(new MessageToolbar(table, "Datos de ejemplo"));
		table.addBottomToolbar(new TooManyResultsToolbar(table, 10));
		table.addBottomToolbar(new ActionsToolbar(table));
		// Without a page parameter the table starts on page 0.
		table.setCurrentPage(parameters.getInt("page", 0));
		// The table goes inside the filter form so the filter inputs in its header are submitted
		// with that form.
		filter.add(table);
	}
}
