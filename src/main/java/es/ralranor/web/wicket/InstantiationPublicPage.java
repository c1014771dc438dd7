package es.ralranor.web.wicket;

import java.util.HashSet;
import java.util.Set;

import org.apache.wicket.IClusterable;
import org.apache.wicket.Page;

/**
 * Pages registered here are visible to be public access by secured rules.
 */
public class InstantiationPublicPage implements IClusterable {
	private static final long serialVersionUID = 1L;

	/**
	 * Serializable through IClusterable along with its set. Adding the same class twice has no
	 * effect.
	 */
	private final Set < Class<? extends Page>> publicPages = new HashSet <Class<? extends Page>> ();

	/**
	 * Permite a una página <strong>pública</strong> ser invocada desde el entorno web.
	 *
	 * @param pageToMakePublic to be invoked
	 */
	public void makePublic(Class<? extends Page> pageToMakePublic) {
		publicPages.add(pageToMakePublic);
	}

	/**
	 * @param page, page PublicPage.class
	 * @return true si la página es pública
	 */
	public boolean isPublic(final Class<? extends Page> page) {
		// Matching is by exact class: a subclass of a public page is not public unless added
		// itself.
		if (publicPages.contains(page))
			return true;
		return false;
	}
}
