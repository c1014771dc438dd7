/*
 * Configures the example application on top of BaseApplication: it supplies the home page, the
 * login service, the template texts and the menu, and mounts the items list at an extra
 * bookmarkable path.
 */
package es.ralranor.example;

import es.ralranor.auth.AuthService;
import es.ralranor.auth.Role;
import es.ralranor.utils.Profiler;
import es.ralranor.web.wicket.BaseApplication;
import es.ralranor.web.wicket.LinkInfo;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebPage;

/**
 * Aplicación de ejemplo: entra con los usuarios de la administración, al principio "ana"
 * (administradora) y "luis".
 */
@SuppressWarnings("deprecation")
public class ExampleApplication extends BaseApplication {

	/**
	 * Shared Role instances: the menu, the items table permissions and the roles UserService
	 * offers for assignment all use these same objects.
	 */
	public static final Role ADMIN = new Role("ADMIN");
	public static final Role USER = new Role("USER");

	public ExampleApplication() {
		this.profiler = new Profiler();
		// Both stores are static, so every new application, including each one a test builds,
		// starts again from 20 items and the two seeded users.
		ItemService.reset(20);
		UserService.reset();
	}

	@Override
	protected void MountsBookmarkablePages() {
		super.MountsBookmarkablePages();
		mountBookmarkablePage("/elementos", ItemsPage.class);
	}

	@Override
	public Class<? extends WebPage> getHomePage() {
		return HomePage.class;
	}

	@Override
	public AuthService getAuthService() {
		return new UserService();
	}

	public Component getContactInfo(final String aName) {
		return null;
	}

	public String getShortDescription() {
		return "Ejemplo";
	}

	public String getDescription() {
		return "Aplicación de ejemplo";
	}

	public String getCopyright() {
		return "© ralranor";
	}

	public List<LinkInfo> getMenuInfo(final WebPage homePage) {
		return Arrays.asList(new LinkInfo(HomePage.class, "Inicio"),
				new LinkInfo(AdminPage.class, "Administración", ADMIN));
	}
}
