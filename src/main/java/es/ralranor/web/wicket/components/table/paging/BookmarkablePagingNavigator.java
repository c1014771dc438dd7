/*
 * Pager whose links are bookmarkable links built by the provider for a target page, instead of
 * Wicket's callback links. Every link factory funnels into newLink, which clamps the page into
 * range and disables the link to the current page. Because a link's page is fixed when it is
 * built, the relative links and the last link are rebuilt before each render.
 */
package es.ralranor.web.wicket.components.table.paging;

import org.apache.wicket.markup.html.link.AbstractLink;
import org.apache.wicket.markup.html.navigation.paging.IPageable;
import org.apache.wicket.markup.html.navigation.paging.IPagingLabelProvider;
import org.apache.wicket.markup.html.navigation.paging.PagingNavigation;
import org.apache.wicket.markup.html.navigation.paging.PagingNavigator;

/**
 * Paginador cuyos enlaces son bookmarkables, creados por un
 * {@link IBookmarkablePagingNavigationProvider}.
 */
public class BookmarkablePagingNavigator extends PagingNavigator {

	private static final long serialVersionUID = 1L;

	private final IBookmarkablePagingNavigationProvider provider;

	public BookmarkablePagingNavigator(final String id, final IPageable pageable,
			final IBookmarkablePagingNavigationProvider provider) {
		super(id, pageable);
		this.provider = provider;
	}

	@Override
	protected void onBeforeRender() {
		// Los enlaces anterior, siguiente y último dependen de la página actual
		if (get("first") != null) {
			// replace requires existing children, so rebuilding waits until the links have been
			// added once.
			replace(newPagingNavigationIncrementLink("prev", getPageable(), -1));
			replace(newPagingNavigationIncrementLink("next", getPageable(), 1));
			replace(newPagingNavigationLink("last", getPageable(), -1));
		}
		super.onBeforeRender();
	}

	@Override
	protected AbstractLink newPagingNavigationIncrementLink(final String id, final IPageable pageable,
			final int increment) {
		// At page 0, prev asks for -1. newLink clamps that to 0, which is the current page, so the
		// link is disabled.
		return newLink(id, pageable, pageable.getCurrentPage() + increment);
	}

	@Override
	protected AbstractLink newPagingNavigationLink(final String id, final IPageable pageable,
			final int pageNumber) {
		// -1 es la última página
		return newLink(id, pageable, pageNumber < 0 ? pageable.getPageCount() - 1 : pageNumber);
	}

	@Override
	protected PagingNavigation newNavigation(final IPageable pageable, final IPagingLabelProvider labelProvider) {
		return new PagingNavigation("navigation", pageable, labelProvider) {
			private static final long serialVersionUID = 1L;

			@Override
			protected AbstractLink newPagingNavigationLink(final String id, final IPageable pageable,
					final int pageIndex) {
				return newLink(id, pageable, pageIndex);
			}
		};
	}

	private AbstractLink newLink(final String id, final IPageable pageable, final int pageNumber) {
		// For an empty pager, a page count of 0 gives min(-1, n) = -1 and then max(0, -1) = 0.
		final int page = Math.max(0, Math.min(pageable.getPageCount() - 1, pageNumber));
		final AbstractLink link = provider.newPagingLink(id, page);
		link.setEnabled(page != pageable.getCurrentPage());
		return link;
	}
}
