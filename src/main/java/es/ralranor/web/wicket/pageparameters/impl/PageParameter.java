/*
 * Immutable key/value implementation of IPageParameter. The value can be any object, null
 * included, and is returned as given.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameter;

/**
 * Par nombre/valor de un PageParameters.
 */
class PageParameter implements IPageParameter {

	private final String key;

	private final Object value;

	PageParameter(final String key, final Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
