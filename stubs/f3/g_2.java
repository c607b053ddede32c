// Stand-in for Firebase Remote Config's settings (not served), under the names its callers use:
// with no server to fetch from, there is nothing for the settings to hold.
package f3;

public class g_2 {

    // Builder
    public static class b_2 {

        // setMinimumFetchIntervalInSeconds
        public b_2 d(long seconds) {
            return this;
        }

        // build
        public g_2 c() {
            return new g_2();
        }
    }
}
