/*
 * Home page with no content of its own beyond the shared template, titled "Inicio".
 */
package es.ralranor.example;

import es.ralranor.web.wicket.template.BaseWebPage;

public class HomePage extends BaseWebPage {

	public HomePage() {
		super("Inicio");
	}
}
