/*
 * Exposes one key of a map held by another model as a model of its own, fetching the map afresh
 * from that model on every read and write.
 */
package es.ralranor.web.wicket.util;

import java.util.Map;

import org.apache.wicket.model.IModel;

public class Models {
	
	public static IModel getModelOfMapValueByMapKey(final IModel mapModel, final Object key) {
		return new IModel() {

			private static final long serialVersionUID = 297944457914449443L;

			public Object getObject() {
				Map map = (Map) mapModel.getObject();
				return map.get(key);
			}

			public void setObject(Object object) {
				Map map = (Map) mapModel.getObject();
				map.put(key, object);
			}

			public void detach() {
			}
			
		};
	}

}
