/*
 * Adds no members; an edit page definition is its panel definition.
 */
package es.ralranor.web.wicket.entity;

public interface IEntityEditPageDef extends IEntityEditPanelDef {

}
