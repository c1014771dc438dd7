/*
 * Abstract page base passing a title and optional page parameters to AbstractBasePage; the
 * one-argument form passes null.
 */
package es.ralranor.web.wicket.template;

import org.apache.wicket.PageParameters;

public abstract class BaseWebPage extends AbstractBasePage {

	public BaseWebPage(String pageTitle, final PageParameters params) {
		super(pageTitle, params);
	}

	public BaseWebPage(String pageTitle) {
		this(pageTitle, null);
	}
}
