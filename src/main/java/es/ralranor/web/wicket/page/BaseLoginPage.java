package es.ralranor.web.wicket.page;

import es.ralranor.web.wicket.components.BoxRoundedBorders;
import es.ralranor.web.wicket.template.AbstractBasePage;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.FeedbackPanel;

/**
 * Base de de formulario de login
 * 
 */
public class BaseLoginPage extends AbstractBasePage
{

	/**
	 * Muestra el Formulario de Login. El título por defecto es 'Control de
	 * acceso'
	 */
	public BaseLoginPage()
	{
		this("Control de acceso");
	}

	/**
	 * Muestra el Formulario de Login
	 * 
	 * @param pageTitle
	 *            El título de la página
	 */
	public BaseLoginPage(final String pageTitle)
	{
		super(pageTitle);
		add(new SignInForm("signInForm"));

		// Mensajes
		add(new BoxRoundedBorders("message").add(new FeedbackPanel("feedback")));

		// Panel de informacion de contacto
		Component contactInfo = getBaseApplication().getContactInfo("contactInfo");
		// A component with id "contactInfo" is always added, so the page has that child whether or
		// not the application supplies one; an EmptyPanel fills the slot when getContactInfo
		// returns null.
		if (contactInfo != null)
		{
			add(contactInfo);
		}
		else
		{
			add(new EmptyPanel("contactInfo"));
		}

	}

}
