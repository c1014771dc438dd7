/*
 * Contract for one entity type: create, load, validate, save, delete, count and page through
 * entities. Validation and deletability checks report problems by throwing ServiceException.
 */
package es.ralranor.service;

import es.ralranor.service.dto.IEntityDTO;

import java.util.List;

/**
 * Operaciones sobre una entidad. La implementación la aporta la aplicación.
 */
public interface IEntityService<T extends IEntityDTO> {

	/**
	 * Tells validateEntity whether the entity is new or being edited.
	 */
	enum ValidationMode {
		NEW_ENTITY, EDIT_ENTITY
	}

	T initNewEntity();

	T initNewEntityFrom(Integer idPreviousSavedEntity);

	T getEntity(Integer idEntity);

	void validateEntity(T entity, ValidationMode validationMode) throws ServiceException;

	T saveEntity(T entity);

	void deleteEntity(T entity);

	void checkDeletableEntity(T entity) throws ServiceException;

	int countEntities();

	/**
	 * @param sortProperty propiedad por la que ordenar, o null
	 */
	List<T> findEntities(int first, int count, String sortProperty, boolean ascending);
}
