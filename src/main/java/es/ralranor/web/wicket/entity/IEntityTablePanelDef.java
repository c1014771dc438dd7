/*
 * Groups table columns, CRUD authorizations, export properties and the entity service under one
 * DTO type.
 */
package es.ralranor.web.wicket.entity;

import es.ralranor.service.dto.IEntityDTO;

public interface IEntityTablePanelDef<T extends IEntityDTO> extends IEntityTableDef<T>, IEntityAuthorizations, 
		IEntityExportDef, IEntityServiceDef<T> {
}
