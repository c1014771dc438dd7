package es.ralranor.web.wicket.entity;

import es.ralranor.auth.utils.CRUDRoles;

/**
 * Entity-level permission data: the CRUD operations the entity supports, as an int code read with
 * the CRUD helper, plus the roles those operations require.
 */
public interface IEntityAuthorizations {

	/**
	 * Devuelve un código que indica qué funciones CRUD (Create Read Update Delete) están implementadas
	 * para la entidad.
	 * <p>
	 * Indica qué funciones CRUD es posible realizar con esta entidad, como por ejemplo
	 * si es posible «Eliminar» usuarios o solo es posible verlos.
	 * 
	 * @return Código que indica qué operaciones CREATE READ UPDATE y DELETE son posibles.
	 * 
	 * @see es.ralranor.auth.utils.CRUD
	 */
	int getCRUDFunctionsImplemented();

	/**
	 * Devuelve los roles que la entidad necesita para poder realizar cualquiera
	 * de las operaciones CRUD (Create Read Update Delete) por parte de un usuario.
	 * 
	 * @return Los roles necesarios para ejecutar operaciones CRUD.
	 */
	CRUDRoles getRolesNeededforCRUD();
}
