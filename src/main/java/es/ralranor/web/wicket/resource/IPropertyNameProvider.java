package es.ralranor.web.wicket.resource;

import es.ralranor.web.wicket.resource.resolver.IPropertyNameResolver;

/**
 * Exposes the resolver that turns property names into display labels.
 */
public interface IPropertyNameProvider
{
	/**
	 * Devuelve el resolver.
	 * @return Resolver de nombre de propiedades.
	 */
	IPropertyNameResolver getPropertyNameResolver();
}
