/*
 * Immutable pair of a class and a field name. Equality and hash use both parts, so equal pairs
 * find the same map entry.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import java.io.Serializable;

/**
 * Referencia a un campo de una clase, usada como clave de los registros de converters.
 */
class ClassFieldReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> type;

	private final String fieldName;

	ClassFieldReference(final Class<?> type, final String fieldName) {
		this.type = type;
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ClassFieldReference)) {
			return false;
		}
		final ClassFieldReference other = (ClassFieldReference) obj;
		return type.equals(other.type) && fieldName.equals(other.fieldName);
	}

	@Override
	public int hashCode() {
		// Both fields must be non-null, because equals and hashCode dereference them.
		return 31 * type.hashCode() + fieldName.hashCode();
	}

	@Override
	public String toString() {
		// For example, field "name" of java.lang.String prints "java.lang.String.name".
		return type.getName() + "." + fieldName;
	}
}
