// Stand-in for net.ossrs.yasea.SrsEncodeHandler: carries encoder events to its listener (no encoder here).
package net.ossrs.yasea;

public class SrsEncodeHandler {
    final SrsEncodeListener listener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        this.listener = listener;
    }

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
