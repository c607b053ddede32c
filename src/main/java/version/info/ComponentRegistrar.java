/*
 * Builds Firebase components that add LibraryVersion entries to a shared set, either fixed when
 * registered or computed from the application Context when the container creates the component.
 */
package version.info;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class ComponentRegistrar {

    public interface VersionExtractor<T> {

        String extract(T context);
    }

    /**
     * The version object is built now and added to the set as it is.
     */
    public static Component<?> staticVersion(String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }
    public static Component<?> contextualVersion(String libraryName, VersionExtractor<Context> extractor) {

        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> buildVersion(libraryName, extractor, container))
                .build();
    }

    /**
     * The Context comes from the container, where contextualVersion declared it as a required
     * dependency. The extractor's string becomes the version, and if it returns null,
     * LibraryVersion.create throws.
     */
    public static LibraryVersion buildVersion(String libraryName,
                                              VersionExtractor extractor,
                                              ComponentContainer container) {
        Context applicationContext = container.get(Context.class);
        return LibraryVersion.create(libraryName, extractor.extract(applicationContext));
    }

}
