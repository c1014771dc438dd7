package es.ralranor.web.wicket;

import es.ralranor.auth.Role;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.wicket.PageParameters;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;

/**
 * Container for information the HomePage will use to display a link to another page.
 */
public class LinkInfo implements Serializable {
	private static final long serialVersionUID = 3228761071903265131L;
	private Class<? extends WebPage> responsePage = null;
    private String linkText = null;
    private IModel model = null;
    private PageParameters param = null;
    /**
     * Starts empty. Constructors without a role argument leave it that way.
     */
    private Set<Role> rolesAllowed = new HashSet<Role>(0);

	/**
	 * Has no target page, so buildMenuLink() throws unless a subclass overrides it.
	 */
	public LinkInfo(String linkText, Role[] rolesAllowed) {
		this(null, linkText, rolesAllowed);
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, String linkText, Role[] rolesAllowed) {
		// Page and text are set before the null check, but a null array still ends in an
		// exception.
		this(linkPageClass, linkText);

		if (rolesAllowed == null) {
			throw new IllegalArgumentException("rolesAllowed can't be null");
		}

		// Repeated roles collapse into one entry in the set.
		for (int i = 0 ; i < rolesAllowed.length; i++) {
			this.rolesAllowed.add(rolesAllowed[i]);
		}
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, String linkText, Role roleAllowed) {
		this(linkPageClass, linkText);

		if (roleAllowed == null) {
			throw new IllegalArgumentException("roleAllowed can't be null");
		}

		this.rolesAllowed.add(roleAllowed);
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, String linkText, Set<Role> rolesAllowed) {
		this(linkPageClass, linkText);

		if (rolesAllowed == null) {
			throw new IllegalArgumentException("rolesAllowed can't be null");
		}

		// The caller's set is stored as is, not copied, so later changes to it show here.
		this.rolesAllowed = rolesAllowed;
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, String linkText) {
		setResponsePage(linkPageClass);
		setLinkText(linkText);
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, String linkText, PageParameters param) {
		setResponsePage(linkPageClass);
		setLinkText(linkText);
		setParam(param);
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, IModel<String> linkTextModel) {
		setResponsePage(linkPageClass);
		// Calls toString() on the model object, so a null text throws NullPointerException, unlike
		// the three-argument form.
		setLinkText(linkTextModel.getObject().toString());
	}

	public LinkInfo(Class<? extends WebPage> linkPageClass, IModel<String> linkTextModel, IModel objectModel) {
		setResponsePage(linkPageClass);
		// A null model object just leaves the link text null.
		setLinkText(linkTextModel.getObject());
		// El objectModel es opcional
		setDefaultModel(objectModel);
	}

	/**
	 * To prepare a link who can invoke the proper page
	 * @param id
	 * @return proper for section
	 * @throws WicketRuntimeException if responsePage not provided
	 */
	public Link<?> buildMenuLink(final String id) {
		final Class<? extends WebPage> responsePage = getResponsePage();

		if (null == responsePage) {
			throw new WicketRuntimeException(
					"responsePage not provided.  You should override buildMenuLink(String) method.");
		}
		// param is null unless given, and is then passed on as such.
		return new BookmarkablePageLink<Object>(id, responsePage, getParam());
	}

	/**
	 * Gets menu link text.
	 *
	 * @return Menu link text
	 */
	public String getLinkText() {
		return linkText;
	}

	/**
	 * Sets menu link text.
	 *
	 * @param linkText
	 *            Menu link text
	 */
	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

	/**
	 * Gets model (optional)
	 *
	 * @return model
	 */
	public IModel getDefaultModel() {
		return model;
	}

	/**
	 * Sets model
	 *
	 * @param model
	 *            model
	 */
	public void setDefaultModel(IModel model) {
		this.model = model;
	}

	/**
	 * Gets params of link to be used in main menu
	 *
	 * @return params of link to be used in main menu
	 */
	public PageParameters getParam() {
		return param;
	}

	/**
	 * Sets params of link to be used in main menu
	 *
	 * @param param
	 *            the params to use
	 */
	public void setParam(PageParameters param) {
		this.param = param;
	}

	/**
	 * Gets responsePage class of link to be used in main menu
	 *
	 * @return responsePage
	 */
	public Class<? extends WebPage> getResponsePage() {
		return responsePage;
	}

	/**
	 * Sets responsePage class of link to be used in main menu
	 * @param responsePage
	 */
	public void setResponsePage(Class<? extends WebPage> responsePage) {
		this.responsePage = responsePage;
	}

	/**
	 * Gets rolesAllowed that has permissions for this LinkInfo
	 *
	 * @return rolesAllowed
	 */
	public Set<Role> getRolesAllowed() {
		return rolesAllowed;
	}

	/**
	 * Sets rolesAllowed to use to check permissions for this LinkInfo
	 * @param rolesAllowed
	 * @throws IllegalArgumentException if rolesAllowed is null, use empty set if no restriction required.
	 */
	public void setRolesAllowed(Set<Role> rolesAllowed) {
		if (rolesAllowed == null) {
			throw new IllegalArgumentException("rolesAllowed can't be null");
		}
		// Stored by reference, like the Set constructor.
		this.rolesAllowed = rolesAllowed;
	}

	@Override
	public String toString() {
		return "LinkInfo{" +
				"responsePage=" + responsePage +
				", linkText='" + linkText + '\'' +
				", model=" + model +
				", param=" + param +
				", rolesAllowed=" + rolesAllowed +
				'}';
	}
}
