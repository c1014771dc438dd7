package es.ralranor.web.wicket.entity.components;

import es.ralranor.auth.Role;
import es.ralranor.service.dto.IEntityDTO;
import es.ralranor.web.wicket.resource.IconResourceFactory;

import java.util.Set;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * Pseudo botones «Ver», «Editar» y «Eliminar» (Ajax) para las columnas de la tabla
 * de una entidad.
 * 
 */
public abstract class AjaxEntityTableEditLink extends Panel {
	private static final long serialVersionUID = 1L; 
	
	/** 
	 * Método ejecutado al hacer clic en ver.
	 */
	public abstract void onViewClick(AjaxRequestTarget target);
	
	/** 
	 * Método ejecutado al hacer clic en editar.
	 */
	public abstract void onEditClick(AjaxRequestTarget target);
	
	/** 
	 * Método ejecutado al hacer clic en eliminar.
	 */
	public abstract void onDeleteClick(AjaxRequestTarget target);
	
	/**
	 * Ejemplo de uso con clases anónimas:
	 * <pre>
	 * public abstract class Example extends Panel {
	 *    ...
	 *    AbstractColumn{@code <User>} editColumn = new AbstractColumn{@code <User>}(new Model("")) {
	 *    
	 *        public void populateItem(Item cellItem, String componentId, IModel rowModel) {
	 *            User user = (User) rowModel.getObject();
	 *            AjaxEntityTableEditLink editLink = new AjaxEntityTableEditLink(componentId, new Model(user), settings) {
	 *
	 *                @Override
	 *                public void onViewClick(AjaxRequestTarget target) {
	 *                    ...
	 *                }
	 * 
	 *                @Override
	 *                public void onEditClick(AjaxRequestTarget target) {
	 *                    ...
	 *                }
	 * 
	 *                @Override
	 *                public void onDeleteClick(AjaxRequestTarget target) {
	 *                    ...
	 *                }
	 *            };
	 *            cellItem.add(editLink);
	 *        }
	 *        
	 *    };
	 *    ...         
	 * </pre>
	 * 
	 * @param id             Id.
	 * @param model          Modelo de la entidad.
	 * @param settings       Permisos y configuración a nivel de fila, es decir, elemento a elemento.
	 */
	public AjaxEntityTableEditLink(String id, IModel<? extends IEntityDTO> model,
	        EntityTableEditLink.EntityTableEditLinkSettings settings) {

		// The model becomes this panel's default model, which subclass click handlers can read at
		// click time.
		super(id, model);

		// Hay tres tipos de permisos:
		//   1) Permisos renderizado (CRUD, dependiente por ejemplo del rol)
		//   2) Permisos entidad     (las entidades pueden tener sus propios permisos)
		//   3) Configuración aplicación específica del contexto (particularidades de la aplicación).
		Integer crudAllowedOperations    = settings.getCrudAllowedOperationsFromRole();
		// Null when settings came from the one-argument or no-argument constructor; the
		// permissions object receives it as is.
		Set<Role> userRoles              = settings.getUserRoles();
		// Read once, so link visibility is fixed at construction and not re-evaluated when the row
		// renders again.
		IEntityDTO retrievedTemporalUser = model.getObject(); // <-- solo lectura
		
		/// 1) Editar
		// ---------------------------------------------------------
		final AjaxFallbackLink<Void> editLink = new AjaxFallbackLink<Void>("editLink") {
			private static final long serialVersionUID = 1L;

			// target is null when the browser follows the fallback link without Ajax, so
			// onEditClick, onViewClick and onDeleteClick implementations must handle a null
			// target.
			@Override
			public void onClick(AjaxRequestTarget target) {
				AjaxEntityTableEditLink.this.onEditClick(target);
			}
		};
		// The image id "img" and the link ids must match this panel's markup.
		editLink.add(new Image("img", IconResourceFactory.get().icon(IconResourceFactory.IconResource.EDIT)));
		editLink.setOutputMarkupId(true);
		// A null settings or null dynamicEntityPermissions makes construction fail here with a
		// NullPointerException.
		editLink.setVisible(settings.dynamicEntityPermissions.canBeEdited(crudAllowedOperations, userRoles, retrievedTemporalUser));
		
		add(editLink);
		
		/// 2) Ver
		// ---------------------------------------------------------
		final AjaxFallbackLink<Void> viewLink = new AjaxFallbackLink<Void>("viewLink") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				AjaxEntityTableEditLink.this.onViewClick(target);
			}
		};
		viewLink.add(new Image("img", IconResourceFactory.get().icon(IconResourceFactory.IconResource.VIEW)));
		viewLink.setOutputMarkupId(true);
		// With BaseEntityTableEditLinkPermissions this is false whenever edit is allowed, so view
		// and edit never show together.
		viewLink.setVisible(settings.dynamicEntityPermissions.canBeViewed(crudAllowedOperations, userRoles, retrievedTemporalUser));
		add(viewLink);

		/// 3) Eliminar.
		// ---------------------------------------------------------
		final AjaxFallbackLink<Void> deleteLink = new AjaxFallbackLink<Void>("deleteLink") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				AjaxEntityTableEditLink.this.onDeleteClick(target);
			}
		};
		deleteLink.add(new Image("img", IconResourceFactory.get().icon(IconResourceFactory.IconResource.TRASH)));
		deleteLink.setOutputMarkupId(true);

		deleteLink.setVisible(settings.dynamicEntityPermissions
		        .canBeDeleted(crudAllowedOperations, userRoles, retrievedTemporalUser));

		add(deleteLink);
	}

	/**
	 * Constructor con la configuración por defecto.
	 * 
	 * @see #AjaxEntityTableEditLink(String, IModel, EntityTableEditLink.EntityTableEditLinkSettings)
	 */
	public AjaxEntityTableEditLink(String componentId, IModel<? extends IEntityDTO> model) {
		// Default settings: BaseEntityTableEditLinkPermissions, all CRUD operations and null user
		// roles.
		this(componentId, model, new EntityTableEditLink.EntityTableEditLinkSettings());
	}
}
