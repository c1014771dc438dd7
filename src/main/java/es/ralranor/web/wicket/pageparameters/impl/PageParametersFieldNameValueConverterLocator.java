/*
 * Registry of value converters for single fields, keyed by a ClassFieldReference built from the
 * class and field name on both set and get, so a lookup finds an entry only if the new reference
 * equals the stored one.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.utils.registry.RegistryLocator;
import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PageParametersFieldNameValueConverterLocator extends
    RegistryLocator<ClassFieldReference, IPageParameterValueConverter<?>> implements
    IPageParameterValueConverterByFieldNameLocator {

    private final static Logger log = LoggerFactory.getLogger(PageParametersFieldNameValueConverterLocator.class);

    public IPageParameterValueConverter<?> get(final Class<?> type, final String fieldName) {
        IPageParameterValueConverter<?> converter = super.get(new ClassFieldReference(type,
                fieldName));
        // The guard skips building the argument array and the class name when debug is off; the
        // result is logged whatever it is, including null.
        if (log.isDebugEnabled()) {
            log.debug("Name value converter for class={} and field={} => {}", new Object[]{type.getName(), fieldName, converter});
        }
        return converter;
    }

    public void set(final Class<?> type, final String fieldName,
            IPageParameterValueConverter<?> converter) {
        if (log.isDebugEnabled()) {
            log.debug("Registering name value converter for class={} and field={}", type.getName(), fieldName);
        }
        // Registering again for the same class and field goes through the same key.
        super.set(new ClassFieldReference(type, fieldName), converter);
    }
}
