package es.ralranor.web.wicket.entity.components.table;

import es.ralranor.auth.Role;
import es.ralranor.auth.User;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.auth.utils.CRUDRoles;
import es.ralranor.service.IEntityService;
import es.ralranor.service.dto.IEntityDTO;
import es.ralranor.web.wicket.components.table.util.DefaultEntitiesProvider;
import es.ralranor.web.wicket.entity.IEntityTablePanelDef;
import es.ralranor.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.ralranor.web.wicket.entity.components.EntityTable;
import es.ralranor.web.wicket.entity.components.EntityTableEditLink;
import es.ralranor.web.wicket.entity.components.IEntityTableEditLinkPermissions;
import es.ralranor.web.wicket.resource.CSVResourceStream;
import es.ralranor.web.wicket.resource.IconResourceFactory;
import es.ralranor.web.wicket.resource.XLSResourceStream;
import es.ralranor.web.wicket.resource.resolver.BasicPropertyNameResolver;
import es.ralranor.web.wicket.resource.resolver.IPropertyNameResolver;
import es.ralranor.web.wicket.resource.xls.decorator.ISheetDecorator;
import es.ralranor.web.wicket.template.FormMode;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.apache.wicket.Page;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebResource;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.link.ResourceLink;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebResponse;
import org.apache.wicket.util.resource.IResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Componente reutilizable que encapsula un {@link EntityTable} y añade algunos extras:
 * <ol>
 * <li>Un h3 con un texto (que podemos poner y cambiar en runtime).</li>
 * <li>Un link "Crear nuevo" y que debemos gestionar.</li>
 * </ol>
 * 
 * <p>
 * Su intención es ser un template que nos facilite nuestro trabajo, conteniendo unos elementos
 * comunes a diferentes páginas. Para ello, debemos crear una clase que derive de la presente, y
 * en ella implementar ciertos <i>abstract</i> y <i>overrides</i> que sobreescriban ciertas
 * funciones de esta clase para contextualizarla a lo que estamos trabajando.
 * </p>
 * 
 * <p>
 * Para una operativa más cómoda, dispone de opciones para pasar parámetros para contextualizar la
 * tabla (en este caso esas opciones son:
 * </p>
 * <ol>
 * <li>El/Los {@link IEntityTableEditLinkPermissions} que se pueden utilizar para definir cuales de
 * los elementos son editables para el usuario.</li>
 * <li>Un int crudAllowedOperationsFromRole que contiene las operaciones <b>Permitidas</b> para el
 * usuario en esta tabla.</li>
 * </ol>
 * <p>
 * La idea es que la página que tiene la tabla obtenga ciertos permisos y que gestione ciertos
 * eventos, y que dependiendo de estos se actúe de una manera u otra. Por ejemplo:
 * </p>
 * <ol>
 * <li>Definimos un colaborador y recuperamos sus roles.</li>
 * <li>Con esos roles del usuario, auxiliándonos de {@link CRUDRoles}, obtenemos cuales son las
 * operaciones que podemos ejecutar sobre entidades de un tipo: idCRUDAllowed</li>
 * <li>También podemos pedir que sólo se puede editar si la entidad es editable (mediante un flag
 * específico en la entidad, por ejemplo).</li>
 * <li>Creamos al/los {@link IEntityTableEditLinkPermissions}, y le asignamos a los botones
 * {@link CRUDFunction#EDIT} y {@link CRUDFunction#DELETE} la lógica de por si son editables o no.
 * </li>
 * <li>Mediante el "&" de <b>idCRUDAllowed & CRUDFunction</b>, averiguamos si está permitido hacer
 * una u otra función y mediante un setVisible(), hacemos visible las opciones que el usuario
 * tiene.</li>
 * </ol>
 * <p>
 * Respecto a los <i>Button</i>, desde la página que contenga esta tabla, deberemos "capturar" los
 * onclick que tienen los botones de editar, nuevo, etc mediante los métodos especificados en el
 * punto anterior y proseguir con la operativa.
 * </p>
 */
@SuppressWarnings("serial")
public abstract class EntityTablePanel<T extends IEntityDTO> extends Panel implements
    IEntityTableEvents, IEntityTablePanelDef<T> {

  private static final Logger log = LoggerFactory.getLogger(EntityTablePanel.class);
  private final int ROWS_PER_PAGE = 15;
  private EntityTable entityTable;
  private Label tableTitle;
  private boolean isExportAllowed;
  private static final long serialVersionUID = 1L;

  public EntityTablePanel(String id, User user) {
    this(id, null, new EntityTablePanelSettings(user));
  }
  
  public EntityTablePanel(String id, int crudAllowed) {
    this(id, null, new EntityTablePanelSettings(crudAllowed));
  }
  
  public EntityTablePanel(String id, EntityTablePanelSettings settings) {
    this(id, null, settings);
  }
  
  public EntityTablePanel(final String id, IModel<?> model, EntityTablePanelSettings settings) {
    super(id, model);
    // Passing a user makes the panel compute the allowed operations from its IEntityAuthorizations
    // methods. The computed value overwrites any crudAllowedOperationsFromRole already in the
    // settings, and it is written back into the caller's settings object.
    if (settings.getUser() != null) {
      // The allowed operations are those granted by the user's roles and implemented by the table
      int crudFunctionsImplemented = getCRUDFunctionsImplemented();
      CRUDRoles crudRolesNeeded = getRolesNeededforCRUD();
      int crudAllowed = CRUD.buildCRUDAllowed(settings.getUser(), crudRolesNeeded);
      // An operation stays allowed only if the user's roles grant it and the table implements it.
      // For example, roles granting bits 0111 and implemented bits 0101 leave 0101.
      crudAllowed &= crudFunctionsImplemented;
      settings.setCrudAllowedOperationsFromRole(crudAllowed);
    }
    // This must run after the allowed operations are resolved, because the link visibility and the
    // edit link settings below read them only once, here.
    this.buildPanel(settings);
  }

  private void buildPanel(EntityTablePanelSettings settings) {
    // These are called from the base constructor, before any subclass field initialisers have run,
    // so overrides must not depend on subclass instance state.
    final IColumn<T>[] columns = this.getColumns();
    final ISortableDataProvider<T> dataProvider = this.getDataProvider();
    
    final WebMarkupContainer tableHeadContainer = new WebMarkupContainer("tableHead");
    tableHeadContainer.setVisible(settings.isTableTitleHeaderVisible());

    this.tableTitle = new Label("tableTitle") {

      private static final long serialVersionUID = -1L;

      /**
       * A Label will exists but will not be rendered unless it has content.
       */
      @Override
      public boolean isVisible() {
        IModel model = this.getDefaultModel();
        if (model == null) {
          return false;
        }
        String lbl = (String) model.getObject();
        if (lbl == null) {
          return false;
        }
        return lbl.length() > 0;
      }
    };

    tableHeadContainer.add(this.tableTitle);
    // We add the whole 'tableHead' to this panel
    this.add(tableHeadContainer);

    // The link settings copy the permissions, allowed operations and roles as they are now;
    // changing the settings object afterwards does not reach the table.
    EntityTableEditLink.EntityTableEditLinkSettings buildLinksSettings = new EntityTableEditLink.EntityTableEditLinkSettings(
        settings.getDynamicEntityPermissions(), settings.getCrudAllowedOperationsFromRole(),
        settings.getUserRoles());

    // The page size is fixed per panel and cannot be changed through the settings.
    this.entityTable = EntityTable.build("dataTable", columns, dataProvider, ROWS_PER_PAGE, this,
        buildLinksSettings);
    this.add(this.entityTable);

    // Create
    this.add(new Link("newValue") {

      private static final long serialVersionUID = 1L;

      public void onClick() {
        onNewEntity();
      }

    }.setVisible(CRUD.isAllowed(settings.getCrudAllowedOperationsFromRole(), CRUD.CREATE)));
    
    // This is decided once, at construction, and needs a non-empty provider at that moment. A
    // table that is empty when built never shows the export links, even if rows appear later.
    this.isExportAllowed = CRUD.isAllowed(settings.getCrudAllowedOperationsFromRole(),
        CRUD.EXPORT) && dataProvider.size() > 0 ? true : false;

    log.debug("EntityTablePanel() - crudAllowed={}", CRUD.toString(settings.getCrudAllowedOperationsFromRole()));
    log.debug("EntityTablePanel() - dataProvider.size()={}", dataProvider.size());
    log.debug("EntityTablePanel() - isExportAllowed={}", isExportAllowed);
    
    // Create the CSV stream to download it
    WebResource csvWebResource = new WebResource() {

      private static final long serialVersionUID = 1L;

      @Override
      protected void setHeaders(WebResponse response) {
        super.setHeaders(response);
        // Every CSV download is offered under the same fixed file name.
        response.setAttachmentHeader("export.csv");
      }

      @Override
      public IResourceStream getResourceStream() {
        // Default... all properties
        String[] fieldProperties = null;
        // Try to find if someone has specified an alternative to defaults
        fieldProperties = getExportProperties();
        IPropertyNameResolver resolver = getPropertyNameResolver();
        // The resolver must not be null, because its class name is read here before the stream is
        // built.
        log.debug("CSV Export using a property name resolver " + resolver.getClass().getName());
        // Build the stream to export
        return new CSVResourceStream(dataProvider, fieldProperties, resolver);
      }
    };
    // With caching disabled, each download reflects the provider's current data instead of an
    // earlier response.
    csvWebResource.setCacheable(false);

    ResourceLink<Void> csvResourceLink = new ResourceLink<Void>("exportCSV", csvWebResource) {

      private static final long serialVersionUID = 1L;
      
      @Override
      public boolean isVisible() {
        return isExportLinkVisible();
      }
    };

    // Append an image that represents 'download' functionality
    Image csvImageContentLink = new Image("img", IconResourceFactory.get().icon(
        IconResourceFactory.IconResource.CSV));

    csvResourceLink.add(csvImageContentLink);

    this.add(csvResourceLink);

    // Create the XLS stream to download it
    WebResource xlsWebResource = new WebResource() {

      private static final long serialVersionUID = 1L;

      @Override
      protected void setHeaders(WebResponse response) {
        super.setHeaders(response);
        // Every XLS download is offered under the same fixed file name.
        response.setAttachmentHeader("export.xls");
      }

      @Override
      public IResourceStream getResourceStream() {
        // Default... all properties
        String[] fieldProperties = null;
        // Try to find if someone has specified an alternative to defaults
        fieldProperties = getExportProperties();
        IPropertyNameResolver resolver = getPropertyNameResolver();
        log.debug("XLS export using a property name resolver " + resolver.getClass().getName());
        // Build the stream to export
        XLSResourceStream xlsResourceStream = new XLSResourceStream(dataProvider, fieldProperties,
            resolver);
        // A null decorator leaves the sheet with the stream's own formatting.
        ISheetDecorator sheetDecorator = getSheetDecorator();
        if (sheetDecorator != null) {
          xlsResourceStream.setSheetDecorator(sheetDecorator);
        }

        return xlsResourceStream;
      }
    };
    // We do not want to cache this component
    xlsWebResource.setCacheable(false);

    ResourceLink<Void> xlsResourceLink = new ResourceLink<Void>("exportXLS", xlsWebResource) {

      private static final long serialVersionUID = 1L;
      
      @Override
      public boolean isVisible() {
        return isExportLinkVisible();
      }
    };

    // Append an image that represents 'download' functionality
    Image xlsImageContentLink = new Image("img", IconResourceFactory.get().icon(
        IconResourceFactory.IconResource.XLS));

    xlsResourceLink.add(xlsImageContentLink);

    // We add the whole LinkResource 'download' to this panel
    this.add(xlsResourceLink);
  }
  
  /**
   * This is evaluated on every render, so both export links also hide while the table currently
   * has no rows, even if export was allowed at construction.
   */
  private boolean isExportLinkVisible() {
    final int rowCount = entityTable.getRowCount();
    log.debug("EntityTablePanel() - rowCount=" + rowCount);
    boolean canExport = isExportAllowed && rowCount > 0;
    log.debug("EntityTablePanel() - canExport=" + canExport);
    
    return canExport;
  }

  /**
   * Nos servirá para definir (i.e. generar) el contenido <tt>IColumn<T>[]</tt> que utilizará el
   * componente {@link EntityTable}. Sirve como helper para facilitar al implementador la definición
   * de las columnas como una lista (List<IColumn<T>>).<br/>
   * Nótese que las implementaciones de {@link EntityTablePanel} que llegando a necesitar poblar
   * columnas de forma dinámica no podrían servirse de este helper.
   * 
   * @throws WicketRuntimeException
   *           si no sobreescribimos ni esta función ni la {@link #getColumns()}
   */
  protected List<IColumn<T>> getColumnsList() {
    throw new WicketRuntimeException("You must override this method or the getColumns() one");
  }

  /**
   * Construye el contenido de las columnas a utilizar en {@link EntityTable} en base a una lista de
   * dichas columnas.
   * 
   * @see IEntityTablePanelDef#getColumns()
   */
  @Override
  public IColumn<T>[] getColumns() {
    // We get the List<IColumn<T>>
    List<IColumn<T>> columnsList = this.getColumnsList();
    // Create a simple IColumn<T>>
    IColumn<T>[] arr = new IColumn[columnsList.size()];

    int i = 0;
    for (IColumn<T> column : columnsList) {
      arr[i++] = column;
    }
    return arr;
  }

  public void setTableTitle(String title) {
    // This replaces the label model each time. Passing null or an empty string hides the title
    // without removing the label.
    this.tableTitle.setDefaultModel(new Model(title));
  }

  /**
   * Útil para decirle a una paginada en que página de los resultados estamos.
   */
  public void setCurrentPage(int page) {
    this.entityTable.setCurrentPage(page);
  }
  
  public int getCurrentPage() {
    return this.entityTable.getCurrentPage();
  }

  /**
   * Creación (por defecto) de un proveedor de datos de entidades que obtiene los datos del servicio
   * devuelto por {@link #getEntityService()}.
   * 
   * @see IEntityTablePanelDef#getDataProvider()
   */
  public ISortableDataProvider<T> getDataProvider() {
    ISortableDataProvider<T> provider = new DefaultEntitiesProvider<T>() {

      private static final long serialVersionUID = 1L;

      @Override
      protected IEntityService<T> getService() {
        return EntityTablePanel.this.getEntityService();
      }

    };

    return provider;
  }

  @Override
  public IEntityService<T> getEntityService() {
    throw new WicketRuntimeException("You must override either "
        + "ISortableDataProvider getDataProvider() or " + "IEntityService getEntityService()");
  }

  /**
   * By default, we will use a {@link BasicPropertyNameResolver} as a resolver.
   */
  @Override
  public IPropertyNameResolver getPropertyNameResolver() {
    // By default, we will use the same properties names in the EJB and in the resolver
    return new BasicPropertyNameResolver();
  }

  /**
   * By default, will export all properties
   */
  @Override
  public String[] getExportProperties() {
    // Returning null here means every property is exported.
    return null;
  }

  /**
   * Implementación por defecto de {@link IEntityTableEvents#onViewEntity(Integer)}.
   * La página se obtiene mediante la llamada al método newEditPage(Integer, FormMode) con
   * {@link FormMode#VIEW}; si devuelve null se lanza una excepción de <i>Runtime</i> para hacer
   * visible que si queremos "visualizar" desde el botón de la columna, se debe implementar ese
   * método.
   * 
   * @see IEntityTableEvents#onViewEntity(Integer)
   */
  @Override
  public void onViewEntity(Integer idEntity) {
    this.handleEvent(idEntity, FormMode.VIEW, "onViewEntity");
  }

  /**
   * 
   * Implementación por defecto de {@link IEntityTableEvents#onEditEntity(Integer)}.
   * La página se obtiene mediante la llamada al método newEditPage(Integer, FormMode) con
   * {@link FormMode#EDIT}; si devuelve null se lanza una excepción de <i>Runtime</i> para hacer
   * visible que si queremos "editar" desde el botón de la columna, se debe implementar ese método.
   * 
   * @see IEntityTableEvents#onEditEntity(Integer)
   */
  @Override
  public void onEditEntity(Integer idEntity) {
    this.handleEvent(idEntity, FormMode.EDIT, "onEditEntity");
  }

  @Override
  public void onDeleteEntity(Integer idEntity) {
    this.handleEvent(idEntity, FormMode.DELETE, "onDeleteEntity");
  }

  @Override
  public void onNewEntity() {
    // A new entity has no id yet, so newEditPage receives null for NEW.
    handleEvent(null, FormMode.NEW, "onNewEntity");
  }
  
  /**
   * The event name is used only in the error message. Any null page from newEditPage stops the
   * navigation with an exception instead of leaving the current page.
   */
  private void handleEvent(final Integer idEntity, final FormMode formMode, final String eventName) {
    Page response = newEditPage(idEntity, formMode);
    if (response != null) { // Proposed response is a valid one?
      this.setResponsePage(response); 
    } else {
      throw new WicketRuntimeException("Method BaseEntityTablePage." 
          + eventName + "(Integer) must be overrided "
          + " and must return a non null value.");
    }
  }

  /**
   * Sobreescribe (o amplia) esta función solamente si necesitas proveer un formateador a la hoja de
   * Excel que se genere.
   */
  protected ISheetDecorator getSheetDecorator() {
    // Returning null keeps the XLS export without extra formatting.
    return null;
  }

  /**
   * Entidad que contendrá toda la información referente a como va a funcionar esta tabla.
   */
  public final static class EntityTablePanelSettings implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private IEntityTableEditLinkPermissions dynamicEntityPermissions;
    private int crudAllowedOperationsFromRole;
    private Set<Role> userRoles;
    private User user;

    // If someone wants to hide the h3 Header to show a title, it can do it setting this var to false
    private boolean isTableTitleHeaderVisible;

    public EntityTablePanelSettings(IEntityTableEditLinkPermissions dynamicEntityPermissions,
        int crudAllowedOperationsFromRole) {
      this.dynamicEntityPermissions = dynamicEntityPermissions;
      this.crudAllowedOperationsFromRole = crudAllowedOperationsFromRole;
      // By default will be visible
      this.isTableTitleHeaderVisible = true;
    }

    public EntityTablePanelSettings(int crudAllowedOperationsFromRole) {
      // The default permissions object is used when the caller supplies only the allowed
      // operations.
      this(new BaseEntityTableEditLinkPermissions(), crudAllowedOperationsFromRole);
    }

    public EntityTablePanelSettings(IEntityTableEditLinkPermissions dynamicEntityPermissions,
        User user) {
      // The allowed operations start at 0 here. The panel constructor replaces them from the roles
      // only when the user is not null.
      this(dynamicEntityPermissions, 0);
      this.user = user;
      if (user != null) {
        // With a null user the roles stay null.
        this.userRoles = user.getRoles();
      }
    }
    
    public EntityTablePanelSettings(User user) {
      this(new BaseEntityTableEditLinkPermissions(), user);
    }

    public IEntityTableEditLinkPermissions getDynamicEntityPermissions() {
      return dynamicEntityPermissions;
    }

    public void setDynamicEntityPermissions(IEntityTableEditLinkPermissions permissionsImpl) {
      this.dynamicEntityPermissions = permissionsImpl;
    }
    
    public int getCrudAllowedOperationsFromRole() {
      return crudAllowedOperationsFromRole;
    }

    public void setCrudAllowedOperationsFromRole(int crudAllowedOperationsFromRole) {
      this.crudAllowedOperationsFromRole = crudAllowedOperationsFromRole;
    }

    public Set<Role> getUserRoles() {
      return userRoles;
    }

    public void setUserRoles(Set<Role> userRoles) {
      this.userRoles = userRoles;
    }

    public User getUser() {
      return user;
    }

    public void setUser(User user) {
      // Setting a user does not refresh userRoles, which keep whatever was copied or set before.
      this.user = user;
    }

    public boolean isTableTitleHeaderVisible() {
      return isTableTitleHeaderVisible;
    }

    /**
     * This returns the same instance so it can be chained after a constructor. It is read only
     * when the panel is built.
     */
    public EntityTablePanelSettings setTableTitleHeaderVisible(boolean isTableTitleHeaderVisible) {
      this.isTableTitleHeaderVisible = isTableTitleHeaderVisible;
      return this;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("EntityTablePanelSettings [dynamicEntityPermissions=");
      builder.append(dynamicEntityPermissions);
      builder.append(", crudAllowedOperationsFromRole=");
      builder.append(crudAllowedOperationsFromRole);
      builder.append(", userRoles=");
      builder.append(userRoles);
      builder.append(", user=");
      builder.append(user);
      builder.append(", isTableTitleHeaderVisible=");
      builder.append(isTableTitleHeaderVisible);
      builder.append("]");
      return builder.toString();
    }

  }

}
