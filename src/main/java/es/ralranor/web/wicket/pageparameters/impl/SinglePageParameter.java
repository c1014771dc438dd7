/*
 * Converts a value of type T to and from one named page parameter, delegating the value conversion
 * to a single IPageParameterValueConverter. The multi-parameter methods wrap or unwrap that one
 * parameter, so both interfaces share the same name and converter.
 */
package es.ralranor.web.wicket.pageparameters.impl;

import es.ralranor.web.wicket.pageparameters.IPageParameter;
import es.ralranor.web.wicket.pageparameters.IPageParameterConverter;
import es.ralranor.web.wicket.pageparameters.IPageParameterValueConverter;
import es.ralranor.web.wicket.pageparameters.IPageParametersConverter;

import org.apache.wicket.PageParameters;

/**
 *
 * @param <T> type of model object
 */
public class SinglePageParameter<T> implements
		IPageParametersConverter<T>, IPageParameterConverter<T>{

    private final String paramName;
    private IPageParameterValueConverter<T> converter;

    public SinglePageParameter(String paramName, IPageParameterValueConverter<T> valueConverter) {
        this.paramName = paramName;
        this.converter = valueConverter;
    }

    /**
     *
     * @see es.ralranor.web.wicket.pageparameters.IPageParametersConverter#toPageParameters(java.lang.Object)
     */
    @Override
	public PageParameters toPageParameters(T object) {
		PageParameters params = new PageParameters();
		// The result always holds exactly one entry, keyed by paramName.
		final IPageParameter param = toPageParameter(object);
		params.put(param.getKey(), param.getValue());
		return params;
	}

	/**
	 *
	 * @see es.ralranor.web.wicket.pageparameters.IPageParametersConverter#fromPageParameters(org.apache.wicket.PageParameters)
	 */
	@Override
	public T fromPageParameters(PageParameters params){
		// Only paramName is read and other keys are ignored; the string is rewrapped so that
		// fromPageParameter does the conversion.
		final String paramValue = params.getString(this.paramName);
		return fromPageParameter(new PageParameter(this.paramName, paramValue));
	}

	@Override
	public IPageParameter toPageParameter(T object) {
		return new PageParameter(this.paramName, this.converter.toPageParameterValue(object));
	}

	@Override
	public T fromPageParameter(IPageParameter param){
		final Object paramValue = param.getValue();
		return this.converter.fromPageParameterValue(paramValue);
	}

	@Override
	public boolean isValidPageParameter(IPageParameter param) {
		// Matches on the key alone; the value is not checked.
		return paramName.equals(param.getKey());
	}

}
