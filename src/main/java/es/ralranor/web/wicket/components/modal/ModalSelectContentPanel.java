package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.model.IModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//Clase que gestiona el comportamiento de la modal
public abstract class ModalSelectContentPanel<T> extends SelectContentPanel<T> {
	private static final Logger log = LoggerFactory
			.getLogger(ModalSelectContentPanel.class);
	private static final long serialVersionUID = 1L;



	public ModalSelectContentPanel(String id, IModel<T> model) {
		super(id, model);
	}

	public ModalSelectContentPanel(String id, IModel<T> model,
			boolean useAjaxWhenPossible) {
		super(id, model, useAjaxWhenPossible);
	}

	public ModalSelectContentPanel(String id, IModel<T> model,
			SelectContentPanelSettings settings) {
		super(id, model, settings);
	}

	@Override
	protected void onSelect(AjaxRequestTarget target) {
		log.debug("onSelect() - start");
        // With no selection, Select acts exactly like Cancel and just closes the window.
        Object selected = getDefaultModelObject();
        //Si no ha hecho una selección llamamos al evento cancelar
        if (null==selected) {
            onCancel(target);
            log.debug("onSelect() Evento - end - el usuario no ha hecho una seleccion, evento onCancel simulado");
            return;
        }
        closeWindow(target);
		log.debug("onSelect() - end");
	}

	@Override
	protected void onCancel(AjaxRequestTarget target) {
		log.debug("onCancel() - start");
        closeWindow(target);
		log.debug("onCancel() - end");
	}

	/**
	 * Validation errors leave the window open and show nothing from here.
	 */
	@Override
	protected void onValidationError(AjaxRequestTarget target) {
		//do nothing
	}

	/**
	 * The parent is whatever holds this panel: a ModalWindow or some other container.
	 */
	protected void closeWindow(AjaxRequestTarget target) {
		Component parent = getParent();

        log.debug("closeWindow - settings.useAjaxWhenPossible={}", getSettings().isUseAjaxWhenPossible());
        //  Si se invoca desde ajax cerramos la ventana
        if (null!=target && getSettings().isUseAjaxWhenPossible()) {
        	if (parent instanceof ModalWindow) {
        		((ModalWindow) parent).close(target);
        	} else {
        		parent.setVisible(false);
        		log.debug("AJAX active - hidding "+parent.getId()+" "+parent.getClass());
           		target.addComponent(parent);
        	}
        //  Si no, la ocultamos
        }else{
        	//Se oculta el componente
        	parent.setVisible(false);
        	log.debug("AJAX not active - hidding "+parent.getId()+" "+parent.getClass());
        }
        // This always runs after closing or hiding. On the non-AJAX path the target is null.
        onCloseWindow(target);
	}

	/**
	 * Override point to add custom behavior
	 * @param target AJAX target or null if not using AJAX
	 */
	protected void onCloseWindow(AjaxRequestTarget target) {
		//empty
	}

}
