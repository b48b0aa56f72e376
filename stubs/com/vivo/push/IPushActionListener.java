// Stand-in for com.vivo.push.IPushActionListener: told the result state of a vivo push action (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
