/*
 * Extends the Wicket data table so that a Settings object decides, once in the constructor, which
 * filter, header, no-records and paging toolbars are added and whether rows react to clicks. For
 * each row, newRowItem builds a striped item and passes it, with the row object and the configured
 * highlight number, to the applyHighlightIfMatch hook. When row clicks are on, it also attaches an
 * Ajax click behavior that calls onRowClick, and newCellItem can keep clicks on inner elements
 * from reaching the row. The nested navigation toolbar hides at a row count of Integer.MAX_VALUE.
 */
package es.ralranor.web.wicket.components.table;

import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.FilterToolbar;
import es.ralranor.web.wicket.components.table.paging.BookmarkablePagingNavigator;
import es.ralranor.web.wicket.components.table.paging.IBookmarkablePagingNavigationProvider;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxFallbackHeadersToolbar;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxNavigationToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NoRecordsToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.FilterForm;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.IFilterStateLocator;
import org.apache.wicket.markup.html.navigation.paging.PagingNavigator;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.OddEvenItem;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * <p>
 * Tabla de datos expandida para reducir código añadiendo paginación, filtro,
 * cabecera y mensaje cuando no hay datos. Se puede configurar mediante una
 * clase Settings, pero la versión sin Settings adopta ésta que activa cabecera,
 * navegación y mensaje cuando no hay datos. No usa navegación por enlaces.
 * </p>
 *
 * Soporta un resaltado de una fila a partir de un <code>Integer</code> de la fila, implementando
 * el método <code>applyHighlightIfMatch</code>
 */
public class BaseDataTable<T> extends DataTable<T> {
	private static final long serialVersionUID = 1L;

	/**
	 * Copied from Settings at construction and handed to each navigation toolbar it builds.
	 */
	private final IBookmarkablePagingNavigationProvider linkFactory;
	/**
	 * Passed unchanged to applyHighlightIfMatch for every row; it is null when no highlight was
	 * configured.
	 */
	private final Integer highlightRow;
	private final boolean hoverRowClick;
	/**
	 * Consulted only when hoverRowClick is true. Then true lets a click on any element inside a
	 * cell trigger the row click.
	 */
	private final boolean rowClickOnAnyElement;

	/**
	 * <p>
	 * Crea una tabla de datos con los elementos por defecto: paginación,
	 * cabecera y mensaje cuando no haya resultados.
	 * </p>
	 */
	public BaseDataTable(final String id, final IColumn<T>[] columns,
			final ISortableDataProvider<T> dataProvider,
			final int rowsPerPage) {
		// Uses a fresh Settings, so headers, bottom navigation and the no-records message are on,
		// while filtering, highlighting and row clicks are off.
		this(id, columns, dataProvider, rowsPerPage, new Settings<>());
	}

	/**
	 * <p>
	 * Crea una tabla de datos con los elementos más usados.
	 * </p>
	 *
	 * @param settings
	 *            Configuración opcional de los elementos de la tabla
	 *            (paginación, filtros...)
	 */
	public BaseDataTable(final String id, final IColumn<T>[] cols,
			final ISortableDataProvider<T> dataProvider, final int rowsPerPage,
			final Settings<T> settings) {
		super(id, cols, dataProvider, rowsPerPage);

		// Values are read from settings only here, so setting new values on the Settings object
		// after construction does not change this table.
		FilterForm<T> filterForm = settings.getFilterForm();
		highlightRow = settings.getHighlightRow();
		hoverRowClick = settings.isHoverRowClick();
		rowClickOnAnyElement = settings.isRowClickOnAnyElement();
		IFilterStateLocator<T> filterStateLocator = settings
				.getFilterStateLocator();

		// The filter toolbar needs both the form and the state locator. If either is null, it is
		// left out without any error.
		if (null != filterForm && null != filterStateLocator) {
			addTopToolbar(new FilterToolbar(this, filterForm, filterStateLocator));
		}
		// Added after the filter toolbar, so among the top toolbars the filter comes first, then
		// headers, then navigation when its position is TOP or BOTH.
		if (settings.hasHeaders()) {
			addTopToolbar(new AjaxFallbackHeadersToolbar(this, dataProvider));
		}
		if (settings.hasNoRecordsToolbar()) {
			addBottomToolbar(new NoRecordsToolbar(this));
		}

		linkFactory = settings.getNavigatorLinkFactory();
		// The supplier builds a new toolbar for each position, because BOTH needs separate
		// component instances above and below the rows.
		addToolbar(() -> newNavigationToolBar(this, linkFactory),
				settings.getNavigationToolbar());

		// A placeholder tag and a markup id let Ajax requests re-render the table, or show it
		// again, even while it is hidden.
		setOutputMarkupPlaceholderTag(true);
		setOutputMarkupId(true);

		// Appends these CSS classes after any existing class value, separated by a space.
		add(new AttributeAppender("class",
				new Model<>("dataTable table table-striped custom-page-header"), " "));

	}

	/**
	 * Se comprueba si el <code>objectModel</code> cumple la condición definida para resaltar una
	 * fila con un identificador de resaltado <code>highlightId</code>.
	 */
	protected void applyHighlightIfMatch(final Item<T> item, final Object objectModel, final Integer highlightId) {

	}

	/**
	 * Final, so every row goes through the highlight hook and the click wiring. Subclasses
	 * customize rows through applyHighlightIfMatch, newRowClickBehavior,
	 * newAttributeRowCursorPointer and onRowClick.
	 */
	@Override
	protected final Item<T> newRowItem(final String id, final int index,
			final IModel<T> model) {
		// OddEvenItem alternates the row class by index: index 0 gets even, index 1 gets odd.
		Item<T> item = new OddEvenItem<>(id, index, model);
		// Loads the row object from the model and runs the hook even when highlightRow is null, so
		// an override must handle a null id.
		applyHighlightIfMatch(item, model.getObject(), highlightRow);
		// With hoverRowClick off, rows get neither the click behavior nor the pointer cursor.
		if (hoverRowClick) {
			item.add(newRowClickBehavior(index, model));
			item.add(newAttributeRowCursorPointer());
		}
		return item;
	}

	/**
	 * Any position other than TOP, BOTTOM or BOTH, including NONE or null, adds nothing.
	 */
	private void addToolbar(final Supplier<AbstractToolbar> toolbar, final Settings.ToolbarPosition toolbarPosition) {
		if (toolbarPosition == Settings.ToolbarPosition.BOTH || toolbarPosition == Settings.ToolbarPosition.TOP) {
			addTopToolbar(toolbar.get());
		}
		if (toolbarPosition == Settings.ToolbarPosition.BOTH || toolbarPosition == Settings.ToolbarPosition.BOTTOM) {
			addBottomToolbar(toolbar.get());
		}
	}

	/**
	 * Overridable factory for the paging toolbar. It is called twice when the position is BOTH.
	 */
	protected AbstractToolbar newNavigationToolBar(final DataTable<T> dataTable, final IBookmarkablePagingNavigationProvider linkFactory) {
		return new BookmarkableNavigationToolbar(dataTable, linkFactory);
	}

	@Override
	protected Item<T> newCellItem(final String id, final int index, final IModel<T> model) {
		Item<T> item = super.newCellItem(id, index, model);
		// Applies only when row clicks are on but not allowed on every element. The inline handler
		// stops propagation for clicks whose target is an inner element, such as a link, so only
		// clicks on the cell itself bubble up to the row's Ajax handler.
		if (hoverRowClick && !rowClickOnAnyElement) {
			// Appended with a ; separator, so it joins any onclick script already on the cell.
			item.add(new AttributeAppender("onclick", Model.of("if (event.target !== this) event.stopPropagation();"), ";"));
		}
		return item;
	}

	/**
	 * Each row gets its own behavior that captures that row's index and model, so onRowClick
	 * receives the row that was clicked.
	 */
	protected AjaxEventBehavior newRowClickBehavior(final int index, final IModel<T> model) {
		return new AjaxEventBehavior("onclick") {
			@Override
			protected void onEvent(final AjaxRequestTarget target) {
				onRowClick(index, model, target);
			}
		};
	}

	/**
	 * Appended to the style with a ; separator, keeping any existing inline style.
	 */
	protected AttributeAppender newAttributeRowCursorPointer() {
		return new AttributeAppender("style", Model.of("cursor: pointer;"), ";");
	}

	/**
	 * Does nothing by default. Override it to react to a row click, adding components to target to
	 * refresh them.
	 */
	protected void onRowClick(final int index, final IModel<T> rowModel, final AjaxRequestTarget target) {

	}

	/**
	 * Navigation toolbar whose paging navigator may use bookmarkable links from the given factory.
	 */
	public static class BookmarkableNavigationToolbar extends AjaxNavigationToolbar {
		private static final long serialVersionUID = 1L;
		private final IBookmarkablePagingNavigationProvider linkFactory;

		public BookmarkableNavigationToolbar(final DataTable<?> table, final IBookmarkablePagingNavigationProvider linkFactory) {
			super(table);
			this.linkFactory = linkFactory;
		}

		/**
		 * Wraps the field so a null factory reads as absent.
		 */
		protected Optional<IBookmarkablePagingNavigationProvider> getLinkFactory() {
			return Optional.ofNullable(linkFactory);
		}

		@Override
		protected PagingNavigator newPagingNavigator(final String navigatorId, final DataTable<?> table) {
			// A present factory selects BookmarkablePagingNavigator; otherwise the base Ajax
			// navigator is kept.
			if (getLinkFactory().isPresent()) {
				return new BookmarkablePagingNavigator(navigatorId,
						table,
						getLinkFactory().get());
			} else {
				return super.newPagingNavigator(navigatorId, table);
			}
		}

		@Override
		public boolean isVisible() {
			// Besides the base rule, the toolbar hides when the row count is exactly
			// Integer.MAX_VALUE. That is the count at which a default TooManyResultsToolbar
			// appears, so paging is not shown for that result.
			return super.isVisible() && getTable().getRowCount() != Integer.MAX_VALUE;
		}
	}

	/**
	 * <p>
	 * Configura los elementos (paginación, filtros...) y opciones disponibles de
	 * la tabla de datos.
	 * </p>
	 *
	 * <p>
	 * Por defecto hay paginación, cabecera y mensaje cuando no hay resultados.
	 * </p>
	 */
	public static final class Settings<T> {
		/**
		 * Defaults are headers on, navigation at the bottom and the no-records message on. Every
		 * other option stays null or false until it is set.
		 */
		private boolean headers = true;
		private ToolbarPosition navigationToolbar = ToolbarPosition.BOTTOM;
		private boolean noRecordsToolbar = true;
		private Integer highlightRow = null;
		private FilterForm<T> filterForm = null;
		private IFilterStateLocator<T> filterStateLocator = null;
		private IBookmarkablePagingNavigationProvider navigatorLinkFactory = null;
		private boolean hoverRowClick = false;
		private boolean rowClickOnAnyElement = false;

		public boolean hasHeaders() {
			return headers;
		}

		/**
		 * Setters return this so calls can be chained, for example new
		 * Settings<>().setHasHeaders(false).setHoverRowClick(true).
		 */
		public Settings<T> setHasHeaders(final boolean headers) {
			this.headers = headers;
			return this;
		}

		public ToolbarPosition getNavigationToolbar() {
			return navigationToolbar;
		}

		@Deprecated
		/**
		 * Ahora la paginación se coloca por defecto en la parte inferior
		 * de la tabla para modificar el valor anterior se usa el nuevo
		 * método <code>setNavigationToolbar(ToolbarPosition)</code>
		 */
		public Settings<T> setHasNavigationToolbar(final boolean navigationToolbar) {
			// true maps to BOTTOM and false to NONE, so TOP or BOTH can only be chosen through
			// setNavigationToolbar.
			return setNavigationToolbar(navigationToolbar ? ToolbarPosition.BOTTOM : ToolbarPosition.NONE);
		}

		public Settings<T> setNavigationToolbar(final ToolbarPosition toolbarPosition) {
			this.navigationToolbar = toolbarPosition;
			return this;
		}

		public Settings<T> setFilterForm(final FilterForm<T> filterForm) {
			this.filterForm = filterForm;
			return this;
		}

		public FilterForm<T> getFilterForm() {
			return filterForm;
		}

		public Settings<T> setFilterStateLocator(
				final IFilterStateLocator<T> filterStateLocator) {
			this.filterStateLocator = filterStateLocator;
			return this;
		}

		public IFilterStateLocator<T> getFilterStateLocator() {
			return filterStateLocator;
		}

		public Settings<T> setNoRecordsToolbar(final boolean noRecordsToolbar) {
			this.noRecordsToolbar = noRecordsToolbar;
			return this;
		}

		public boolean hasNoRecordsToolbar() {
			return noRecordsToolbar;
		}

		public IBookmarkablePagingNavigationProvider getNavigatorLinkFactory() {
			return navigatorLinkFactory;
		}

		public Settings<T> setNavigatorLinkFactory(final IBookmarkablePagingNavigationProvider navigatorLinkFactory) {
			this.navigatorLinkFactory = navigatorLinkFactory;
			return this;
		}

		public Integer getHighlightRow () {
			return highlightRow;
		}

		public Settings<T> setHighlightRow (final Integer highlightRow) {
			this.highlightRow = highlightRow;
			return this;
		}

		public boolean isHoverRowClick() {
			return hoverRowClick;
		}

		public Settings<T> setHoverRowClick(final boolean hoverRowClick) {
			this.hoverRowClick = hoverRowClick;
			return this;
		}

		public boolean isRowClickOnAnyElement() {
			return rowClickOnAnyElement;
		}

		/**
		 * Has an effect only together with setHoverRowClick(true).
		 */
		public Settings<T> setRowClickOnAnyElement(final boolean rowClickOnAnyElement) {
			this.rowClickOnAnyElement = rowClickOnAnyElement;
			return this;
		}

		/**
		 * NONE adds no navigation toolbar; BOTH adds one above and one below the rows.
		 */
		public enum ToolbarPosition { TOP, BOTTOM, BOTH, NONE }
	}

}
