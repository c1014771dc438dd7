package es.ralranor.web.wicket.entity.components.table;

/**
 * Definición de los eventos posibles a manejar cuando pulsamos sobre ciertos botones en la Tabla de
 * Entidades.
 * 
 */
public interface IEntityTableEvents {

  /*
   * Creación de una nueva entidad en la tabla
   */
  public void onNewEntity();

  /**
   * What to do when we pulse over "View" link
   * 
   * @param idEntity
   */
  public void onViewEntity(Integer idEntity);

  /**
   * What to do when we pulse over "Edit" link
   * 
   * @param idEntity
   */
  public void onEditEntity(Integer idEntity);

  /**
   * What to do when we pulse over "Delete" link
   * 
   * @param idEntity
   */
  public void onDeleteEntity(Integer idEntity);

}
