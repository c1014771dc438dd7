/*
 * Entity definition whose operations come from an IEntityService.
 */
package es.ralranor.web.wicket.components.form;

import es.ralranor.service.IEntityService;

import java.io.Serializable;

public interface IEntityDef extends Serializable, IBaseEntityDef {

	IEntityService getService();
}
