package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.utils.registry.RegistryLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Implementacion por defecto para el localizador del converter
 */
class PageParametersNameConverterLocator extends
		RegistryLocator<ClassFieldReference, IPageParametersNameConverter> implements
		IPageParameterNameConverterLocator {

	private static final Logger log = LoggerFactory.getLogger(PageParametersNameConverterLocator.class);

	public PageParametersNameConverterLocator() {
	}

	public IPageParametersNameConverter get(final Class<?> type, final String fieldName) {
		// A new reference is built for each lookup and matches stored entries only through its
		// equality.
		return super.get(new ClassFieldReference(type, fieldName));
	}

	public void set(final Class<?> type, final String fieldName,
			IPageParametersNameConverter converter) {
		super.set(new ClassFieldReference(type, fieldName), converter);
	}

	protected IPageParametersNameConverter newDefaultLocator(final ClassFieldReference type) {
		if (log.isDebugEnabled()) {
			log.debug("No custom IPageParametersNameConverter found for {}.  Using a default one.",
					type);
		}

		// The default name is the field name from the reference, so a field "userId" with no
		// registered name maps to the parameter "userId".
		return new IPageParametersNameConverter() {
			public String getParameterName() {
				return type.getFieldName();
			}
		};
	}
}
