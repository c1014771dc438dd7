/*
 * Drop-down choice that shows an Ajax busy indicator. The attached AjaxIndicatorAppender renders
 * indicator markup beside the component, and Wicket's Ajax calls from it reveal that markup
 * through the id returned by getAjaxIndicatorMarkupId.
 */
package es.ralranor.web.wicket.components.dropdownchoice;

import java.util.List;

import org.apache.wicket.ajax.IAjaxIndicatorAware;
import org.apache.wicket.extensions.ajax.markup.html.AjaxIndicatorAppender;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.IChoiceRenderer;

/**
 * DropDownChoice with Ajax activity indicator
 *
 */
public class IndicatingDropDownChoice<T> extends DropDownChoice<T> implements
		IAjaxIndicatorAware {

	private static final long serialVersionUID = 1L;

	/**
	 * Each instance gets its own appender, and both constructors attach it, so
	 * getAjaxIndicatorMarkupId always refers to markup that is rendered with this component.
	 */
	private final AjaxIndicatorAppender indicatorAppender = new AjaxIndicatorAppender();

	public IndicatingDropDownChoice(String id, List<? extends T> data,
			IChoiceRenderer<? super T> renderer) {
		super(id, data, renderer);

		add(indicatorAppender);
	}

	public IndicatingDropDownChoice(String id, List<? extends T> choices) {
		super(id, choices);

		add(indicatorAppender);
	}

	@Override
	public String getAjaxIndicatorMarkupId() {
		return indicatorAppender.getMarkupId();
	}

}
