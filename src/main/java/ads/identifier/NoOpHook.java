/*
 * Hook implementation adding no members of its own; HookRegistry's default delegate.
 */
package ads.identifier;

public final class NoOpHook implements Hook {
}
