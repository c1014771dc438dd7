package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * This component is a panel with title and an inner content panel
 * 
 *
 * @param <T> Type of the model object
 */
public abstract class TitledModalPanel<T> extends Panel {
	private static final long serialVersionUID = -9209890553623459289L;

	/** Crea el panel con el título y el panel de contenido */
	public TitledModalPanel(String id,IModel<T> model) {
		super(id, model);

		// The title and the content panel are built inside this constructor, so subclass overrides
		// run before the subclass's own fields are set.
		WebMarkupContainer modalContentPanel=new WebMarkupContainer("content");
		// The title is read once, so later model changes do not update it.
		modalContentPanel.add(new Label("title", getHeadTitle(model)));
		modalContentPanel.add(getContentPanel("contentPanel", model));
		add(modalContentPanel);
	}
	
	/**
	 * Get the title of modal panel
	 * @param model Model of this component.
	 * @return the title of modal panel
	 */
	public abstract String getHeadTitle(IModel<T> model);
	/**
	 * Get the inner SelectContentPanel
	 * @param id Id of SelectContentPanel
	 * @param model Model passed as parameter to this compnnet
	 * @return the inner SelectContentPanel
	 */
	public abstract Panel getContentPanel(String id,IModel<T> model);

}
