/*
 * Adapts an IEntityService to Wicket's sortable data provider. Paging and sort state become
 * findEntities arguments, size becomes countEntities, and each row is wrapped in a plain Model.
 */
package es.ralranor.web.wicket.components.table.util;

import es.ralranor.service.IEntityService;
import es.ralranor.service.dto.IEntityDTO;

import java.util.Iterator;

import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Proveedor ordenable de las entidades de un {@link IEntityService}.
 */
public abstract class DefaultEntitiesProvider<T extends IEntityDTO> extends SortableDataProvider<T> {

	private static final long serialVersionUID = 1L;

	protected abstract IEntityService<T> getService();

	public Iterator<? extends T> iterator(final int first, final int count) {
		final SortParam sort = getSort();
		// With no sort set, the property is null and ascending is true.
		return getService().findEntities(first, count, sort == null ? null : sort.getProperty(),
				sort == null || sort.isAscending()).iterator();
	}

	public int size() {
		return getService().countEntities();
	}

	public IModel<T> model(final T object) {
		// Model holds the object itself, so the row DTO is kept as is rather than reloaded by id.
		return new Model<T>(object);
	}
}
