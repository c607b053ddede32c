// Stand-in for Firebase Remote Config (not served), under the names its callers use: a config
// store that never reaches a server, so it holds no remote values and each getter gives the
// default of a missing key ("" or 0).
package f3;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class f_2 {

    private static f_2 instance;

    public final Map<String, String> values = new HashMap<>();

    // getInstance
    public static synchronized f_2 i() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    // getString
    public String l(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    // getLong
    public long k(String key) {
        try {
            return Long.parseLong(l(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // activate: nothing was fetched, so nothing changes
    public Task<Boolean> h() {
        return Tasks.forResult(false);
    }

    // setConfigSettingsAsync
    public Task<Void> s(g_2 settings) {
        return Tasks.forResult(null);
    }
}
