/*
 * Conformance levels in ascending order, so ordinal comparison ranks them.
 */
package es.ralranor.web.wicket.components.accesibility;

public enum WAILevel {
	A, AA, AAA
}
