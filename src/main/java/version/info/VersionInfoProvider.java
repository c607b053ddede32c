/*
 * Produces a user-agent string from library versions. The set contributed through the component
 * container is formatted once at construction. The versions held by the process-wide
 * VersionRegistry are formatted on each call and appended. component() declares the set
 * dependency, and create builds the provider from the container.
 */
package version.info;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Builds a user-agent string from the registered library versions.
 * The {@link VersionInfo} instances are created through the component.
 */
public class VersionInfoProvider implements VersionInfo {

    /**
     * Formats component version names for consumption by user-agent.
     *
     * @param libs List of libraries (with names and versions) to format
     */
    public static String formatVersions(Set<LibraryVersion> libs) {
        // Each entry becomes name/version, with single spaces between entries and none at the end.
        // For example, a 1.0 and b 2.1 give "a/1.0 b/2.1", and an empty set gives "". Order
        // follows the set's iterator.
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = libs.iterator();
        while (it.hasNext()) {
            LibraryVersion lib = it.next();
            sb.append(lib.getLibraryName())
                    .append('/')
                    .append(lib.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final VersionRegistry registry;
    public final String userAgent;

    public VersionInfoProvider(Set<LibraryVersion> componentVersions, VersionRegistry registry) {
        this.userAgent = formatVersions(componentVersions);
        this.registry = registry;
    }

    public static VersionInfo create(ComponentContainer container) {
        Set<LibraryVersion> componentVersions = container.setOf(LibraryVersion.class);
        VersionRegistry registry = VersionRegistry.getInstance();
        return new VersionInfoProvider(componentVersions, registry);
    }

    @Override
    public String getUserAgent() {
        // The registry is read on every call rather than once; if it holds nothing, the cached
        // string is returned unchanged.
        Set<LibraryVersion> registeredUserAgent = registry.getVersions();
        if (registeredUserAgent.isEmpty()) {
            return userAgent;
        }
        return this.userAgent + ' ' + formatVersions(registeredUserAgent);
    }

    /**
     * The set dependency gathers every LibraryVersion contributed to the set, such as those built
     * by ComponentRegistrar.
     */
    public static Component<VersionInfo> component() {
        return Component.builder(VersionInfo.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(VersionInfoProvider::create)
                .build();
    }
}
