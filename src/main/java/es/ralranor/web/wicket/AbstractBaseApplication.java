package es.ralranor.web.wicket;

import es.ralranor.utils.Profiler;
import es.ralranor.utils.Strings;
import es.ralranor.web.wicket.resource.xls.converter.CellValueConverterLocator;
import es.ralranor.web.wicket.resource.xls.converter.ICellValueConverterLocator;
import es.ralranor.web.wicket.template.ExpiredSessionPage;
import es.ralranor.web.wicket.template.InternalErrorPage;
import es.ralranor.web.wicket.util.convert.converters.I18nBooleanConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.wicket.Application;
import org.apache.wicket.Request;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Response;
import org.apache.wicket.Session;
import org.apache.wicket.markup.html.SecurePackageResourceGuard;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.settings.IExceptionSettings;
import org.apache.wicket.util.convert.ConverterLocator;
import org.apache.wicket.util.convert.converters.BigDecimalConverter;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract <code>WebApplication</code> to extend from.
 *
 */
public abstract class AbstractBaseApplication extends WebApplication
		implements IBaseApplication {
	/**
	 * Every instance and subclass logs under this class's name.
	 */
	private static final Logger log = LoggerFactory.getLogger(AbstractBaseApplication.class);

	private ICellValueConverterLocator cellValueConverterLocator;

	private final InstantiationPublicPage instantiationPublicPage = new InstantiationPublicPage();

	private String applicationVersion;

	private String applicationTime;

	@Autowired
	protected Profiler      profiler;

	/**
	 * Get the <code>Application</code> instance. It's simply type casted.
	 *
	 * @return The <code>Application</code> instance
	 */
	public static IBaseApplication getApp() {
		// Throws ClassCastException if the running application does not implement
		// IBaseApplication.
		return (IBaseApplication) Application.get();
	}

	/**
	 * Gets cellValueConverterLocator.
	 *
	 * @return Returns the cellValueConverterLocator.
	 */
	public final ICellValueConverterLocator getCellValueConverterLocator() {
		return cellValueConverterLocator;
	}

	/**
	 * Pages that open without sign-in. Subclasses register them, e.g. in init().
	 */
	public final InstantiationPublicPage getInstantiationPublicPage() {
		return instantiationPublicPage;
	}

	/**
	 * Factory method that creates the {@link Log4JMDCRequestCycle}
	 *
	 * @see org.apache.wicket.protocol.http.WebApplication#newRequestCycle(org.apache.wicket.Request,
	 * org.apache.wicket.Response)
	 */
	@Override
	public RequestCycle newRequestCycle(final Request request, final Response response) {
		// The cast assumes a servlet web request. Every request cycle gets the same injected
		// profiler.
		return new Log4JMDCRequestCycle(this, (WebRequest) request, response, this.profiler);
	}

	/**
	 * Factory method that creates a new {@link Session}
	 *
	 * @param request
	 * @param response
	 * @return Session
	 */
	@Override
	public Session newSession(final Request request, final Response response) {
		// Every session is a BaseSession. BaseSession.get() and BaseAuthorizationStrategy rely on
		// this when they cast.
		return new BaseSession(request);
	}

	/**
	 * @see org.apache.wicket.Application#init()
	 */
	@Override
	public void init() {
		// currently adding UTF-8
		setEncodingConfig();

		// Register converters to handle Big Decimal, I18n Boolean/Yes_No/...
		if (getConverterLocator() instanceof ConverterLocator) {
			// Only the stock ConverterLocator offers set(). Any other locator goes to the warning
			// branch and keeps its own converters.
			final ConverterLocator converterLocator = (ConverterLocator) getConverterLocator();
			// Nos aseguramos de que el objeto retornado seleccionado en un Select es de tipo BigDecimal y no Integer, Long
			log.info("Specialized BigDecimalConverter installed");
			// Boxed and primitive forms are both registered. Leaving one out would let that form
			// fall back to Wicket's default converter.
			converterLocator.set(Integer.class, new BigDecimalConverter());
			converterLocator.set(Integer.TYPE, new BigDecimalConverter());
			converterLocator.set(Long.class, new BigDecimalConverter());
			converterLocator.set(Long.TYPE, new BigDecimalConverter());

			// Replace default Boolean Converter for checkbox/select
			converterLocator.set(Boolean.class, I18nBooleanConverter.INSTANCE_YES_NO);
			// The primitive boolean is covered for the same reason as Integer and Long above.
			converterLocator.set(Boolean.TYPE, I18nBooleanConverter.INSTANCE_YES_NO);
			log.info("Specialized I18nBooleanConverter installed");
		} else {
			log.warn("Specialized converters can not be installed. Some values will not be correctly viewed or processed.");
		}

		// Report definitions kept beside the application's classes load as package resources.
		if (getResourceSettings().getPackageResourceGuard() instanceof SecurePackageResourceGuard) {
			final SecurePackageResourceGuard guard = (SecurePackageResourceGuard) getResourceSettings().getPackageResourceGuard();
			guard.addPattern("+*.jrxml");
			guard.addPattern("+*.jasper");
		}

		// Built before the mount hook runs, so subclass mounts can already read it through
		// getCellValueConverterLocator().
		this.cellValueConverterLocator = newCellValueConverterLocator();

		// Compared without regard to case. Any other value, null included, takes neither branch
		// and keeps Wicket's defaults.
		String configurationType = getConfigurationType();
		if("development".equalsIgnoreCase(configurationType)) {
			getMarkupSettings().setStripWicketTags(false);
			getResourceSettings().setResourcePollFrequency(Duration.ONE_SECOND);

			getExceptionSettings().setUnexpectedExceptionDisplay(IExceptionSettings.SHOW_EXCEPTION_PAGE);

			getDebugSettings().setComponentUseCheck(true);
			getDebugSettings().setAjaxDebugModeEnabled(true);

			getMarkupSettings().setStripWicketTags(false);
			getMarkupSettings().setStripXmlDeclarationFromOutput(false);

			addPostComponentOnBeforeRenderListener(new WicketComponentPathVisitor());
		} else if("deployment".equalsIgnoreCase(configurationType)) {
			// A null frequency turns resource polling off, so changed markup is not reloaded.
			getResourceSettings().setResourcePollFrequency(null);
			getDebugSettings().setComponentUseCheck(false);
			getMarkupSettings().setStripWicketTags(true);
			getApplicationSettings().setInternalErrorPage(InternalErrorPage.class);
			getExceptionSettings().setUnexpectedExceptionDisplay(IExceptionSettings.SHOW_INTERNAL_ERROR_PAGE);
			getDebugSettings().setAjaxDebugModeEnabled(false);
		}

		// Calls an overridable method from init(). BaseApplication answers with its login page.
		getApplicationSettings().setPageExpiredErrorPage(getPageExpiredErrorPage());

		// Mounted in every mode, though only deployment mode installs it as the internal error
		// page.
		mountBookmarkablePage("/internalerror", InternalErrorPage.class);

		// Runs after the base mount, so subclass mounts are added alongside /internalerror.
		MountsBookmarkablePages();

		// Log loaded packages, environment variables and system properties, sorted by name
		if (log.isInfoEnabled()) {
			// The isInfoEnabled guards skip the sorting and iteration when info logging is off.
			log.info("Packages loaded");
			Package[] packages = Package.getPackages();
	        // Sorted by toString(), which includes the package name, so the list comes out
	        // alphabetical.
	        Arrays.sort(packages, new Comparator<Package>() {
				@Override
				public int compare(final Package o1, final Package o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});
	        for (Package aPackage : packages) {
				log.info("Module info: {} ", aPackage);
			}
        }
		if (log.isInfoEnabled()) {
			log.info("Environment variables");
            Map<String, String> envMap = System.getenv();
            List<String> sortedKeys = new ArrayList<String>(envMap.keySet());
            Collections.sort(sortedKeys);
            for (String key : sortedKeys) {
                log.info("{}={}", key, envMap.get(key));
            }
        }
		if (log.isInfoEnabled()) {
			log.info("Java system properties");
            Properties p = System.getProperties();
            List<String> sortedKeys = new ArrayList<String>();
            // Keys are converted to strings so they can be sorted. The lookup below then uses the
            // String key.
            for (Object key : p.keySet()) {
            	sortedKeys.add(key.toString());
            }
            Collections.sort(sortedKeys);
            for (Object key : sortedKeys) {
            	log.info("{}={}", key, p.get(key));
            }
        }
	}

	/**
	 * Asociador específico de valores para XLS. Debe construirse y devolverse una subclase de ICellValueConverterLocator.
	 *
	 * @return
	 */
	private ICellValueConverterLocator newCellValueConverterLocator() {
		return new CellValueConverterLocator();
	}

	/**
	 * Por defecto no monta nada, añada los '<code>mount(page, request)</code>' aquí
	 */
	protected void MountsBookmarkablePages() {
	}

	/**
	 * To customize page for page expired errors you can override the setPageExpiredErrorPage method. Return here your
	 * implementation which should derive from WebPage. If you override return null the default page which is shown for
	 * production deployment mode otherwise.<br/> The default one does not contain a link and displays that the page is
	 * expired.
	 *
	 * @return
	 */
	public Class<? extends WebPage> getPageExpiredErrorPage() {
		return ExpiredSessionPage.class;
	}

	/**
	 * Fixes both markup and request/response encoding to UTF-8 before any other setting in init().
	 */
	private void setEncodingConfig() {
		getMarkupSettings().setDefaultMarkupEncoding(getDefaultMarkupEncoding());
		getRequestCycleSettings().setResponseRequestEncoding(getResponseRequestEncoding());
	}

	private String getDefaultMarkupEncoding() {
		return "UTF-8";
	}

	private String getResponseRequestEncoding() {
		return "UTF-8";
	}

	/**
	 *
	 * @return null si no se tiene términos de uso o la página
	 */
	public Class<? extends WebPage> getTermsOfUsePage() {
		return null;
	}

	public String getVersion() {
		// Only a non-empty result is cached, so a missing version is looked up again on every
		// call.
		if (Strings.isEmpty(this.applicationVersion)) {
			this.applicationVersion = obtainApplicationVersion();
		}
		return this.applicationVersion;
	}

	public String getLastDeployment() {
		// Same caching rule as getVersion(): an empty Build-Time is read again on each call.
		if (Strings.isEmpty(this.applicationTime)) {
			this.applicationTime = getApplicationTimeFromManifest();
		}
		return this.applicationTime;
	}

	/**
	 * Fallback order: Implementation-Version in the WAR manifest, then the manifest for the
	 * concrete class's package, then the development default.
	 */
	private String obtainApplicationVersion() {
		String impVersion = getImplementationVersionFromManifest();
		if (isEmptyVersion(impVersion)) {
			impVersion = getImplementationVersionFromJAR();
		}
		if (isEmptyVersion(impVersion)) {
			impVersion = getDefaultVersion(impVersion);
		}
		return impVersion;
	}

	private boolean isEmptyVersion(final String impVersion) {
		return Strings.isEmpty(impVersion);
	}

	private String getApplicationTimeFromManifest() {
		return readFromManifestFile("Build-Time");
	}

	private String getImplementationVersionFromManifest() {
		return readFromManifestFile(Attributes.Name.IMPLEMENTATION_VERSION.toString());
	}

	/**
	 * Returns null when the WAR has no manifest, the attribute is absent, or reading fails. Only
	 * main attributes are searched. Try-with-resources closes the stream and accepts a null
	 * resource.
	 */
	private String readFromManifestFile(final String property) {
		String manifestProperty = null;
		try (final InputStream manifestStream = getServletContext().getResourceAsStream(
					"/META-INF/MANIFEST.MF")) {
			if (manifestStream != null) {
				final Manifest manifest = new Manifest(manifestStream);
				final Attributes attributes = manifest.getMainAttributes();
				manifestProperty = attributes.getValue(property);
			} else {
				log.debug("Not running from a WAR.  No version info is available.");
			}
		} catch (final IOException e) {
			log.warn("Error reading MANIFEST.MF from WAR. No {} is available. {}", property,
					e.getMessage());
		}
		return manifestProperty;
	}

	private String getImplementationVersionFromJAR() {
		log.debug("Reading version info from JAR manifest");
		// getClass() is the concrete subclass, so this reads that class's package, not this one's.
		return this.getClass().getPackage().getImplementationVersion();
	}

	/**
	 * Outside development mode the empty or null input comes back unchanged, so getVersion() may
	 * return null.
	 */
	private String getDefaultVersion(final String impVersion) {
		String result = impVersion;
		log.debug("Using default version info");
		if ("development".equalsIgnoreCase(getConfigurationType())) {
			result = "development";
		}
		return result;
	}
}
