/*
 * Reports a bundle install or load failure with a message and an optional underlying exception.
 * The underlying exception is kept in its own field rather than passed to Throwable as the cause,
 * so getNestedException is the way to reach it.
 */
package ctrip.android.bundle.framework;

/**
 * bundle安装/加载失败
 */
public class BundleException extends Exception {
    private Throwable nestedException;

    public BundleException(String message) {
        super(message);
    }

    public BundleException(String message, Throwable nestedException) {
        super(message);
        this.nestedException = nestedException;
    }

    public Throwable getNestedException() {
        return nestedException;
    }
}
