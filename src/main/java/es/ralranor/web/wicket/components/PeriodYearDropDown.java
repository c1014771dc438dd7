/*
 * Year selector offering the current year and the years before it, newest first; the one-argument
 * constructor shows five.
 */
package es.ralranor.web.wicket.components;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;

public class PeriodYearDropDown extends DropDownChoice {

    private static final long serialVersionUID = 1L;

    public PeriodYearDropDown(String id) {
        this(id, 5);
    }

    public PeriodYearDropDown(String id, int yearsToShow) {
        super(id);

        List periods = new ArrayList();

        Calendar cal = Calendar.getInstance();

        // Read once at construction; later renders reuse the same list.
        int currentYear = cal.get(Calendar.YEAR);

        // For current year Y and yearsToShow 3 the choices are Y, Y-1, Y-2. A count of zero or
        // less leaves the list empty.
        for (int i = 0; i < yearsToShow; i++) {
            periods.add(new Integer(currentYear - i));
        }

        setChoices(periods);
        // The year is shown as text, so the application's Integer converter adds no thousands dot.
        setChoiceRenderer(new ChoiceRenderer() {
            @Override
            public Object getDisplayValue(Object object) {
                return String.valueOf(object);
            }
        });
    }
}
