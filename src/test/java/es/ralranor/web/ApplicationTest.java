/*
 * JUnit tests that boot ExampleApplication in WicketTester and check, through rendered pages and
 * the application's settings, the framework setup, sign-in and sign-out, public pages and
 * instantiation authorization, the page template, error pages and the request cycle's MDC,
 * profiling and logging. Each test starts its own tester and the @After method destroys it; helper
 * page classes and static fields let a test observe or steer what happens inside a request.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import es.ralranor.auth.AuthorizationException;
import es.ralranor.auth.Role;
import es.ralranor.auth.User;
import es.ralranor.example.AdminPage;
import es.ralranor.example.ExampleApplication;
import es.ralranor.example.HomePage;
import es.ralranor.utils.Profiler;
import es.ralranor.web.wicket.BaseSession;
import es.ralranor.web.wicket.LinkInfo;
import es.ralranor.web.wicket.Log4JMDCRequestCycle;
import es.ralranor.web.wicket.PageInstantiationAuthorizationStrategy;
import es.ralranor.web.wicket.page.BaseLoginPage;
import es.ralranor.web.wicket.template.ExpiredSessionPage;
import es.ralranor.web.wicket.template.InternalErrorPage;
import es.ralranor.web.wicket.template.MenuBarPanel;
import es.ralranor.web.wicket.util.convert.converters.I18nBooleanConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Page;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.settings.IExceptionSettings;
import org.apache.wicket.util.convert.converters.BigDecimalConverter;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.ITestPanelSource;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class ApplicationTest {

	/**
	 * Reassigned by each test; destroy tears down whichever tester was started last, so tests that
	 * start a second application destroy the first one themselves.
	 */
	private WicketTester tester;

	/** Página que guarda el MDC de la petición o lanza la excepción dada */
	public static class ProbePage extends WebPage {
		/**
		 * Static because Wicket builds the page; mdc holds the MDC copy taken during the last
		 * construction.
		 */
		static Map<String, String> mdc;
		/**
		 * When set, the constructor throws it before capturing the MDC; destroy resets it so later
		 * tests build the page normally.
		 */
		static RuntimeException toThrow;

		public ProbePage() {
			if (toThrow != null) {
				throw toThrow;
			}
			// Captured inside the request, since the cycle clears the MDC afterwards, as the MDC
			// test checks.
			mdc = MDC.getCopyOfContextMap();
		}
	}

	public static class AnalyticsPage extends HomePage {
		@Override
		protected String getGoogleAnalyticsAccount() {
			// A non-null account makes the template emit the analytics script; the template test
			// expects no such script on plain HomePage.
			return "G-TEST1";
		}
	}

	static WicketTester start(final ExampleApplication application) {
		return new WicketTester(application);
	}

	static void signIn(final WicketTester tester, final String user, final String password) {
		final FormTester form = tester.newFormTester("signInForm");
		form.setValue("userName", user);
		form.setValue("password", password);
		// Goes through the real login form, so the authentication service and its error messages
		// are exercised.
		form.submit();
	}

	/** Sesión ligada con el usuario dado, como tras el login */
	static BaseSession signInAs(final WicketTester tester, final User user) {
		// Binding makes the session persistent as a real login would, so the user survives across
		// startPage calls.
		final BaseSession session = (BaseSession) tester.getWicketSession();
		session.bind();
		session.setUser(user);
		return session;
	}

	@After
	public void destroy() {
		tester.destroy();
		// Static state would otherwise leak into later tests.
		ProbePage.toThrow = null;
	}

	@Test
	public void initInstallsSettingsConvertersAndMounts() {
		tester = start(new ExampleApplication());
		final ExampleApplication app = (ExampleApplication) tester.getApplication();
		assertEquals("UTF-8", app.getRequestCycleSettings().getResponseRequestEncoding());
		assertEquals("UTF-8", app.getMarkupSettings().getDefaultMarkupEncoding());
		assertTrue(app.getConverterLocator().getConverter(Integer.class) instanceof BigDecimalConverter);
		assertTrue(app.getConverterLocator().getConverter(Long.TYPE) instanceof BigDecimalConverter);
		assertSame(I18nBooleanConverter.INSTANCE_YES_NO, app.getConverterLocator().getConverter(Boolean.class));
		assertTrue(app.getDebugSettings().isAjaxDebugModeEnabled());
		assertSame(BaseLoginPage.class, app.getApplicationSettings().getPageExpiredErrorPage());
		assertSame(HomePage.class, app.getApplicationSettings().getAccessDeniedPage());
		assertNotNull(app.getRequestCycleProcessor().getRequestCodingStrategy().urlCodingStrategyForPath("login"));
		assertNotNull(app.getRequestCycleProcessor().getRequestCodingStrategy().urlCodingStrategyForPath("internalerror"));
		assertEquals("development", app.getVersion());
		assertNotNull(app.getCellValueConverterLocator());
		tester.destroy();

		// Only the configuration type changes here, so the differences asserted below come from
		// deployment mode.
		tester = start(new ExampleApplication() {
			@Override
			public String getConfigurationType() {
				return "deployment";
			}
		});
		assertSame(InternalErrorPage.class, tester.getApplication().getApplicationSettings().getInternalErrorPage());
		assertEquals(IExceptionSettings.SHOW_INTERNAL_ERROR_PAGE,
				tester.getApplication().getExceptionSettings().getUnexpectedExceptionDisplay());
		assertNull(tester.getApplication().getResourceSettings().getResourcePollFrequency());
	}

	@Test
	public void signInContinuesToTheAskedPageAndSignOutEndsTheSession() {
		tester = start(new ExampleApplication());
		// An anonymous visit to a protected page shows the login page first; after a successful
		// sign-in the tester lands on HomePage, the page originally asked for.
		tester.startPage(HomePage.class);
		tester.assertRenderedPage(BaseLoginPage.class);

		signIn(tester, "ana", "mala");
		tester.assertRenderedPage(BaseLoginPage.class);
		tester.assertErrorMessages(new String[] { "No se ha podido verificar su identidad, vuelva a introducir sus datos." });
		// An empty password also stays on the login page; no message is asserted for it.
		signIn(tester, "ana", "");
		tester.assertRenderedPage(BaseLoginPage.class);

		signIn(tester, "ana", "secreto");
		tester.assertRenderedPage(HomePage.class);
		tester.assertLabel("additionalHeaderContents:userInfo:loggedUser", "Ana Pérez");
		assertEquals("ana", BaseSession.get().getUser().getLogin());

		tester.clickLink("additionalHeaderContents:userInfo:signout");
		tester.assertRenderedPage(BaseLoginPage.class);
		assertFalse(BaseSession.get().isAuthenticated());
	}

	/**
	 * Carries an ADMIN annotation; under PageInstantiationAuthorizationStrategy the test expects
	 * this page to render without signing in while the unannotated HomePage goes to login.
	 */
	@AuthorizeInstantiation("ADMIN")
	public static class RolesPage extends HomePage {
	}

	public static class PublicPage extends HomePage {
	}

	/** Registra PublicPage como pública */
	static class PublicPagesApplication extends ExampleApplication {
		@Override
		public void init() {
			super.init();
			// Runs after super.init; only PublicPage is made public, so HomePage still leads to
			// the login page.
			getInstantiationPublicPage().makePublic(PublicPage.class);
		}
	}

	@Test
	public void publicPagesOpenWithoutSignInAndPageInstantiationStrategyNeedsDeclaredRoles() {
		tester = start(new PublicPagesApplication());
		tester.startPage(PublicPage.class);
		tester.assertRenderedPage(PublicPage.class);
		tester.startPage(HomePage.class);
		tester.assertRenderedPage(BaseLoginPage.class);
		tester.destroy();

		tester = start(new PublicPagesApplication() {
			@Override
			public void configureAuthorizationStrategy() {
				final PageInstantiationAuthorizationStrategy strategy = new PageInstantiationAuthorizationStrategy();
				getSecuritySettings().setAuthorizationStrategy(strategy);
				getSecuritySettings().setUnauthorizedComponentInstantiationListener(strategy);
			}
		});
		tester.startPage(HomePage.class);
		tester.assertRenderedPage(BaseLoginPage.class);
		tester.startPage(RolesPage.class);
		tester.assertRenderedPage(RolesPage.class);
		tester.startPage(PublicPage.class);
		tester.assertRenderedPage(PublicPage.class);
	}

	@Test
	public void templateRendersTitleFooterMenuAndJavascriptDetection() {
		tester = start(new ExampleApplication());
		// signInAs skips the login form; a user without roles gets only the "Inicio" menu entry.
		signInAs(tester, new User("luis", "Luis Gómez"));
		final Page page = tester.startPage(HomePage.class);
		tester.assertRenderedPage(HomePage.class);
		// The title joins the application's short description and the page title with " :: ".
		tester.assertLabel("title", "Ejemplo :: Inicio");
		tester.assertLabel("application", "Aplicación de ejemplo");
		tester.assertLabel("copyright", "© ralranor");
		tester.assertLabel("version", "development");
		// Rendering the same page instance again must not add another behavior to the title label,
		// so the count is taken before the second render.
		final int titleBehaviors = page.get("title").getBehaviors().size();
		tester.startPage(page);
		assertEquals(titleBehaviors, page.get("title").getBehaviors().size());
		assertTrue(tester.getServletResponse().getDocument().contains("wicketPath=\"" + page.get("title").getPath() + "\""));
		// The expected list is built from the view's own first element, so this asserts the menu
		// has exactly one entry for this user.
		tester.assertListView("additionalHeaderContents:menuBar:menuItems",
				Arrays.asList(((ListView<?>) tester.getComponentFromLastRenderedPage(
						"additionalHeaderContents:menuBar:menuItems")).getList().get(0)));
		tester.assertLabel("additionalHeaderContents:menuBar:menuItems:0:linkRef:linkText", "Inicio");
		tester.assertVisible("inspector");
		tester.assertVisible("accesibilityLinks:waiLink");
		tester.assertVisible("accesibilityLinks:doctypeLink");
		tester.assertInvisible("accesibilityLinks:termsOfUseLink");
		tester.assertComponent("modalWindowContainer", Panel.class);
		assertFalse(tester.getServletResponse().getDocument().contains("googletagmanager"));

		// JavaScript support starts unknown; executing the page's Ajax behaviors runs the
		// detection callback a browser would call, after which the session reports it enabled.
		assertFalse(BaseSession.get().isJavaScriptEnabled());
		for (final IBehavior behavior : page.getBehaviors()) {
			if (behavior instanceof AbstractDefaultAjaxBehavior) {
				tester.executeBehavior((AbstractDefaultAjaxBehavior) behavior);
			}
		}
		assertTrue(BaseSession.get().isJavaScriptEnabled());

		// With ADMIN the user also gets the "Administración" entry at index 1, and AnalyticsPage
		// adds the tag script with its account.
		signInAs(tester, new User("ana", "Ana").addRole(ExampleApplication.ADMIN, null));
		tester.startPage(AnalyticsPage.class);
		tester.assertLabel("additionalHeaderContents:menuBar:menuItems:1:linkRef:linkText", "Administración");
		final String html = tester.getServletResponse().getDocument();
		assertTrue(html.contains("https://www.googletagmanager.com/gtag/js?id=G-TEST1"));
		assertTrue(html.contains("gtag('config', 'G-TEST1'"));
	}

	@Test
	public void menuIsHiddenForAnonymousWithoutOptions() {
		tester = start(new ExampleApplication());
		tester.startPanel(new ITestPanelSource() {
			public Panel getTestPanel(final String panelId) {
				final List<LinkInfo> menu = new ArrayList<LinkInfo>();
				// The only entry needs ADMIN, so with nobody signed in nothing is left to show and
				// the whole panel is hidden.
				menu.add(new LinkInfo(AdminPage.class, "Administración", new Role("ADMIN")));
				return new MenuBarPanel(panelId, menu);
			}
		});
		tester.assertInvisible("panel");
	}

	@Test
	public void errorPagesAnswer500WithTheTextOfTheCause() {
		tester = start(new ExampleApplication());
		// The AuthorizationException arrives wrapped in a WicketRuntimeException; the page still
		// shows the permission message of that cause.
		tester.startPage(new InternalErrorPage(new WicketRuntimeException(new AuthorizationException("x"))));
		tester.assertLabel("errorMessage", "No tiene permisos para realizar esta operación");
		assertEquals(500, tester.getServletResponse().getStatus());
		tester.assertComponent("homePageLink", org.apache.wicket.markup.html.link.BookmarkablePageLink.class);
		// An exception with no specific text falls back to the generic application error message.
		tester.startPage(new InternalErrorPage(new IllegalStateException()));
		tester.assertLabel("errorMessage", "Error de aplicación");
		tester.startPage(ExpiredSessionPage.class);
		assertEquals(500, tester.getServletResponse().getStatus());
	}

	@Test
	public void requestCycleFillsAndClearsTheMdcAndProfilesTheRequest() {
		final List<String> profiled = new ArrayList<String>();
		tester = start(new ExampleApplication() {
			{
				// The instance initializer runs after the ExampleApplication constructor and
				// replaces its profiler with one that is always enabled and records start and end
				// calls in order.
				this.profiler = new Profiler() {
					@Override
					public boolean isProfilingEnabled() {
						return true;
					}

					@Override
					public void start(final String key) {
						profiled.add("start " + key);
					}

					@Override
					public void end(final String key) {
						profiled.add("end " + key);
					}
				};
			}
		});
		signInAs(tester, new User("ana", "Ana")).setTenantId("t1");
		tester.startPage(ProbePage.class);
		assertEquals("ana", ProbePage.mdc.get(Log4JMDCRequestCycle.USER));
		assertEquals("t1", ProbePage.mdc.get(Log4JMDCRequestCycle.TENANT_ID));
		assertNotNull(ProbePage.mdc.get(Log4JMDCRequestCycle.REMOTE_ADDRESS));
		assertNotNull(ProbePage.mdc.get(Log4JMDCRequestCycle.SESSION_ID));
		assertNotNull(ProbePage.mdc.get(Log4JMDCRequestCycle.SESSION_SIZE));
		assertNotNull(ProbePage.mdc.get(Log4JMDCRequestCycle.REQUEST_ID));
		// Outside the request the MDC no longer holds the user, so the cycle clears what it set.
		assertNull(MDC.get(Log4JMDCRequestCycle.USER));
		assertEquals(2, profiled.size());
		// "start " is 6 characters and "end " is 4, so both substrings are the bare key: the
		// request was profiled once, opened and closed under the same key.
		assertEquals(profiled.get(0).substring(6), profiled.get(1).substring(4));

		final Logger logger = (Logger) LoggerFactory.getLogger(Log4JMDCRequestCycle.class);
		final ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
		appender.start();
		// Collects events from the cycle's logger only; it is detached in finally so no later test
		// collects into it.
		logger.addAppender(appender);
		try {
			ProbePage.toThrow = new WicketRuntimeException(new AuthorizationException("sin permiso"));
			tester.startPage(ProbePage.class);
		} catch (WicketRuntimeException expected) {
			// WicketTester may rethrow the page's exception after the cycle has logged it
		} finally {
			logger.detachAppender(appender);
		}
		// Exactly one event: the authorization failure is logged once, at WARN, as the simple
		// class name of the cause followed by its message.
		assertEquals(1, appender.list.size());
		assertEquals(Level.WARN, appender.list.get(0).getLevel());
		assertEquals("AuthorizationException: sin permiso", appender.list.get(0).getFormattedMessage());
	}
}
