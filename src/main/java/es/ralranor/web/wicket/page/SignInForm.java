package es.ralranor.web.wicket.page;

import es.ralranor.auth.AuthService;
import es.ralranor.auth.User;
import es.ralranor.web.wicket.BaseSession;
import es.ralranor.web.wicket.IAuthBaseApplication;

import org.apache.wicket.Application;
import org.apache.wicket.Session;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.CompoundPropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representa el Forumulario de Control de Acceso para que el Usuario
 */
class SignInForm extends StatelessForm
{
	private static final Logger log = LoggerFactory.getLogger(SignInForm.class);

	private static final long serialVersionUID = 1L;
	
	/** Parámetro userName del formulario */
	private String userName;

	/** Parámetro password del formulario */
	private String password;

	/**
	 * Constructor del Formulario de Control de Acceso
	 * 
	 * @param id
	 *            El id de Wicket
	 */
	public SignInForm(String id)
	{
		super(id);
		// The CompoundPropertyModel on the form binds each child to the property of this form with
		// the same name as its id. The ids "userName" and "password" must therefore keep matching
		// the getters and setters below.
		setDefaultModel(new CompoundPropertyModel(this));

		// Parámetro userName
		String userName = "userName";
		add(new TextField(userName));

		// Parámetro password
		String password = "password";
		add(new PasswordTextField(password));

	}

	/**
	 * On success it goes back to the page that led to the login if one was stored, otherwise to
	 * the home page. On failure it adds a generic error.
	 */
	public final void onSubmit()
	{
		if (signIn(userName, password))
		{
			if (!continueToOriginalDestination())
				setResponsePage(getApplication().getHomePage());
		}
		else
			error("No se ha podido verificar su identidad, vuelva a introducir sus datos.");
	}

	/**
	 * @return userName
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * @param userName
	 *            El userName a establecer
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * @return password
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * @param password
	 *            El password a establecer.
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Try to sign in the user with the given user name and password This
	 * function delegates all validations in the AuthService
	 * 
	 * @param userName
	 *            The user name
	 * @param password
	 *            The password
	 * @return True if sign in was successful.
	 */
	private boolean signIn(final String userName, final String password)
	{
		// Null credentials fail without calling the AuthService.
		if (userName != null && password != null)
		{
			AuthService service = ((IAuthBaseApplication) Application.get()).getAuthService();
			log.debug("Trying password authentication for user: '{}'", userName);
			// Verifica la Autenticacion por password
			// Si la autenticación se produce correctamente,
			// en user se devolverá el objeto User con los privilegios incluidos
			// y si no se produce, se devolverá null
			User user = service.authenticate(userName, password);
			if (user != null)
			{
				BaseSession session = (BaseSession) Session.get();
				// bind() makes the session persistent before the user is stored in it. Without it,
				// a stateless form could leave the user in a temporary session.
				session.bind();
				boolean isUserSet = session.setUser(user);
				if (!isUserSet)
				{
					// Si setUser ha devuelto false la sesión ha rechazado al usuario;
					// se proporciona al usuario un error.
					log.debug(
							"Password authentication for user: '{}' was successful but session rejected it",
							userName);
					error(getString("user.error.notAssociated.institution"));
				}
				else
				{
					log.debug(
							"Password authentication for user: '{}' was successful and session accepted it",
							userName);
				}
				// Authentication alone is not enough: a session that rejects the user also makes
				// this false, so onSubmit adds its generic error after the one above.
				return isUserSet;
			}
			else
			{
				log.debug("Password authentication failed for user: '{}'", userName);
			}

		}
		return false;
	}
}
