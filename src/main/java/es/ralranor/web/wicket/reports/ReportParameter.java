/*
 * Immutable description of a report input: name, label, type text, default value and whether it is
 * optional.
 */
package es.ralranor.web.wicket.reports;

import java.io.Serializable;

/**
 * Parámetro de un informe que rellena el usuario. Se identifica por su nombre.
 */
public class ReportParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String label;
	private final String type;
	private final String defaultValue;
	private final boolean optional;

	public ReportParameter(final String name, final String label, final String type, final String defaultValue,
			final boolean optional) {
		// The name must be non-null for equals and hashCode to work; the other fields may be null.
		this.name = name;
		this.label = label;
		this.type = type;
		this.defaultValue = defaultValue;
		this.optional = optional;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isOptional() {
		return optional;
	}

	@Override
	public boolean equals(final Object obj) {
		// Only the name counts: parameters with the same name but different labels or defaults are
		// equal, so a set keeps just one of them.
		return obj instanceof ReportParameter && name.equals(((ReportParameter) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
