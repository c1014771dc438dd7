package es.ralranor.web.wicket.entity.components;

import es.ralranor.auth.utils.CRUD;
import es.ralranor.service.dto.IEntityDTO;
import es.ralranor.web.wicket.components.table.BaseDataTable;
import es.ralranor.web.wicket.entity.components.table.IEntityTableEvents;

import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Table with edit capability.
 * <p>
 * Example of use:
 * <pre>
 * 	final IColumn[] columns = new IColumn[4];
 * 	columns[0] = new PropertyColumn(Model.of("Username"), "username");
 * 	columns[1] = new PropertyColumn(Model.of("Email"), "email");
 * 	columns[2] = new AbstractColumn(Model.of("Roles")) {
 *		private static final long serialVersionUID = 1L;
 *	
 *		@Override
 *		public void populateItem(org.apache.wicket.markup.repeater.Item cellItem, String componentId,
 *				IModel rowModel) {
 *
 *			// Obtener registro fila actual.
 *			final User user = (User) rowModel.getObject();
 *			cellItem.add(new Label(componentId, Model.of(StringUtils.join(user.getRoles(), ", "))));
 *		}
 *	};
 *	
 *	columns[3] = new LastAccessColumn(Model.of("Último acceso "));
 *	
 *	final IEntityTableEvents editionEvents = new IEntityTableEvents() {
 *		public void onViewEntity(Integer idEntity) {
 *			...
 *		}
 *
 *		public void onEditEntity(Integer idEntity) {
 *			...
 *		}
 *		
 *		public void onDeleteEntity(Integer idEntity) {
 *			...
 *		}
 *	};
 *
 *	final UserProvider provider = new UserProvider(userService);
 *	
 *	// Obtener una tabla con columna de edición añadida.
 *	EntityTable{@code <User>} dataTable = EntityTable.build("content-table", columns, provider, 20, editionEvents, settings);
 *	dataTable.setOutputMarkupPlaceholderTag(true);
 *	dataTable.setVisibilityAllowed(true);
 *	this.add(dataTable);
 * </pre>
 * 
 * To react to the edit icons of your tables, you have to implement the
 * <code>onViewEntity</code>, <code>onEditEntity</code> and <code>onDeleteEntity</code> methods of
 * <code>IEntityTableEvents</code>: <br/>
 * 
 * <pre>
 * 	final {@link IEntityTableEvents} editionEvents = new IEntityTableEvents() {
 * 	     
 *        public void onViewEntity(Integer idEntity) {
 *            // view entity, i.e: change to page for view the entity.
 *        }
 * 	
 * 	      public void onEditEntity(Integer idEntity) {
 *      	    // edit entity, i.e: change to page for edit the entity.
 * 	      }
 * 		
 * 	      public void onDeleteEntity(Integer idEntity) {
 * 	          // delete entity, i.e: delete in DB, show message and refresh table.
 * 	      }
 * 	 };
 * 			
 * </pre>
 * 
 * @param <T> Type of the DTO entity.
 */
public class EntityTable<T extends IEntityDTO> extends BaseDataTable<T> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Convenient method to create this type of component.
	 * 
	 * @param id            The <code>id</code> attribute to use to your table (<code>table.add(new EntityTable(...))</code>) 
	 * @param columns       The columns to render.
	 * @param dataProvider  The data provider.
	 * @param rowsPerPage   The number of rows that data-table will show. If number of elements is greater the data-table
	 *                      will show the buttons to navigate between different pages.
	 * @param tableEvents   Interface that defines the edition actions.
	 * @param settings      Permissions used to show the edition actions.
	 * 
	 * @return EntityTable instance.
	 */
	public static <T extends IEntityDTO> EntityTable<T> build(String id, final IColumn<T>[] columns, final ISortableDataProvider<T> dataProvider,
			final int rowsPerPage, final IEntityTableEvents tableEvents, final EntityTableEditLink.EntityTableEditLinkSettings settings) {

		// Action column with an empty header, added after the caller's columns only when the view,
		// edit or delete check below passes.
		final AbstractColumn<T> editColumn = new AbstractColumn<T>(Model.of("")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void populateItem(Item cellItem, String componentId, IModel rowModel) {
				// Obtener registro fila actual.
				IEntityDTO entity = (IEntityDTO) rowModel.getObject();
				
				// The row object is wrapped in a new Model, so the click handlers read the id from
				// this link's own model rather than the row model.
				EntityTableEditLink editLink = new EntityTableEditLink(componentId, new Model(entity), settings) {
					private static final long serialVersionUID = 1L;
					
					@Override
					public void onViewClick() {
						// Whatever getIdEntity returns, null included, goes to the events
						// unchanged.
						Integer idEntity = ((IEntityDTO) getDefaultModelObject()).getIdEntity();
						tableEvents.onViewEntity(idEntity);
					}

		            @Override
		            public void onEditClick() {
		            	// Obtener registro fila actual.
		            	Integer idEntity = ((IEntityDTO) getDefaultModelObject()).getIdEntity();
		    			tableEvents.onEditEntity(idEntity);
		            }

					@Override
					public void onDeleteClick() {
						Integer idEntity = ((IEntityDTO) getDefaultModelObject()).getIdEntity();
		    			tableEvents.onDeleteEntity(idEntity);
		            }
		            
				};
				cellItem.add(editLink);
			}
		};

		final IColumn<T>[] columnsWithEdit;
		// Without view, edit or delete the caller's array is reused uncopied and there is no
		// action column.
		if (CRUD.isAllowed(settings.getCrudAllowedOperationsFromRole(), CRUD.READ | CRUD.UPDATE | CRUD.DELETE)) {
			// One extra slot so the action column is always last.
			columnsWithEdit = new IColumn[columns.length+1];
			System.arraycopy(columns, 0, columnsWithEdit, 0, columns.length);
			columnsWithEdit[columns.length] = editColumn;
		} else {
			columnsWithEdit = columns;
		}
		
		Settings<T> tableSettings = new Settings<T>();
		// Hover row click is enabled only with view or edit, not with delete alone.
		if (CRUD.isAllowed(settings.getCrudAllowedOperationsFromRole(), CRUD.READ | CRUD.UPDATE)) {
			tableSettings.setHoverRowClick(true);
		}
		
		// The anonymous subclass captures settings and tableEvents, so both are kept with the
		// table and serialized with its page.
		return new EntityTable<T>(id, columnsWithEdit, dataProvider, rowsPerPage, tableSettings) {

			// Edit wins over view when both pass, matching canBeViewed, which hides the view link
			// whenever edit is allowed. Any other mask throws, reporting its value.
			@Override
			protected void onRowClick(int index, IModel<T> rowModel, AjaxRequestTarget target) {
				// Catch row click.
				Integer idEntity = rowModel.getObject().getIdEntity();
				
				// Si puede actualizar se edita, si solo puede leer se muestra.
				if (CRUD.isAllowed(settings.getCrudAllowedOperationsFromRole(), CRUD.UPDATE)) {
					tableEvents.onEditEntity(idEntity);
				} else if (CRUD.isAllowed(settings.getCrudAllowedOperationsFromRole(), CRUD.READ)) {
					tableEvents.onViewEntity(idEntity);
				} else {
					throw new WicketRuntimeException("Unexpected user CRUD permissions: " + settings.getCrudAllowedOperationsFromRole());
				}
			}
		};
	}

	/**
	 * Table constructor.
	 *     
	 * @param id Id.
	 * @param columns
	 * @param dataProvider
	 * @param rowsPerPage
	 * @param settings
	 */
	private EntityTable(String id, IColumn<T>[] columns, ISortableDataProvider<T> dataProvider, int rowsPerPage, Settings<T> settings) {
		// Private: instances come only from build, which adds the action column and the row click
		// handling.
		super(id, columns, dataProvider, rowsPerPage, settings);
	}
}
