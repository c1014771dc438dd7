/*
 * Joins an entity's edit panel, names and pages with its business service, typed by DTO.
 */
package es.ralranor.web.wicket.entity;

import es.ralranor.service.dto.IEntityDTO;

public interface IEntityEditPanelDef<T extends IEntityDTO> extends IEntityEditDef<T>, IEntityServiceDef<T> {}
