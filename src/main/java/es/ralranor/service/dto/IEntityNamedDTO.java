/*
 * Entity DTO that also exposes a display name beside its id.
 */
package es.ralranor.service.dto;

/**
 * Entidad con un nombre legible.
 */
public interface IEntityNamedDTO extends IEntityDTO {

	String getEntityName();
}
