package es.ralranor.web.wicket.entity.components.edit;

import es.ralranor.service.IEntityService;
import es.ralranor.service.ServiceException;
import es.ralranor.service.dto.IEntityDTO;
import es.ralranor.web.wicket.components.modal.ConfirmationDialogPanel;
import es.ralranor.web.wicket.entity.IEntityEditPanelDef;
import es.ralranor.web.wicket.model.LoadableEntityModel;
import es.ralranor.web.wicket.template.BasePanelForm;
import es.ralranor.web.wicket.template.FormMode;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Componente utilizado para la edición de una instancia de {@link IEntityDTO}. Los campos editables se
 * definen en el método {@link #newFieldsPanel(String, IModel)}.
 * <p/>
 * <b>Modo edición.</b> Esta clase permite editar una entidad existente o bien crear una nueva entidad
 * ({@link #newModelObject(Integer)}), según el {@link FormMode} indicado.
 * <p/>
 * <b>Validación.</b> Si el componente es editable, al pulsar aceptar se invoca a
 * {@link IEntityService#validateEntity(IEntityDTO, IEntityService.ValidationMode)} indicando el tipo de
 * validación (crear o editar). Si la validación falla se muestra un diálogo de confirmación con el error.
 * <p/>
 * <b>Botón de aceptar.</b> Tras la validación se llama a {@link #onBeforeHandleEntity(IEntityDTO, FormMode)} y a
 * {@link #onHandleEntity(IEntityDTO, FormMode)}, que guarda o borra la entidad según el modo. Después se navega con
 * {@link #onNavigateAfterOKClick()} o, en el caso de "aceptar y nuevo", con
 * {@link #onNavigateAfterOKAndNewClick(IEntityDTO)}.
 * <p/>
 * <b>Botón de cancelar.</b> Se navega con {@link #onNavigateAfterCancelClick()}, que por defecto muestra la página
 * {@link #newTablePage()}.
 * <p/>
 * <b>Botón de ayuda.</b> Abre la página definida por {@link #newHelpPage()}.
 * <p/>
 * <b>Borrado.</b> La posibilidad de borrar se comprueba en {@link #userCanDelete(IModel)} mediante
 * {@link IEntityService#checkDeletableEntity(IEntityDTO)}.
 * <p/>
 * <b>Parámetros de entidad:</b> el mensaje mostrado tras "aceptar y nuevo" dispone del parámetro 'nameEntity',
 * cuyo valor es el devuelto por {@link #getHumanEntityName()}.
 *
 * @param <T> tipo de instancia de {@link IEntityDTO}
 */
public abstract class BaseEntityEditPanel<T extends IEntityDTO> extends BasePanelForm<T> implements IEntityEditPanelDef<T> {

    private static final Logger log = LoggerFactory.getLogger(BaseEntityEditPanel.class);
    private static final long serialVersionUID = 1L;


    /**
     * Constructor que llama al constructor genérico con una configuración por defecto
     * (<code>new BasePanelForm.Settings()</code>).
     *
     * @param id
     */
    public BaseEntityEditPanel(String id, Integer idEntity, FormMode formMode) {
        this(id, idEntity, formMode, new Settings());
    }

    /**
     * Constructor con hasHelpPage
     *
     * @param id
     * @param formMode    modo del formulario
     * @param hasHelpPage indica si se carga la página de ayuda del panel
     */
    public BaseEntityEditPanel(String id, Integer idEntity, FormMode formMode, boolean hasHelpPage) {
        this(id, idEntity, formMode, new Settings().hasHelpPage(hasHelpPage));
    }

    /**
     * Constructor que crea un modelo vacío con {@code new Model} y que llama al constructor genérico con el modelo.
     *
     * @param id       id del componente
     * @param idEntity id del objeto que se desea modificar
     * @param formMode {@link FormMode} modo para el formulario
     * @param settings configuración del comportamiento del componente
     */
    public BaseEntityEditPanel(String id, Integer idEntity, FormMode formMode, Settings settings) {

        // The superclass gets an empty placeholder model. The entity is built only after super()
        // returns, because newModelObject reads getSettings(), which needs the settings passed to
        // the superclass.
        super(id, new Model<T>(), formMode, settings);

        // This overridable factory runs inside the constructor, so subclass instance fields are
        // not yet initialised when an override executes.
        IModel<T> model = newEntityModel(idEntity);

        Panel fieldsPanel = newFieldsPanel("formFields", model);

        // The panel's own model is then taken from the fields panel, so doOkClick works on
        // whatever object the fields panel edits, not necessarily on this model.
        getForm().add(fieldsPanel);

        //se inicia el modelo del propio componente con el de los campos
        setDefaultModel(fieldsPanel.getDefaultModel());
    }

    /**
     * Crea un modelo {@link org.apache.wicket.model.Model} con newModelObject(idEntity)
     *
     * @param idEntity id del objeto a editar
     * @return modelo con el objeto especificado por el id
     */
    protected IModel<T> newEntityModel(Integer idEntity) {

        // A plain Model holds the entity loaded here for the life of the panel.
        // newLoadableEntityModel is the alternative factory built on LoadableEntityModel.
        return new Model<>(newModelObject(idEntity));
    }

    /**
     * Método factoria para crear el modelo a partir del id
     * @param idEntity id del objeto a editar
     * @return modelo con el objeto especificado por el id
     */
    protected IModel<T> newLoadableEntityModel(final Integer idEntity) {
        // idEntity is captured so that initNewEntity applies the same null/previous-id rules as
        // newModelObject.
        return new LoadableEntityModel<T>(idEntity) {

            @Override
            public IEntityService<T> getService() {
                return BaseEntityEditPanel.this.getEntityService();
            }

            @Override
            protected T initNewEntity() {
                return BaseEntityEditPanel.this.newModelObject(idEntity);
            }
        };
    }


    /**
     * Crea un modelo nuevo de la entidad instancia de {@link IEntityDTO} a partir de idEntity.<br/>
     * Si el idEntity es:
     * <ul>
     * <li>null <br/>
     * En este caso se distinguen dos casos:
     * <ul>
     * <li>el idPreviousSavedEntity de la configuración es null:
     * se crea la instancia con {@link IEntityService#initNewEntity()}</li>
     * <li>el idPreviousSavedEntity de la configuración no es null:
     * se crea la instancia a partir de la entidad guardada previamente con {@link #newModelObjectFrom(Integer)}</li>
     * </ul>
     * </li>
     * <li>otro idEntity<br/>
     * la entidad será obtenida mediante el servicio con {@link IEntityService#getEntity}</li>
     * </ul>
     */
    protected T newModelObject(Integer idEntity) {
        T entityDTO;
        if (idEntity == null) {
            // The previous saved id is consulted only when idEntity is null. A non-null idEntity
            // always loads that entity, whatever the settings hold.
            Integer idPreviousSavedEntity = getSettings().getIdPreviousSavedEntity();
            if (idPreviousSavedEntity == null) {
                entityDTO = getEntityService().initNewEntity();
            } else {
                entityDTO = newModelObjectFrom(idPreviousSavedEntity);
            }
        } else {
            entityDTO = getEntityService().getEntity(idEntity);
        }
        return entityDTO;
    }

    /**
     * Retorna un nuevo modelo a partir de un id de objeto previamente existente, mediante
     * {@link IEntityService#initNewEntityFrom(Integer)}.
     *
     * @param idPreviousSavedEntity id del objeto previo desde el que se genera el nuevo
     * @return Objeto nuevo creado a partir del anterior
     */
    protected T newModelObjectFrom(Integer idPreviousSavedEntity) {
        return getEntityService().initNewEntityFrom(idPreviousSavedEntity);
    }

    @Override
    protected void onOKClick(AjaxRequestTarget target, Form<?> form, FormMode formMode) {
        log.debug("onOKClick() - start");
        doOkClick(target, form, formMode, false);
        log.debug("onOKClick() - end");
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Este método es final porque definirlo en sus subclases podría implicar
     * el no funcionamiento de las redefiniciones de los métodos.
     */
    @Override
    protected final void onOKAndNewClick(AjaxRequestTarget target, Form<?> form, FormMode formMode) {
        log.debug("onOKAndNewClick() - start");
        doOkClick(target, form, formMode, true);
        log.debug("onOKAndNewClick() - end");
    }

    /**
     * Método: validar el objeto, manejar el objeto y navegar hacia otra página
     * <p/>
     * Este método, si la validación es satisfactoria (o el usuario confirma el diálogo de error de validación),
     * llama a {@link #onBeforeHandleEntity(IEntityDTO, FormMode)} y a {@link #onHandleEntity(IEntityDTO, FormMode)}.
     * Por último navega con {@link #onNavigateAfterOKClick()} o {@link #onNavigateAfterOKAndNewClick(IEntityDTO)}.
     *
     * @param target      el ajax target
     * @param form        el formulario
     * @param formMode    el modo del formulario
     * @param isOkAndNew  indica si se ha pulsado el botón "aceptar y nuevo"
     */
    private void doOkClick(AjaxRequestTarget target, Form<?> form, FormMode formMode, boolean isOkAndNew) {
        // The entity is read once, before validation, so the dialog's confirm callback later
        // handles this same instance.
        final T entityDTO = (T) getDefaultModel().getObject();
        try {
            // The inner catch turns a ServiceException into a confirmation dialog. The outer catch
            // only sees a ServiceException raised while building or showing that dialog.
            try {
                //sólo si es editable se validará
                if (isEditable()) {
                    // Any mode other than EDIT validates as NEW_ENTITY, and no validation happens
                    // at all when the panel is not editable.
                    IEntityService.ValidationMode validationMode = FormMode.EDIT == formMode
                            ? IEntityService.ValidationMode.EDIT_ENTITY : IEntityService.ValidationMode.NEW_ENTITY;

                    //si hay error de validación se mostrará un modal panel con dicho error
                    getEntityService().validateEntity(entityDTO, validationMode);
                }


                // This call sits inside the inner try, so a ServiceException from save or delete
                // also opens the dialog, and confirming retries the handling.
                execOkClick(formMode, isOkAndNew, entityDTO);
            } catch (ServiceException e) {
                ConfirmationDialogPanel confirmationDialogPanel
                        = new ConfirmationDialogPanel() {

                    @Override
                    public void onConfirm(AjaxRequestTarget target) {
                        // Confirming skips validation. This runs in a later request, so a
                        // ServiceException thrown here is not caught by doOkClick.
                        execOkClick(formMode, isOkAndNew, entityDTO);
                    }
                };

                Model<String> title = new Model<String>(getString("entity.validation.title"));
                Model<String> message = new Model<String>(getServiceExceptionMessage(e, formMode));
                // The dialog's behaviour comes from getConfirmationDialogAction, which defaults to
                // CLOSE.
                confirmationDialogPanel.show(target, title, message, form, getConfirmationDialogAction(e));
            }

        } catch (ServiceException e) {
            // Reached only when the dialog could not be built or shown; the message is reported as
            // form feedback instead.
            error(getServiceExceptionMessage(e, formMode));
        }
    }

    /**
     * Get the confirmation dialog action for the given service exception.
     * Default is close form.
     *
     * @param e
     * @return
     */
    protected ConfirmationDialogPanel.Action getConfirmationDialogAction(ServiceException e) {
        return ConfirmationDialogPanel.Action.CLOSE;
    }

    private void execOkClick(FormMode formMode, boolean isOkAndNew, T entityDTO) {
        // The hook receives the entity before saving, while navigation receives the instance
        // returned by onHandleEntity, which may differ after saveEntity.
        onBeforeHandleEntity(entityDTO, formMode);
        entityDTO = onHandleEntity(entityDTO, formMode);
        if (isOkAndNew) {
            //mostrar mensaje que indique que se ha guardado correctamente
            Session.get().warn(getString("entity.afterOkAndNewSavedWarn", new Model<Entity>(new Entity(getHumanEntityName()))));
            onNavigateAfterOKAndNewClick(entityDTO);
        } else {
            onNavigateAfterOKClick();
        }
    }


    /**
     * Returns the error message for the given {@link ServiceException}, using
     * the return value from {@link #getServiceExceptionResourceKey(ServiceException, FormMode)} as the resourcekey
     * <p/>
     * En caso de que no se de en la instancia {@link org.apache.wicket.resource.loader.IStringResourceLoader} un recurso
     * para el resourceKey retornará el mensaje de la excepción
     * <p/>
     * Este método es llamado por {@link #doOkClick(AjaxRequestTarget, Form, FormMode, boolean)} y por
     * {@link #userCanDelete(IModel)}.
     */
    private String getServiceExceptionMessage(ServiceException ex, FormMode formMode) {
        String resourceKey = getServiceExceptionResourceKey(ex, formMode);
        Object[] parameters = ex.getParameters();

        String defaultValue = ex.getMessage();
        // The panel's model object feeds ${...} expressions and the exception parameters fill {0},
        // {1}... in the message. The exception message is used when no resource exists for the
        // key.
        return new StringResourceModel(resourceKey, this, getDefaultModel(), parameters, defaultValue).getString();
    }


    /**
     * Método para obtener el ID del recurso con el mensaje de error de una excepción del servicio.
     * Este método es llamado por {@link #getServiceExceptionMessage(ServiceException, FormMode)}.
     * <p/>
     * Por ejemplo se puede crear en el fichero de recursos properties (XXX.properties) que
     * por cada resourceKey exista su mensaje. De tal modo que al mostrar el
     * error se mostrará el texto del recurso definido por el resourceKey.
     * <p/>
     * Esta implementación retornará el valor proporcionado por {@link ServiceException#getResourceKey()}
     *
     * @param ex exception
     */
    protected String getServiceExceptionResourceKey(ServiceException ex, FormMode formMode) {
        return ex.getResourceKey();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This method is final because overriding it may break the functioning of
     * <code>onNavigateAfterCancelClick</code>.
     */
    @Override
    protected final void onCancelClick(AjaxRequestTarget target, Form<?> form) {

        onNavigateAfterCancelClick();
    }

    //@TODO llevar a IEntityEditPanelDef
    protected void onBeforeHandleEntity(IEntityDTO entityDTO, FormMode formMode) {
    }

    /**
     * Método para guardar o borrar la entidad en función del modo edición
     * <p/>
     * Por defecto: <br/>
     * <ul>
     * <li>en modo borrado llama a la operación del servicio
     * {@link IEntityService#deleteEntity(IEntityDTO)} con la entidad</li>
     * <li>si es editable llama a la operación del servicio {@link IEntityService#saveEntity(IEntityDTO)} con la entidad</li>
     * <li>en otro caso no hace nada
     * </ul>
     *
     * @param entityDTO
     * @param formMode
     * @throws ServiceException cualquier excepción del servicio de la entidad
     * @see #doOkClick(AjaxRequestTarget, Form, FormMode, boolean)
     */
    protected T onHandleEntity(T entityDTO, FormMode formMode) {
        final IEntityService<T> svc = getEntityService();
        if (log.isDebugEnabled()) {
            log.debug("onHandleEntity() - start - entityDTO={}, formMode={}", entityDTO, formMode);
        }
        // Delete is checked first, so an editable form in delete mode deletes and never saves.
        // When the panel is neither deleting nor editable, the entity passes through unchanged.
        if (formMode.isDelete()) {//borrar
            log.debug("onHandleEntity() svc.deleteEntity()");
            svc.deleteEntity(entityDTO);
        } else if (isEditable()) {
            log.debug("onHandleEntity() svc.saveEntity()");
            // The instance returned by the service replaces the argument, so navigation after
            // accept-and-new sees the saved state.
            entityDTO = svc.saveEntity(entityDTO);
        }
        if (log.isDebugEnabled()) {
            log.debug("onHandleEntity() - end - entityDTO={}", entityDTO);
        }
        return entityDTO;
    }

    /**
     * Navegar hacia otra página cuando se ha manejado la entidad tras pulsar el botón aceptar
     */
    protected void onNavigateAfterOKClick() {

        setResponsePage(newTablePage());
    }

    //@TODO llevar a IEntityEditPanelDef
    protected void onNavigateAfterOKAndNewClick(T previousSavedEntityDTO) {
        // Subclasses that show the accept-and-new button must override this. Otherwise the
        // exception is thrown after the entity has already been saved.
        throw new WicketRuntimeException("This method must be overrided if settings.hasOkAndNewButton is set");
    }

    /**
     * Navegar hacia otra página cuando se pulsa el botón cancelar
     */
    protected void onNavigateAfterCancelClick() {

        setResponsePage(newTablePage());
    }

    /**
     * Retorna la página de ayuda {@link #newEditHelpPage()}
     */
    @Override
    protected Page newHelpPage() {

        return newEditHelpPage();
    }

    @Override
    protected boolean userCanDelete(IModel<T> model) {
        //comprobar con el servicio
        T dto = model.getObject();
        try {
            // Any ServiceException means the entity cannot be deleted. The caller gets false, and
            // the message, resolved in DELETE mode, is added as feedback.
            getEntityService().checkDeletableEntity(dto);
            return true;
        } catch (ServiceException e) {
            log.debug("{}#{} cannot be deleted", dto.getClass(), dto.getIdEntity());
            error(getServiceExceptionMessage(e, FormMode.DELETE));
        }
        return false;
    }

    /**
     * The getter name must match the 'nameEntity' parameter used by the accept-and-new message.
     */
    private static class Entity implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String nameEntity;

        public Entity(final String humanEntityName) {
            nameEntity = humanEntityName;
        }

        public String getNameEntity() {
            return nameEntity;
        }
    }
}
