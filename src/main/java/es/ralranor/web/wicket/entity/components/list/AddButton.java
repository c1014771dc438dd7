/*
 * Abstract list-editor image button that shows the add icon and, through EditButton, is visible
 * only while enabled in the component hierarchy.
 */
package es.ralranor.web.wicket.entity.components.list;

import es.ralranor.web.wicket.resource.IconResourceFactory;

import org.apache.wicket.markup.html.form.Form;

public abstract class AddButton extends EditButton {

    private static final long serialVersionUID = 1L;

    public AddButton(String id, Form form) {
        super(id, form);
        // With default form processing off, a click neither validates the form nor pushes input
        // into the models first.
        setDefaultFormProcessing(false);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        setImageResourceReference(IconResourceFactory.get().icon(IconResourceFactory.IconResource.ADD));
    }
}
