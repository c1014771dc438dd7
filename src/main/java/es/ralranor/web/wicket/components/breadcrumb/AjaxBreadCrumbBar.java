/*
 * Breadcrumb bar whose crumbs are Ajax links. For each participant the base bar calls
 * newBreadCrumbComponent, which builds a panel holding a separator and a link. Clicking the link
 * makes that participant active and repaints the component passed to the constructor.
 */
package es.ralranor.web.wicket.components.breadcrumb;

import org.apache.wicket.Component;
import org.apache.wicket.extensions.breadcrumb.BreadCrumbBar;
import org.apache.wicket.extensions.breadcrumb.IBreadCrumbModel;
import org.apache.wicket.extensions.breadcrumb.IBreadCrumbParticipant;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;

public class AjaxBreadCrumbBar extends BreadCrumbBar {

	private static final long serialVersionUID = -5057772221661238769L;

	private final Component componentToBeUpdated;

	public AjaxBreadCrumbBar(String id, Component componentToBeUpdated) {
		super(id);
		this.componentToBeUpdated = componentToBeUpdated;
	}

	@Override
	protected Component newBreadCrumbComponent(String id, int index, int total, IBreadCrumbParticipant breadCrumbParticipant) {
		// Every crumb except the last is clickable. The last, the current one, is clickable only
		// when links to the current crumb are enabled. With total 3, indexes 0 and 1 get live
		// links.
		boolean enableLink = getEnableLinkToCurrent() || index < (total - 1);
		return new AjaxBreadCrumbComponent(id, getSeparatorMarkup(), index, this,
				breadCrumbParticipant, enableLink, componentToBeUpdated);
	}

	private static final class AjaxBreadCrumbComponent extends Panel {
		
		private static final long serialVersionUID = 1L;

		public AjaxBreadCrumbComponent(String id, String separatorMarkup, int index,
				IBreadCrumbModel breadCrumbModel, IBreadCrumbParticipant breadCrumbParticipant,
				boolean enableLink, Component componentToBeUpdated) {
			super(id);
			// The first crumb gets no separator. Separator markup is emitted unescaped and without
			// the label's own tag.
			add(new Label("sep", index > 0? separatorMarkup : "").setEscapeModelStrings(false)
				.setRenderBodyOnly(true));
			AjaxBreadCrumbLink link = new AjaxBreadCrumbLink("link", breadCrumbModel, componentToBeUpdated) {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected IBreadCrumbParticipant getParticipant(String componentId) {
					return breadCrumbParticipant;
				}
			};
			link.setEnabled(enableLink);
			add(link);
			link.add(new Label("label", breadCrumbParticipant.getTitle()).setRenderBodyOnly(true));
		}
	}

}
