/*
 * Adds no members; a table page definition is its panel definition.
 */
package es.ralranor.web.wicket.entity;

public interface IEntityTablePageDef extends IEntityTablePanelDef {

}
