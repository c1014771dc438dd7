package es.ralranor.web.wicket.entity.components.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.IFormModelUpdateListener;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.RepeatingView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Component that allows adding/modifying/removing of list items. Each item is
 * rendered as an {@link Item} populated by {@link #onPopulateItem(Item)}, and the
 * edited list is written back to the model in {@link #updateModel()}.
 *
 * @param <T> Un tipo de los elementos del listado
 */
public abstract class ListEditor<T extends Serializable> extends RepeatingView implements IFormModelUpdateListener {

    /**
     * This stays null until the first onBeforeRender, so addItem and getItems must not be used
     * before the editor has rendered once.
     */
    private List<T> items;
    private static final long serialVersionUID = 1L;

    public ListEditor(String id, IModel model) {
        super(id, model);
    }

    /**
     * Método para definir el listado
     *
     * @param item
     */
    protected abstract void onPopulateItem(Item<T> item);

    /**
     * Añadiendo un nuevo elemento al listado
     *
     * @param value
     */
    public void addItem(T value) {
        items.add(value);

        // The new item's index equals its position in items; for example, a third element gets
        // index 2, which isLastItem and RemoveButton rely on.
        final Item<T> item = new Item<>(newChildId(), items.size() - 1, new Model<T>(value));
        add(item);
        onPopulateItem(item);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This component creates its list items during the first
     * <code>onBeforeRender</code>, from the collection held in the default model.
     * </p>
     */
    @Override
    protected void onBeforeRender() {
        // Items are built only on the first render. Later renders keep the working list and its
        // Item children, so unsaved additions and removals survive between requests.
        if (hasBeenRendered() == false) {
            items = new ArrayList<>();

            // The model collection is copied, and the model is not modified until updateModel. A
            // null model object gives an empty list.
            final Collection<T> modelObject = (Collection<T>) getDefaultModelObject();
            if (modelObject != null) {
                items.addAll(modelObject);
            }

            for (int i = 0; i < items.size(); i++) {
                IModel<T> itemModel = new Model<T>(items.get(i));
                Item<T> li = new Item<>(newChildId(), i, itemModel);
                add(li);
                onPopulateItem(li);
            }
        }
        super.onBeforeRender();
    }

    /**
     * Actualizar el listado en el modelo, es decir convertir el IModel como un
     * Collection
     */
    @Override
    public void updateModel() {
        // The working list itself, not a copy, becomes the model object when the form updates its
        // models.
        setDefaultModelObject(items);
    }

    /**
     * Comprobar si un item es el último del listado o no
     *
     * @param item
     * @return {@code true} cuando el item es el último del listado
     */
    public boolean isLastItem(Item item) {
        return item.getIndex() == itemsCount() - 1;
    }

    /**
     * Get if the list is empty or not
     *
     * @return {@code true} if the list has no entries,
     * {@code false} otherwise.
     */
    public boolean isEmpty() {
        return itemsCount() == 0;
    }

    /**
     * Number of items in this list editor.
     *
     * @return list count; or 0 if no items exist in list, or the list itself
     * wasn't yet initialized.
     */
    public int itemsCount() {
        if (items == null) {
            // Before the first render the count comes from the model collection; afterwards it
            // comes from the working list.
            return getDefaultModelObject() == null ? 0 : ((Collection<T>) getDefaultModelObject()).size();
        } else {
            return items.size();
        }
    }

    /**
     * Obtiene el listado
     *
     * @return un listado
     */
    public final List<T> getItems() {
        return this.items;
    }
}
