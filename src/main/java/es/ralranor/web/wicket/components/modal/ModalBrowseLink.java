package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.extensions.ajax.markup.html.WicketAjaxIndicatorAppender;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.IAjaxIndicatorAware;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Link that opens a modal window to select a element of a specific model
 * @param <T> Type of the selected element
 *
 */
public abstract class ModalBrowseLink<T> extends Panel implements IAjaxIndicatorAware {
	/**
	 * The indicator is added to the link in the constructor, and its markup id is what
	 * getAjaxIndicatorMarkupId reports for this panel's AJAX requests.
	 */
	private static final Logger log = LoggerFactory.getLogger(ModalBrowseLink.class);
	
	private static final long serialVersionUID = 1L;

	protected final WicketAjaxIndicatorAppender ajaxIndicator = new WicketAjaxIndicatorAppender();
	
	/**
	 * Get the panel with information showed to user 
	 * @param id Panel identifier
	 * @param resultModel Model used to store selected element
	 * @return Panel with information
	 */
	protected abstract ModalSelectContentPanel<T> getContentPanel(String id, IModel<T> resultModel);

	/**
	 * Modal browse link
	 * @param id Component id
	 * @param resultModel Model used to store selected element
	 */
	public ModalBrowseLink(String id, IModel<T> resultModel) {
		this(id, resultModel, true);
	}
	
	/**
	 * Modal browse link
	 * @param id Component id
	 * @param resultModel Model used to store selected element
	 * @param useAjaxWhenPossible true to use AJAX modal windows and non-AJAX modal windows as fallback, false to not use AJAX
	 */
	public ModalBrowseLink(String id, IModel<T> resultModel, boolean useAjaxWhenPossible) {
		this(id, resultModel, new ModalBrowseLinkSettings(useAjaxWhenPossible));
	}
	
	/**
	 * Modal browse link
	 * @param id Component id
	 * @param resultModel Model used to store selected element
	 * @param settings Configuration settings @see ModalBrowseLinkSettings
	 */
	public ModalBrowseLink(String id, IModel<T> resultModel, ModalBrowseLinkSettings settings) {
		super(id);
		// The model is only handed to content panels created on a later click, so a null is
		// rejected here instead of failing at that later point.
		if (resultModel==null) {
			throw new IllegalArgumentException("resultModel parameter can't be null");
		}
		Link<T> link;
		// The link type is chosen once, at construction. Changing the settings afterwards does not
		// swap the link, but the AJAX link checks the flag again on every click.
		if (settings.isUseAjaxWhenPossible()) {
			link = createAjaxLink(resultModel, settings);
		} else {
			link = createNonAjaxLink(resultModel, settings);
		}
		add(link);
		
		link.add(ajaxIndicator);
	}
	
	//Crea un link ajax (con fallback no-ajax) que abre la ventana modal
	private Link<T> createAjaxLink(IModel<T> resultModel, final ModalBrowseLinkSettings settings) {
		log.debug("createAjaxLink - start");
		//Link con el comportamiento de abrir la ventana modal
		Link<T> link = new AjaxFallbackLink<T>("browseLink") {
			private static final long serialVersionUID = 1L;
			//Eventos
			@Override
			public void onClick(AjaxRequestTarget target) {
				String id="modalWindow";
				// AjaxFallbackLink passes a null target when the click came as a plain request, so
				// a null target and AJAX being switched off both take the non-AJAX path.
				if (target!=null && settings.isUseAjaxWhenPossible()) {
					handleOnAjaxClick(resultModel, settings, target, id);
				} else {
					handleOnNonAjaxClick(id, resultModel);			
				}
			}
		};		
		log.debug("createAjaxLink - end");
		return link;	
	}
	
	//Crea un link no-ajax que abre la ventana modal
	private Link<T> createNonAjaxLink(IModel<T> resultModel, final ModalBrowseLinkSettings settings) {
		log.debug("createNonAjaxLink - start");
		//Link con el comportamiento de abrir la ventana modal
		Link<T> link = new Link<T>("browseLink") {
			private static final long serialVersionUID = 1L;
			//Eventos
			@Override
			public void onClick() {
				String id="modalWindow";
				handleOnNonAjaxClick(id, resultModel);			
			}
		};		
		log.debug("createNonAjaxLink - end");
		return link;	
	}
	
	//Evento generado por el link no-ajax
	private void handleOnNonAjaxClick(String id,	IModel<T> resultModel) {
		log.debug("handleOnNonAjaxClick - start");
		// Throws WicketRuntimeException when no IModalWindowContainer is among this panel's
		// ancestors.
		final IModalWindowContainer modalWindowContainerLocator = getModalWindowContainer();
		// The window takes the container's id because replaceWith needs the replacement to carry
		// the same wicket id as the component it replaces.
		String modalWindowId=modalWindowContainerLocator.getModalWindowContainerId();
		FakeModalWindow modalWindow=createFakeModalWindow(modalWindowId, resultModel);
		Component modalWindowContainer=modalWindowContainerLocator.getModalWindowContainer();
		modalWindowContainer.replaceWith(modalWindow);
		// There is no AJAX request on this path, so no target exists to pass.
		modalWindow.show(null);
		log.debug("handleOnNonAjaxClick - end");
	}
	
	//Evento generado por el link ajax
	private void handleOnAjaxClick(IModel<T> resultModel,
			final ModalBrowseLinkSettings settings, AjaxRequestTarget target,
			String id) {
		log.debug("handleOnAjaxClick - start");
		final IModalWindowContainer modalWindowContainerLocator=getModalWindowContainer();
		String modalWindowId=modalWindowContainerLocator.getModalWindowContainerId();
		Component modalWindowContainer=modalWindowContainerLocator.getModalWindowContainer();
		// Only a real ModalWindow can be moved and resized. Otherwise the fixed FakeModalWindow is
		// shown, through AJAX here as well.
		if (settings.isAllowMoveAndResize()) {
			ModalWindow modalWindow=createModalWindow(modalWindowId, resultModel, settings);
			modalWindowContainer.replaceWith(modalWindow);
			modalWindow.show(target);
		} else {
			FakeModalWindow fixedModalWindow=createFakeModalWindow(modalWindowId, resultModel);
			modalWindowContainer.replaceWith(fixedModalWindow);
			fixedModalWindow.show(target);
		}
		log.debug("handleOnAjaxClick - end");
	}

	//Obtiene el "ModalWindowContainer" de esta jerarquía de componentes
	private IModalWindowContainer getModalWindowContainer() {
		// This returns the nearest container, so nested containers resolve to the innermost one.
		IModalWindowContainer modalWindowContainer = ModalWindowContainerLocator.get(this);
		if (modalWindowContainer==null) {
			throw new WicketRuntimeException("There must be an IModalWindowContainer in hierarchy of component "+getId());
		}
		return modalWindowContainer;
	}

	//Crea la FakeModalWindow, ventana modal fija que no se puede mover ni redimensionar
	private FakeModalWindow createFakeModalWindow(String id,
			IModel<T> resultModel) {
		log.debug("createFakeModalWindow - start");
		final FakeModalWindow fakeModalWindow = new FakeModalWindow(id);
		// The content panel must be built with the window's content id, or setContent cannot place
		// it.
		fakeModalWindow.setContent(getContentPanel(fakeModalWindow.getContentId(), resultModel));
		log.debug("createModalWindow - end");
		return fakeModalWindow;
	}
		
	
	//Crea la ModalWindow ajax que se puede mover y redimensionar
	private ModalWindow createModalWindow(String id,
			IModel<T> resultModel, ModalBrowseLinkSettings settings) {
		log.debug("createModalWindow - start");
		final ModalWindow modalWindow = new ModalWindow(id);
		modalWindow.setContent(getContentPanel(modalWindow.getContentId(), resultModel));
		// Configuration runs after the content is set, so overrides see a fully built window.
		configureModalWindow(settings, modalWindow);
		log.debug("createModalWindow - end");
		return modalWindow;
	}
	
	/**
	 * Override point to configure other features of ModalWindow
	 * @param settings Settings modified by user
	 * @param modalWindow Created modal window
	 */
	protected void configureModalWindow(ModalBrowseLinkSettings settings,
			ModalWindow modalWindow) {
		//Cookie y medidas (si se incluyen medidas)
		String cookieNameToStoreConfiguration = settings
				.getCookieNameToStoreConfiguration();
		// Strings.isEmpty treats null and blank names alike. The fallback is the window id, which
		// is the container's id, so every window opened into the same container shares one stored
		// size and position.
		if (Strings.isEmpty(cookieNameToStoreConfiguration)) {
			cookieNameToStoreConfiguration=modalWindow.getId();
		}
		modalWindow.setCookieName(cookieNameToStoreConfiguration);
		int modalWindowWidth=settings.getWidth();
		// Zero or negative sizes leave ModalWindow's own initial width and height untouched.
		if (modalWindowWidth>0) {
			modalWindow.setInitialWidth(modalWindowWidth);
		}
		int modalWindowHeight=settings.getHeight();
		if (modalWindowHeight>0) {
			modalWindow.setInitialHeight(modalWindowHeight);
		}
	}

	@Override
	public String getAjaxIndicatorMarkupId() {
		return ajaxIndicator.getMarkupId();
	}

	/**
	 *  Configuration settings for ModalBrowseLink
	 */
	public static class ModalBrowseLinkSettings implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean useAjaxWhenPossible;
		private boolean allowMoveAndResize;
		private int width;
		private int height;
		private String cookieNameToStoreConfiguration;
		
		/**
		 * Constructor with default dimensions of modal window
		 * @param useAjaxWhenPossible true to use AJAX when possible
		 */
		public ModalBrowseLinkSettings(boolean useAjaxWhenPossible) {
			this(useAjaxWhenPossible, 0, 0);
		}

		/**
		 * Constructor with dimensions of modal window
		 * @param useAjaxWhenPossible true to use AJAX when possible
		 * @param width 0 to use default width
		 * @param height 0 to use default height
		 */
		public ModalBrowseLinkSettings(boolean useAjaxWhenPossible, int width, int height) {
			super();
			this.useAjaxWhenPossible=useAjaxWhenPossible;
			// Move and resize starts out equal to the AJAX flag. The setters keep the rule that it
			// is only true while AJAX is on.
			this.allowMoveAndResize=useAjaxWhenPossible;
			this.width=width;
			this.height=height;
		}

		/**
		 * true to use AJAX modal windows and non-AJAX modal windows as fallback, 
		 * false to not use AJAX
		 * @return the useAjaxWhenPossible
		 */
		public boolean isUseAjaxWhenPossible() {
			return useAjaxWhenPossible;
		}

		/**
		 * @param useAjaxWhenPossible the useAjaxWhenPossible to set
		 * true to use AJAX modal windows and non-AJAX modal windows as fallback, 
		 * false to not use AJAX
		 */
		public void setUseAjaxWhenPossible(boolean useAjaxWhenPossible) {
			this.useAjaxWhenPossible = useAjaxWhenPossible;
			// Turning AJAX off also clears move and resize. Turning AJAX back on does not restore
			// it.
			if (!useAjaxWhenPossible) {
				this.allowMoveAndResize = false;
			}
		}

		/**
		 * true to allow user to resize and move the modal window,
		 * false to show a fixed modal windows
		 * @return allowMoveAndResize true if user can resize and move the modal window
		 */
		public boolean isAllowMoveAndResize() {
			return allowMoveAndResize;
		}

		/**
		 * true to allow user to resize and move the modal window,
		 * false to show a fixed modal windows
		 * @param allowMoveAndResize true if user can resize and move the modal window
		 */
		public void setAllowMoveAndResize(boolean allowMoveAndResize) {
			// While AJAX is off this setter can only store false, so setUseAjaxWhenPossible(true)
			// must be called first.
			if (this.useAjaxWhenPossible) {
				this.allowMoveAndResize = allowMoveAndResize;
			} else {
				this.allowMoveAndResize = false;
			}
		}

		/**
		 * @return the width of modal window,
		 * 0 to use default width
		 */
		public int getWidth() {
			return width;
		}
		
		/**
		 * @param width the width of modal window,
		 * 0 to use default width
		 */
		public void setWidth(int width) {
			this.width = width;
		}
		
		/**
		 * @return the height of modal window,
		 * 0 to use default height
		 */
		public int getHeight() {
			return height;
		}

		/**
		 * @param height the height of modal window,
		 * 0 to use default height
		 */
		public void setHeight(int height) {
			this.height = height;
		}

		/**
		 * @return the name of cookie used to store window configuration
		 */
		public String getCookieNameToStoreConfiguration() {
			return cookieNameToStoreConfiguration;
		}

		/**
		 * @param cookieNameToStoreConfiguration 
		 * name of cookie used to store window configuration
		 * Default: id of modal window
		 */
		public void setCookieNameToStoreConfiguration(
				String cookieNameToStoreConfiguration) {
			this.cookieNameToStoreConfiguration = cookieNameToStoreConfiguration;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ModalBrowseLinkSettings [useAjaxWhenPossible=");
			builder.append(useAjaxWhenPossible);
			builder.append(", allowMoveAndResize=");
			builder.append(allowMoveAndResize);
			builder.append(", width=");
			builder.append(width);
			builder.append(", height=");
			builder.append(height);
			builder.append(", cookieNameToStoreConfiguration=");
			builder.append(cookieNameToStoreConfiguration);
			builder.append("]");
			return builder.toString();
		}
		
	}
	
}
