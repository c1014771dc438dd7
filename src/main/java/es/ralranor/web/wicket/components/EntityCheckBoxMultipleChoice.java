/*
 * Builds a checkbox group for multiple selection. Both constructors call init, which wraps
 * getChoicesList in a LoadableDetachableModel so the list is loaded lazily and dropped on detach,
 * then installs newChoiceRenderer's renderer. Both abstract methods run during construction,
 * before subclass fields are assigned.
 */
package es.ralranor.web.wicket.components;

import java.util.Collection;
import java.util.List;

import org.apache.wicket.markup.html.form.CheckBoxMultipleChoice;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;

public abstract class EntityCheckBoxMultipleChoice<T> extends CheckBoxMultipleChoice<T> {

	private static final long serialVersionUID = 1L;
	
	protected abstract List<T> getChoicesList();
	protected abstract ChoiceRenderer<T> newChoiceRenderer();

	public EntityCheckBoxMultipleChoice(String id) {
		super(id);
		init();
	}
	
	public EntityCheckBoxMultipleChoice(String id, IModel<? extends Collection<? extends T>> model) {
		super(id);
		// The raw cast lets a model of any Collection subtype serve as this component's model.
		setModel((IModel) model);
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
	}

}
