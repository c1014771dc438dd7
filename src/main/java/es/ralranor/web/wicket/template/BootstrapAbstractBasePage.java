/*
 * Abstract base page that adds IModalWindowContainer to BaseWebPage; its constructors only forward
 * the title and optional page parameters.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.web.wicket.components.modal.IModalWindowContainer;

import org.apache.wicket.PageParameters;

public abstract class BootstrapAbstractBasePage extends BaseWebPage implements IModalWindowContainer {

	public BootstrapAbstractBasePage(String pageTitle, final PageParameters params) {
		super(pageTitle, params);
	}

	public BootstrapAbstractBasePage(String pageTitle) {
		this(pageTitle, null);
	}
}
