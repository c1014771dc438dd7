/*
 * Single-select drop-down whose options come from getChoicesList through a
 * LoadableDetachableModel, reloaded after each detach, and are rendered by newChoiceRenderer. Each
 * selection change is posted by Ajax and handed to onUpdate. Both constructors run init, so the
 * abstract methods execute before subclass fields are set.
 */
package es.ralranor.web.wicket.components;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;

public abstract class EntityDropDownChoice<T> extends DropDownChoice<T> {

	private static final long serialVersionUID = 1L;
	
	protected abstract List<T> getChoicesList();
	protected abstract IChoiceRenderer<T> newChoiceRenderer();

	public EntityDropDownChoice(String id) {
		super(id);
		init();
	}
	
	public EntityDropDownChoice(String id, IModel<T> model) {
		super(id);
		setModel(model);
		init();
	}

	private void init() {
		setChoices(new LoadableDetachableModel<List<T>>() {
			
			private static final long serialVersionUID = 1L;

			@Override
			protected List<T> load() {
				return getChoicesList();
			}
		});
		setChoiceRenderer(newChoiceRenderer());
		add(new OnChangeAjaxBehavior() {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				EntityDropDownChoice.this.onUpdate(target);
			}
		});
	}
	
	/**
	 * Empty by default. OnChangeAjaxBehavior has already written the new selection to the model
	 * when this runs, so overrides can read it and add components to the target.
	 */
	protected void onUpdate(AjaxRequestTarget target) { }

}
