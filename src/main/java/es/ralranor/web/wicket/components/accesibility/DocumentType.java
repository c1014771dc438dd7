/*
 * Supported document types; XHTML 1.0 is the only constant.
 */
package es.ralranor.web.wicket.components.accesibility;

public enum DocumentType {

	XHTML10;
	
}
