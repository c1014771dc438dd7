/*
 * Detachable model that keeps only the id. Each load after a detach goes back to the service, or
 * builds a new entity again when the id is null.
 */
package es.ralranor.web.wicket.model;

import es.ralranor.service.IEntityService;
import es.ralranor.service.dto.IEntityDTO;

import org.apache.wicket.model.LoadableDetachableModel;

/**
 * Modelo que carga la entidad por su id desde el servicio, o crea una nueva si el id es null.
 */
public abstract class LoadableEntityModel<T extends IEntityDTO> extends LoadableDetachableModel<T> {

	private static final long serialVersionUID = 1L;

	private final Integer idEntity;

	public LoadableEntityModel(final Integer idEntity) {
		this.idEntity = idEntity;
	}

	public abstract IEntityService<T> getService();

	/**
	 * Overridable hook for new entities that delegates to the service by default.
	 */
	protected T initNewEntity() {
		return getService().initNewEntity();
	}

	@Override
	protected T load() {
		return idEntity == null ? initNewEntity() : getService().getEntity(idEntity);
	}
}
