package es.ralranor.web.wicket.entity;

import es.ralranor.web.wicket.resource.IPropertyNameProvider;

/**
 * Export definition: the properties to export, plus whatever IPropertyNameProvider requires.
 */
public interface IEntityExportDef extends IPropertyNameProvider {

	/**
	 * Array con el nombre de las propiedades que se deben exportar.
	 * @return Array con el nombre de las propiedades que se deben exportar.
	 */
	String[] getExportProperties();
}
