package es.ralranor.web.wicket.entity.components.list;

import es.ralranor.web.wicket.resource.IconResourceFactory;

import java.util.Iterator;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.repeater.Item;

/**
 * Button that removes its item from the list editor
 *
 */
public class RemoveButton extends EditButton {

    private static final long serialVersionUID = 1L;

    public RemoveButton(String id, Form form) {
        super(id, form);
        setDefaultFormProcessing(false);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        // add icon to button
        setImageResourceReference(IconResourceFactory.get().icon(IconResourceFactory.IconResource.REMOVE));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSubmit(AjaxRequestTarget target, Form form) {
        // The hook runs before any index or list change, so it still sees the item at its original
        // position.
        onRemoveItem(getItem());

        // update the position of all the following items
        int idx = getItem().getIndex();
        // Later items move down one so every Item index keeps matching its list position. For
        // example, removing index 1 of 4 renumbers indexes 2 and 3 to 1 and 2.
        for (Iterator it = getItem().getParent().iterator(); it.hasNext(); ) {
            Item child = (Item) it.next();
            if (child.getIndex() > idx) {
                child.setIndex(child.getIndex() - 1);
            }
        }

        // remove the item
        getList().remove(idx);

        // remove it from visible items list
        getEditor().remove(getItem());

        // add the form to the ajax target
        afterRemoveItem(target, form);
    }

    /**
     * Called right before the item is removed
     *
     * @param removedItem Item that will be removed
     */
    protected void onRemoveItem(Item removedItem) {
    }

    /**
     * Called after the item has been removed from the editor. The item is not
     * available anymore.
     *
     * @param target Ajax target
     */
    protected void afterRemoveItem(AjaxRequestTarget target, Form form) {
        // target is null on a non-Ajax fallback request, where the whole page is rendered instead.
        if (target != null) {
            target.addComponent(form);
        }
    }
}
