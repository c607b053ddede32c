package version.info;

import android.content.Context;

import t2.Component;
import t2.ComponentContainer;
import t2.Dependency;

public class ComponentRegistrar {

    public interface VersionExtractor<T> {

        String extract(T context);
    }

    public static Component<?> staticVersion(String name, String version) {
        return Component.i(LibraryVersion.create(name, version), LibraryVersion.class);
    }
    public static Component<?> contextualVersion(String libraryName, VersionExtractor<Context> extractor) {

        return Component.j(LibraryVersion.class)
                .b(Dependency.h(Context.class))
                .e(container -> buildVersion(libraryName, extractor, container))
                .c();
    }

    public static LibraryVersion buildVersion(String libraryName,
                                              VersionExtractor extractor,
                                              ComponentContainer container) {
        Context applicationContext = container.a(Context.class);
        return LibraryVersion.create(libraryName, extractor.extract(applicationContext));
    }

}
