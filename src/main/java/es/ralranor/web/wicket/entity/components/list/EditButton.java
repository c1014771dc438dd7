package es.ralranor.web.wicket.entity.components.list;

import es.ralranor.web.wicket.components.AjaxFallbackImageButton;

import java.util.List;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.repeater.Item;

/**
 * Base class for a button used in the list editor panel
 *
 */
abstract class EditButton extends AjaxFallbackImageButton {
    private static final long serialVersionUID = 1L;

    /**
     * This is a transient cache: after deserialization it is null, and getItem looks the Item up
     * again with findParent.
     */
    private transient Item parent;

    EditButton(String id, Form form) {
        super(id, form);
    }

    /**
     * Return parent item
     *
     * @return parent item
     */
    protected final Item getItem() {
        if (parent == null) {
            parent = findParent(Item.class);
        }
        return parent;
    }

    /**
     * Return the list represented by this editor
     *
     * @return the list
     */
    protected final List getList() {
        return getEditor().getItems();
    }

    /**
     * Return the editor
     *
     * @return the editor
     */
    protected final ListEditor getEditor() {
        // The button must sit directly inside an Item whose parent is a ListEditor; any other
        // placement makes this cast fail.
        return (ListEditor) getItem().getParent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisible() {
        // setEnable(false) no quita la visiblidad, solo la interaccion.
        // esto añade claridad
        return super.isEnabledInHierarchy();
    }
}
