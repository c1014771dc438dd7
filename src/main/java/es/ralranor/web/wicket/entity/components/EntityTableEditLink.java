package es.ralranor.web.wicket.entity.components;

import es.ralranor.auth.Role;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.service.dto.IEntityDTO;
import es.ralranor.web.wicket.resource.IconResourceFactory;

import java.io.Serializable;
import java.util.Set;

import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * Pseudo botones «Ver», «Editar» y «Eliminar» para las columnas de la tabla
 * de una entidad.
 * 
 */
public abstract class EntityTableEditLink extends Panel {
	private static final long serialVersionUID = 1L; 
	
	/**  
	 * Método ejecutado al hacer clic en ver.
	 */
	public abstract void onViewClick();
	
	/** 
	 * Método ejecutado al hacer clic en editar.
	 */
	public abstract void onEditClick();
	
	/** 
	 * Método ejecutado al hacer clic en eliminar.
	 */
	public abstract void onDeleteClick();
	
	/**
	 * Ejemplo de uso con clases anónimas:
	 * <pre>
	 * public abstract class Example extends Panel {
	 *    ...
	 *    AbstractColumn{@code <User>} editColumn = new AbstractColumn{@code <User>}(new Model("")) {
	 *    
	 *        public void populateItem(Item cellItem, String componentId, IModel rowModel) {
	 *            User user = (User) rowModel.getObject();
	 *            EntityTableEditLink editLink = new EntityTableEditLink(componentId, new Model(user), settings) {
	 * 
	 *                @Override
     *			      public void onViewClick() {
     *			          ...
     *			      }
     *			
	 *                @Override
	 *                public void onEditClick() {
	 *                    ...
	 *                }
     *            
	 *                @Override
	 *			      public void onDeleteClick() {
	 *			          ...
	 *			      }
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
	 * 
	 * @see #EntityTableEditLink(String, IModel)
	 */
	public EntityTableEditLink(String id, IModel<? extends IEntityDTO> model, EntityTableEditLinkSettings settings) {

		// The model becomes the panel's default model, which the subclass click handlers read at
		// click time.
		super(id, model);

		// Hay tres tipos de permisos:
		// 1) Permisos renderizado (CRUD, dependiente por ejemplo de los permisos del rol)
		// 2) Permisos entidad     (las entidades pueden tener sus propios permisos)
		// 3) Configuración de la aplicación específica del contexto (particularidades de la aplicación).
		Integer crudAllowedOperations = settings.getCrudAllowedOperationsFromRole();
		// Null when settings were built with the one-argument or no-argument constructor.
		Set<Role> userRoles = settings.getUserRoles();
		// Read once: link visibility is decided here at construction and not re-evaluated on later
		// renders.
		IEntityDTO retrievedTemporalUser = model.getObject(); // <-- solo lectura
		
		/// 1) Editar
		// ---------------------------------------------------------
		final Link<Void> editLink = new Link<Void>("editLink") {
			private static final long serialVersionUID = 1L;

			// A plain Link, so each click is a full request, unlike AjaxEntityTableEditLink whose
			// handlers get an AjaxRequestTarget.
			@Override
			public void onClick() {
				EntityTableEditLink.this.onEditClick();
			}
		};
		// Link ids and the "img" child id must match this panel's markup.
		editLink.add(new Image("img", IconResourceFactory.get().icon(IconResourceFactory.IconResource.EDIT)));
		editLink.setOutputMarkupId(true);
		
		// A null settings or null dynamicEntityPermissions makes construction fail with a
		// NullPointerException.
		if (settings.dynamicEntityPermissions.canBeEdited(crudAllowedOperations, userRoles, retrievedTemporalUser)) {
			editLink.setVisible(true);
		} else {
			editLink.setVisible(false);
		}
		add(editLink);
		
		/// 2) Ver 
		// ---------------------------------------------------------
		final Link<Void> viewLink = new Link<Void>("viewLink") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick() {
				EntityTableEditLink.this.onViewClick();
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
		final Link<Void> deleteLink = new Link<Void>("deleteLink") {
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick() {
				EntityTableEditLink.this.onDeleteClick();
			}
		};
		deleteLink.add(new Image("img", IconResourceFactory.get().icon(IconResourceFactory.IconResource.TRASH)));
		deleteLink.setOutputMarkupId(true);
		
		if (settings.dynamicEntityPermissions.canBeDeleted(crudAllowedOperations, userRoles, retrievedTemporalUser)) {
			deleteLink.setVisible(true);
		} else {
			deleteLink.setVisible(false);
		}
		add(deleteLink);
	}

	/**
	 * Constructor con la configuración por defecto.
	 * 
	 * @see #EntityTableEditLink(String, IModel, EntityTableEditLinkSettings)
	 */
	public EntityTableEditLink(String componentId, IModel<? extends IEntityDTO> model) {
		this(componentId, model, new EntityTableEditLinkSettings());
	}

	/**
	 * Configuration settings for edition, view or delete entity actions.
	 */
	public static final class EntityTableEditLinkSettings implements Serializable {
		/**
		 * Captured by EntityTable's column and row click handler, so it is serialized with the
		 * page; the permissions object it holds must be Serializable too.
		 */
		private static final long serialVersionUID = 1L;
		
		/** 
		 * Permisos a nivel de cada entidad.
		 */
		IEntityTableEditLinkPermissions dynamicEntityPermissions;
		
		/** 
		 * Operaciones CRUD permitidas según el rol del usuario que visualiza.
		 */
		private int crudAllowedOperationsFromRole;
		
		/** Roles del usuario que visualiza. */
		private Set<Role> userRoles;
		
		/**
		 * Stores the arguments as given; null permissions or roles are not rejected here.
		 */
		public EntityTableEditLinkSettings(IEntityTableEditLinkPermissions dynamicEntityPermissions, 
				int crudAllowedOperationsFromRole, Set<Role> userRoles) {
			this.dynamicEntityPermissions = dynamicEntityPermissions;
			this.crudAllowedOperationsFromRole = crudAllowedOperationsFromRole;			
			this.userRoles = userRoles;
		}
		
		/**
		 * userRoles stays null; BaseEntityTableEditLinkPermissions ignores roles, but a
		 * permissions object set later receives null.
		 */
		public EntityTableEditLinkSettings(int crudAllowedOperations) {
			this.dynamicEntityPermissions = new BaseEntityTableEditLinkPermissions();
			this.crudAllowedOperationsFromRole = crudAllowedOperations;
		}
		
		// Condiciones por defecto: todas las operaciones CRUD permitidas.
		public EntityTableEditLinkSettings() {
			this.dynamicEntityPermissions = new BaseEntityTableEditLinkPermissions();
			// userRoles stays null.
			this.crudAllowedOperationsFromRole = CRUD.ALL;
		}
		
		public IEntityTableEditLinkPermissions getDynamicEntityPermissions() {
        	return dynamicEntityPermissions;
        }

		/**
		 * Setters return this so calls can be chained after a constructor.
		 */
		public EntityTableEditLinkSettings setDynamicEntityPermissions(IEntityTableEditLinkPermissions dynamicEntityPermissions) {
        	this.dynamicEntityPermissions = dynamicEntityPermissions;
        	return this;
        }

		public int getCrudAllowedOperationsFromRole() {
        	return crudAllowedOperationsFromRole;
        }

		public EntityTableEditLinkSettings setCrudAllowedOperationsFromRole(int crudAllowedOperationsFromRole) {
        	this.crudAllowedOperationsFromRole = crudAllowedOperationsFromRole;
        	return this;
        }

	    public Set<Role> getUserRoles() {
	    	return userRoles;
	    }

	    public EntityTableEditLinkSettings setUserRoles(Set<Role> userRoles) {
	    	this.userRoles = userRoles;
	    	return this;
	    }

		@Override
        public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("EntityTableEditLinkSettings [permissionsImpl=");
			builder.append(dynamicEntityPermissions);
			builder.append(", crudAllowedOperationsFromRole=");
			builder.append(crudAllowedOperationsFromRole);
			builder.append(", userRoles=");
			builder.append(userRoles);
			builder.append("]");
			return builder.toString();
        }
	}
}
