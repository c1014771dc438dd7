/*
 * Supplies the parameter name to use for one field.
 */
package es.ralranor.web.wicket.pageparameters.impl;

interface IPageParametersNameConverter {

	String getParameterName();
}
