package es.ralranor.example;

import es.ralranor.web.wicket.template.BaseWebPage;

import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;

@AuthorizeInstantiation("ADMIN")
public class AdminPage extends BaseWebPage {

	public AdminPage() {
		super("Administración");
	}
}
