package es.ralranor.web.wicket;

import es.ralranor.web.wicket.resource.xls.converter.ICellValueConverterLocator;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebPage;

/**
 * Application contract that defines basic implementation requirements.
 */
public interface IBaseApplication {
	/**
	 * Get for required contact info
	 *
	 * @param aName
	 *            name instance for which contact info should be returned
	 * @return component with the contact info
	 */
	Component getContactInfo(String aName);

	/**
	 * Short description of the application to be displayed at page titles
	 *
	 * @return short description
	 */
	String getShortDescription();

	/**
	 * Full descriptions of application to be displayed once at top page
	 *
	 * @return full description
	 */
	String getDescription();

	/**
	 *
	 * @return copyright text
	 */
	String getCopyright();

	/**
	 * Version of the application
	 *
	 * @return
	 */
	String getVersion();

	/**
	 * Time of the last deployment
	 *
	 * @return
	 */
	String getLastDeployment();

	/**
	 * To return as link/title of application
	 *
	 * @return i.e. HomePage.class
	 */
	Class<? extends WebPage> getHomePage();

	/**
	 * To display a menu with links
	 *
	 * @param homePage
	 *            in use
	 * @return null if not exist or list with menu links
	 */
	List<LinkInfo> getMenuInfo(final WebPage homePage);

	/**
	 * To customize page for page expired errors you can override the setPageExpiredErrorPage method. Return here your
	 * implementation which should derive from WebPage. If you override return null the default page which is shown for
	 * production deployment mode otherwise.<br/>
	 * The default one does not contain a link and displays that the page is expired.
	 *
	 * @return
	 */
	Class<? extends WebPage> getPageExpiredErrorPage();

	/**
	 *
	 * @return null si no se tiene términos de uso o la página
	 */
	Class<? extends WebPage> getTermsOfUsePage();

	/**
	 * Obtiene el localizador de converters del excel.
	 *
	 * @return CellValueConverterLocator
	 */
	ICellValueConverterLocator getCellValueConverterLocator();
}
