// Replacement for rx.extensions.RxHelper: runs an RxJava2 Observable to its end on the calling thread.
package rx.extensions;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;

public class RxHelper {

    /** @return the last item emitted, or null */
    public static <T> T runSync(Observable<T> observable) throws Exception {
        return runSync(observable, null, null);
    }

    public static <T> T runSync(Observable<T> observable, Consumer<? super T> onNext) throws Exception {
        return runSync(observable, onNext, null);
    }

    /** @param isCancelled polled while waiting; when true the subscription is disposed and CancellationException thrown */
    public static <T> T runSync(Observable<T> observable, Consumer<? super T> onNext, BooleanSupplier isCancelled) throws Exception {
        AtomicReference<T> last = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Disposable disposable = observable.subscribe(item -> {
            last.set(item);
            if (onNext != null) onNext.accept(item);
        }, throwable -> {
            error.set(throwable);
            done.countDown();
        }, done::countDown);
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            if (isCancelled != null && isCancelled.getAsBoolean()) {
                disposable.dispose();
                throw new CancellationException("cancelled");
            }
        }
        Throwable throwable = error.get();
        if (throwable instanceof Exception) throw (Exception) throwable;
        if (throwable instanceof Error) throw (Error) throwable;
        if (throwable != null) throw new Exception(throwable);
        return last.get();
    }
}
