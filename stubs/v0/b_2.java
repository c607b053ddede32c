// Stand-in for the AdMob SDK's ad listener (not served), under the name its callers use.
package v0;

public abstract class b_2 {

    // closed
    public void g() {
    }

    // failed to load
    public void i(j_2 loadAdError) {
    }

    // loaded
    public void l() {
    }
}
