/*
 * Root of the DTO hierarchy. Because it extends Serializable, every DTO must be serializable too.
 */
package es.ralranor.service.dto;

import java.io.Serializable;

/**
 * Entidad identificada por un id entero.
 */
public interface IEntityDTO extends Serializable {

	Integer getIdEntity();
}
