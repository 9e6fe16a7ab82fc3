/*
 * Passes algorithm enable and frame-interval requests to the host and relays the host's results to
 * a registered callback. The constructor registers a link with the host once. That link reads the
 * callback field on every result, so the callback can be set or replaced at any time, and results
 * are dropped while it is null.
 */
package com.taobao.taopai.stage;

import androidx.annotation.UiThread;

import com.taobao.taopai.mediafw.AlgorithmOutputLink;

public class AlgorithOutputExtension extends AbstractExtension {
    public static final int ALGORITH_SCENE = 0;

    public interface AlogrithmCallback {

        @UiThread
        void calculatored(int mode, Object calculatorResults);
    }

    protected final ExtensionHost host;

    private final AlgorithmOutputLink algorithmOutputLink;

    AlogrithmCallback alogrithmCallback;

    public AlgorithOutputExtension(ExtensionHost host) {
        // The lambda reads the field at call time instead of capturing a value, so a later
        // setAlogrithmCallback takes effect without registering again.
        this.algorithmOutputLink = (mode, calculatorResults) -> {
            if (null != alogrithmCallback) {
                alogrithmCallback.calculatored(mode, calculatorResults);
            }
        };
        this.host = host;
        host.setAlgorithmOutput(algorithmOutputLink);
    }

    public void alogrithmCalculation(int mode, boolean enable) {
        if (null != host) {
            host.alogrithmCalculation(mode, enable);
        }
    }

    public void clculationFrameInterval(int mode, int interval) {
        if (null != host) {
            host.clculationFrameInterval(mode, interval);
        }
    }

    public void setAlogrithmCallback(AlogrithmCallback alogrithmCallback) {
        this.alogrithmCallback = alogrithmCallback;
    }
}
