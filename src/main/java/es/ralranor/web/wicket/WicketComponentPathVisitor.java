package es.ralranor.web.wicket;

import java.io.Serializable;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.application.IComponentOnBeforeRenderListener;
import org.apache.wicket.model.Model;

/**
 * Before each render, adds a wicketPath attribute holding the component's path, unless the tag
 * already has one.
 */
public class WicketComponentPathVisitor implements Serializable, IComponentOnBeforeRenderListener {

	@Override
	public void onBeforeRender(Component component) {
		// Temporary, so it is removed after the render and each render adds only its own.
		component.add(new AttributeModifier("wicketPath", true, Model.of(component.getPath())) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isTemporary() {
				return true;
			}
		});
	}
}
