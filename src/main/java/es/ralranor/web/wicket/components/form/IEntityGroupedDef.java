/*
 * Entity definition backed by an IEntityGroupedService instead of a plain service.
 */
package es.ralranor.web.wicket.components.form;

import es.ralranor.service.IEntityGroupedService;

import java.io.Serializable;

public interface IEntityGroupedDef extends Serializable, IBaseEntityDef {

	IEntityGroupedService getService();
}
