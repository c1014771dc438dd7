/*
 * Gives Wicket ResourceReferences for a fixed set of icon images. Each IconResource constant pairs
 * a scope class with an image path relative to that class's package, and icon() builds a new
 * reference from that pair on each call. The factory is a single shared instance reached through
 * get().
 */
package es.ralranor.web.wicket.resource;

import es.ralranor.utils.Args;

import org.apache.wicket.ResourceReference;

/**
 * Factoría de ResourceReference de iconos.
 */
public class IconResourceFactory
{

    private static final IconResourceFactory INSTANCE = new IconResourceFactory();

    public static IconResourceFactory get()
    {
        return INSTANCE;
    }

    private IconResourceFactory()
    {
        super();
    }

    public enum IconResource
    {
        ADD(IconResourceFactory.class, "icons/add.png"),
        CSV(IconResourceFactory.class, "icons/documentocsv.gif"),
        EDIT(IconResourceFactory.class, "icons/editar.gif"),
        FOLDER_CLOSED(IconResourceFactory.class, "icons/folder-closed.jpg"),
        FOLDER_OPEN(IconResourceFactory.class, "icons/folder-open.jpg"),
        LOGOUT(IconResourceFactory.class, "icons/desconexion.png"),
        REMOVE(IconResourceFactory.class, "icons/borrar.png"),
        TRASH(IconResourceFactory.class, "icons/papelera.gif"),
        VIEW(IconResourceFactory.class, "icons/ver.gif"),
        XLS(IconResourceFactory.class, "icons/documentoxls.gif");

        private final Class<?> clazz;
        private final String name;

        IconResource(Class<?> clazz, String name)
        {
            // Both parts are checked when the enum class loads, so a bad constant fails at first
            // use of the enum.
            this.clazz = Args.requireNonNull(clazz);
            this.name = Args.requireNotEmpty(name);
        }

    }

    public ResourceReference icon(IconResource iconResource)
    {
        Args.requireNonNull(iconResource);
        return new ResourceReference(iconResource.clazz, iconResource.name);
    }


}
