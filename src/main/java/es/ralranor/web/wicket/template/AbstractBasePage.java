package es.ralranor.web.wicket.template;

import es.ralranor.web.analytics.GoogleAnalyticsToolProvider;
import es.ralranor.web.analytics.IAnalyticsToolProvider;
import es.ralranor.web.wicket.BaseSession;
import es.ralranor.web.wicket.IAuthBaseApplication;
import es.ralranor.web.wicket.IBaseApplication;
import es.ralranor.web.wicket.components.accesibility.DocumentType;
import es.ralranor.web.wicket.components.accesibility.WAIAAALink;
import es.ralranor.web.wicket.components.accesibility.WAIAALink;
import es.ralranor.web.wicket.components.accesibility.WAIALink;
import es.ralranor.web.wicket.components.accesibility.WAILevel;
import es.ralranor.web.wicket.components.accesibility.XHTML10Validator;
import es.ralranor.web.wicket.components.modal.IModalWindowContainer;
import es.ralranor.web.wicket.components.modal.ModalWindowContainer;

import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.devutils.inspector.InspectorPage;
import org.apache.wicket.markup.html.IHeaderResponse;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Abstract template for all the pages.
 * 
 * 
 */
public abstract class AbstractBasePage extends WebPage implements IModalWindowContainer {

	/**
	 * The same id is used to add the container and to look it up in getModalWindowContainer.
	 */
	private static final String MODAL_WINDOW_CONTAINER_ID = "modalWindowContainer";
	// header component
	protected HeaderPanel header;
	private final static Logger log = LoggerFactory.getLogger(AbstractBasePage.class);
	private static final String TITLE_SEPARATOR = " :: ";
	/**
	 * The "title" label reads this model at render time, so later setTitle calls change the
	 * rendered title.
	 */
	private final IModel<String> titleModel = new Model<String>();

	/**
	 * @param pageTitle
	 *            The page title
	 */
	public AbstractBasePage(final String pageTitle) {

		this(pageTitle, null);
	}

	/**
	 * @param pageTitle
	 * @param params
	 */
	public AbstractBasePage(final String pageTitle, final PageParameters params) {

		super(params);

		log.debug("AbstractBasePage(String pageTitle: {}) - start", pageTitle);

		// Resets the session-wide description on every page construction. The "application" label
		// reads the session when it renders, not this value.
		setApplicationDescription(getBaseApplication().getDescription());

		// We add the application description
		add(new Label("application", new AbstractReadOnlyModel<String>() {
			@Override
			public String getObject() {
				return getBaseSession().getApplicationDescription();
			}
		}));

		// We add the copyright
		add(new Label("copyright", getBaseApplication().getCopyright()));

		// We add the version
		add(new Label("version", getBaseApplication().getVersion()));

		// We add the last deployment
		add(new Label("lastDeployment", getBaseApplication().getLastDeployment()));

		// Example: short description "App" and pageTitle "Inicio" give "App :: Inicio". A null
		// pageTitle gives "App :: null".
		setTitle(pageTitle);
		add(new Label("title", getTitleModel()));
		
		addWicketInspectorLink();

		// Reports back through an Ajax callback only when the browser runs the onload script. That
		// response marks the session as JavaScript-enabled.
		AbstractDefaultAjaxBehavior javascriptDetection = new AbstractDefaultAjaxBehavior() {

			private boolean headRendered = false;

			private static final long serialVersionUID = 1L;

			/**
			 * @see org.apache.wicket.ajax.AbstractDefaultAjaxBehavior#renderHead(org.apache.wicket.markup.html.IHeaderResponse)
			 */
			@Override
			public void renderHead(IHeaderResponse response) {

				super.renderHead(response);
				// The script is emitted only on the first render of this page instance. Re-renders
				// do not repeat the callback.
				if (!this.headRendered) {
					this.headRendered = true;
					// getCallbackScript returns a CharSequence, and the concatenation turns it
					// into a String.
					response.renderOnLoadJavascript("" + getCallbackScript());
				}
			}

			/**
			 * @see org.apache.wicket.ajax.AbstractDefaultAjaxBehavior#respond(org.apache.wicket.ajax.AjaxRequestTarget)
			 */
			protected void respond(AjaxRequestTarget target) {

				((BaseSession) Session.get()).setJavaScriptEnabled(true);
			}

		};

		// Checked once per page construction. After one callback has arrived, later pages in the
		// session skip the behaviour.
		boolean isJavaScriptEnabledAlreadyEnabled = (((BaseSession) Session.get()).isJavaScriptEnabled());

		if (!isJavaScriptEnabledAlreadyEnabled) {
			// The javascript detection will be added only when it isn't
			// already enabled
			this.add(javascriptDetection);
		}

		String idAdditionaHeaderContents = "additionalHeaderContents";
		Panel additionalHeaderContents = createHeaderPanel(idAdditionaHeaderContents);

		// Every wicket:id in the markup needs a component, so a null header is replaced by an
		// EmptyPanel.
		if (additionalHeaderContents == null) {
			additionalHeaderContents = new EmptyPanel(idAdditionaHeaderContents);
		}
		add(additionalHeaderContents);

		addGoogleAnalyticsTool();

		// set additional links at the end of the page
		WebMarkupContainer accesibilityLinks = new WebMarkupContainer("accesibilityLinks");
		// Each child below is always added, hidden when not needed, because the markup references
		// all three ids.
		add(accesibilityLinks);

		// Link for WAI approval, default is AA
		WAILevel waiLevel = getWAILevel();
		Component waiLink = null;
		String idWaiLink = "waiLink";
		// Any other value, including null, falls through to an invisible placeholder.
		if (waiLevel == WAILevel.A) {
			waiLink = new WAIALink(idWaiLink);
		} else if (waiLevel == WAILevel.AA) {
			waiLink = new WAIAALink(idWaiLink);
		} else if (waiLevel == WAILevel.AAA) {
			waiLink = new WAIAAALink(idWaiLink);
		} else {
			// unknown level: hidden placeholder
			waiLink = new WebMarkupContainer(idWaiLink);
			waiLink.setVisible(false);
		}
		accesibilityLinks.add(waiLink);

		// Link for DTD, default is XHTML 1.0
		DocumentType docType = getDocType();
		Component doctypeLink = null;
		String idDoctypeLink = "doctypeLink";
		if (docType == DocumentType.XHTML10) {
			doctypeLink = new XHTML10Validator(idDoctypeLink);
		} else {
			doctypeLink = new WebMarkupContainer(idDoctypeLink);
			doctypeLink.setVisible(false);
		}

		accesibilityLinks.add(doctypeLink);


		Class termsOfUsePageClass = getBaseApplication().getTermsOfUsePage();
		Component termOfUseLink;
		if (null != termsOfUsePageClass) {
			termOfUseLink = new BookmarkablePageLink("termsOfUseLink", termsOfUsePageClass);
		} else {
			// hide it
			termOfUseLink = new BookmarkablePageLink("termsOfUseLink", this.getClass());
			termOfUseLink.setVisible(false);
		}
		// The container's visibility is computed once here from its children. Changing a child's
		// visibility later does not update it.
		accesibilityLinks.add(termOfUseLink);

		
		//visibles only if some of its childs are visible
		accesibilityLinks.setVisible(waiLink.isVisible() || doctypeLink.isVisible() || termOfUseLink.isVisible() );

		// Add the modal window container
		add(new ModalWindowContainer(MODAL_WINDOW_CONTAINER_ID));
	}

	/**
	 * Example: a page with one version passes version 0, since versions count from zero.
	 */
	private void  addWicketInspectorLink () {
		PageParameters parameters = new PageParameters();
		parameters.put("pageId", getId());
		parameters.put("version", getVersions() - 1);

		Link<?> link = new BookmarkablePageLink("inspector", InspectorPage.class, parameters);
		add(link);
		
		//visibled only when the application is set as development mode
		link.setVisible(WebApplication.get().getDebugSettings().isDevelopmentUtilitiesEnabled());
	}

	/**
	 * @param id
	 *            The header component id
	 * @return null if you don't want to add any panel to the header
	 */
	protected Panel createHeaderPanel(final String id) {

		// header is assigned only here. An override that returns another panel or null leaves it
		// null unless the override sets it, and then the hide, show and menu methods throw
		// NullPointerException.
		header = new HeaderPanel(id, getBaseApplication().getMenuInfo(this)) {

			private static final long serialVersionUID = 1L;

			/**
			 * @see es.ralranor.web.wicket.template.HeaderPanel#newUserInfoPanel(java.lang.String)
			 */
			@Override
			protected Panel newUserInfoPanel(final String id) {
				// Only authenticating applications get a UserInfoPanel with their logout page.
				// Others keep the default panel.
				if (AbstractBasePage.this.getBaseApplication() instanceof IAuthBaseApplication) {
					final IAuthBaseApplication app = (IAuthBaseApplication) AbstractBasePage.this.getBaseApplication();
					return new UserInfoPanel(id, app.getLogoutPage());
				} else {
					// we don't have authentication
					return super.newUserInfoPanel(id);
				}
			}
		};

		return header;

	}

	/**
	 * Hide the content of menu and the logged user information into the page.
	 */
	public void hideMenuAndLoggedUser() {
		this.header.hideMenu();
		this.header.hideUserInfo();
	}
	
	/**
	 * Show the content of menu and the logged user information into the page.
	 */
	public void showMenuAndLoggedUser() {
		this.header.showMenu();
		this.header.showUserInfo();
	}
	
	/**
	 * Find if the menu have more than one option available, visible and
	 * enabled, to get cull down this number if this number is only one.
	 * 
	 * @return true the menu must be visible || false if is not necessary to
	 *         display it because one of its child is previously selected and
	 *         the other one doesn't show anything
	 */
	public boolean menuHasSeveralOptionsVisibled() {
		return this.header.menuHasVisibleMoreThanOneOption();
	}

	/**
	 * @see es.ralranor.web.wicket.components.modal.IModalWindowContainer#getModalWindowContainerId()
	 */
	@Override
	public String getModalWindowContainerId() {
		return MODAL_WINDOW_CONTAINER_ID;
	}

	/**
	 * @see es.ralranor.web.wicket.components.modal.IModalWindowContainer#getModalWindowContainer()
	 */
	@Override
	public Component getModalWindowContainer() {
		// Returns null until the constructor has added the container.
		return get(MODAL_WINDOW_CONTAINER_ID);
	}

	/**
	 * @return the current application
	 */
	public IBaseApplication getBaseApplication() {

		log.debug("getBaseApplication() - start");

		// Throws ClassCastException if the running application does not implement
		// IBaseApplication.
		IBaseApplication returnBaseApplication = (IBaseApplication) getApplication();

		log.debug("getBaseApplication() - end - return value=" + returnBaseApplication);
		return returnBaseApplication;
	}

	/**
	 * @return the current session
	 */
	public BaseSession getBaseSession() {

		log.debug("getBaseSession() - start");

		BaseSession returnBaseSession = (BaseSession) getSession();

		log.debug("getBaseSession() - end - return value={}", returnBaseSession);
		return returnBaseSession;
	}

	/**
	 * The method to add google analytics tool into the page.
	 */
	protected void addGoogleAnalyticsTool() {

		// The tool is added only when this returns a non-empty value. null and "" both disable it.
		String googleAnalyticsAccount = getGoogleAnalyticsAccount();

		// The google analytics id must not be empty to add the analytics
		// tool to the current pages
		if (!Strings.isEmpty(googleAnalyticsAccount)) {

			// The provider calls back into this page on each call instead of holding a copy of the
			// account.
			IAnalyticsToolProvider googleAnalyticsProvider = new GoogleAnalyticsToolProvider() {

				@Override
				public String getGoogleAnalyticsAccountValue() {
					return AbstractBasePage.this.getGoogleAnalyticsAccount();
				}
			};
			
			add(googleAnalyticsProvider.getJSLocationHeaderContributor());
			add(googleAnalyticsProvider.getTextTemplateHeaderContributor(
					AbstractBasePage.class));
			
		}

	}

	/**
	 * The method that returns the google analytics account. By default the
	 * google analytics tool is disabled, if this method is overwritten then
	 * the google analytics tool is added to any page using this method.
	 * 
	 * @return The google analytics account. null or empty if the tool is
	 * disabled.
	 */
	protected String getGoogleAnalyticsAccount() {

		// by default there isn't any account
		// if you want to use it de google analytics tool you must overwrite
		// this method
		return null;
	}

	/**
	 * The default WAI level validation is AA
	 * 
	 * @return the WAI level, default is AA
	 */
	protected WAILevel getWAILevel() {

		return WAILevel.AA;
	}

	/**
	 * @return the doctype declaration
	 */
	protected DocumentType getDocType() {

		return DocumentType.XHTML10;
	}

	/**
	 * Set the page title
	 * 
	 * @param pageTitle
	 */
	protected void setTitle(String pageTitle) {

		// The prefix is added on every call, so passing an already prefixed title repeats it.
		pageTitle = getBaseApplication().getShortDescription() + TITLE_SEPARATOR + pageTitle;
		
		this.titleModel.setObject(pageTitle);
	}

	/**
	 * @return the document title
	 */
	protected String getTitle() {
		
		return this.titleModel.getObject();
	}
	
	/**
	 * @return the document title's model
	 */
	private IModel<String> getTitleModel() {

		return this.titleModel;
	}
	/**
	 * Set the application description to show into the page.
	 *
	 * @param applicationDescription The application description.
	 */
	protected void setApplicationDescription(String applicationDescription) {
		// Stored in the session, so the value carries over to later pages until the next page
		// constructor resets it.
		getBaseSession().setApplicationDescription(applicationDescription);
	}
}
