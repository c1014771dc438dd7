package es.ralranor.web.wicket.components.table.paging;

import java.io.Serializable;

import org.apache.wicket.markup.html.link.BookmarkablePageLink;

/**
 * Crea los enlaces bookmarkables de la paginación de una tabla.
 */
public interface IBookmarkablePagingNavigationProvider extends Serializable {

	/**
	 * @param pageNumber página (desde 0) a la que lleva el enlace
	 */
	BookmarkablePageLink<?> newPagingLink(String id, int pageNumber);
}
