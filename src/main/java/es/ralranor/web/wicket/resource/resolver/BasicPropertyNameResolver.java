/*
 * Identity resolver: returns the property name unchanged, whatever the locale.
 */
package es.ralranor.web.wicket.resource.resolver;

import java.util.Locale;

/**
 * Usa el propio nombre de la propiedad.
 */
public class BasicPropertyNameResolver implements IPropertyNameResolver {

	private static final long serialVersionUID = 1L;

	public String getPropertyName(final String property, final Locale locale) {
		return property;
	}
}
