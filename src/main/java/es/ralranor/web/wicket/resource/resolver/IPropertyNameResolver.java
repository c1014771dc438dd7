/*
 * Locale-dependent mapping from a property name to its displayed name; implementations must be
 * serializable.
 */
package es.ralranor.web.wicket.resource.resolver;

import java.io.Serializable;
import java.util.Locale;

/**
 * Da el nombre visible de una propiedad en las exportaciones.
 */
public interface IPropertyNameResolver extends Serializable {

	String getPropertyName(String property, Locale locale);
}
