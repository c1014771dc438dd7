package es.ralranor.web.wicket.entity;

import es.ralranor.service.IEntityService;
import es.ralranor.service.dto.IEntityDTO;

/**
 * The service is typed by the same T as the DTO the screens handle.
 */
public interface IEntityServiceDef<T extends IEntityDTO> {

	/**
	 * Obtiene el servicio de negocio de la entidad.
	 */
	IEntityService<T> getEntityService();
}
