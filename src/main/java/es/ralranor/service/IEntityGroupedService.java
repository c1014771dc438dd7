package es.ralranor.service;

/**
 * Servicio de entidades agrupadas.
 */
public interface IEntityGroupedService {
}
