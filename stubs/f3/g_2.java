// Stand-in for Firebase Remote Config's settings (not served), under the names its callers use.
package f3;

public class g_2 {

    public final long minimumFetchIntervalInSeconds;

    g_2(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    // Builder
    public static class b_2 {

        public long minimumFetchIntervalInSeconds = 43_200L;

        // setMinimumFetchIntervalInSeconds
        public b_2 d(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        // build
        public g_2 c() {
            return new g_2(minimumFetchIntervalInSeconds);
        }
    }
}
