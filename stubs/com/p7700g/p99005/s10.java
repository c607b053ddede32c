// Stand-in for the PIN keypad library's listener (not served), under the name its callers use.
// PinLockView calls a(pin) once the entry reaches the PIN length, b() after each digit or delete,
// c() when a delete leaves the entry empty.
package com.p7700g.p99005;

public interface s10 {

    void a(String pin);

    void b();

    void c();
}
