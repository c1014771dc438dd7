/*
 * Drop-down whose choices and model value are entity ids rather than entities. Setup waits for
 * onInitialize, after construction, so subclass fields are ready when the abstract methods run.
 * The ids come lazily from getEntitiesList, and the renderer resolves each id back through
 * getEntity for its label. An Ajax on-change behaviour forwards updates to onUpdate.
 */
package es.ralranor.web.wicket.components;

import es.ralranor.service.dto.IEntityDTO;
import es.ralranor.service.dto.IEntityNamedDTO;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;

public abstract class EntityIdDropDownChoice<T extends IEntityNamedDTO> extends DropDownChoice<Integer> {

	private static final long serialVersionUID = 1L;

	protected abstract List<T> getEntitiesList();
	protected abstract T getEntity(Integer idEntity); 

	public EntityIdDropDownChoice(String id) {
		super(id);
	}

	public EntityIdDropDownChoice(String id, IModel<Integer> model) {
		super(id);
		setModel(model);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		setChoices(new LoadableDetachableModel<List<Integer>>() {

			private static final long serialVersionUID = 1L;

			@Override
			protected List<Integer> load() {
				// Only the ids are kept; each label later costs a separate getEntity call.
				return getEntitiesList().stream().map(IEntityDTO::getIdEntity).collect(Collectors.toList());
			}
		});
		setChoiceRenderer(newChoiceRenderer());
		add(new OnChangeAjaxBehavior() {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				EntityIdDropDownChoice.this.onUpdate(target);
			}
		});
	}

	protected void onUpdate(AjaxRequestTarget target) { }

	protected IChoiceRenderer<Integer> newChoiceRenderer() {
		return new IChoiceRenderer<Integer>() {

			@Override
			public Object getDisplayValue(Integer idEntity) {
				// An id for which getEntity returns null shows an empty label rather than failing.
				return Optional.ofNullable(getEntity(idEntity)).map(IEntityNamedDTO::getEntityName).orElse("");
			}

			@Override
			public String getIdValue(Integer idEntity, int index) {
				// A null id gives a null option value. Otherwise id 42 becomes "42", and the
				// submitted string is matched against these values to pick the selected id.
				return Optional.ofNullable(idEntity).map(Object::toString).orElse(null);
			}
		};
	}

}
