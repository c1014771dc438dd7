/*
 * Supported CSS levels; CSS 2.1 is the only constant.
 */
package es.ralranor.web.wicket.components.accesibility;

public enum CSSLevel {
	
	CSS21;

}
