package androidx.work.impl.utils.l;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Work passed to c or to postToMainThread is posted to the main Looper, so it runs later on the main
 * thread even when posted from there.
 */
public class b implements TaskExecutor {
    private final Handler b = new Handler(Looper.getMainLooper());
    // Hands every task to the main-thread handler.
    private final Executor c = new Executor() {
        @Override // java.util.concurrent.Executor
        public void execute(Runnable command) {
            b.this.postToMainThread(command);
        }
    };
    private final SerialExecutor a;

    public b(Executor executor) {
        this.a = new SerialExecutor(executor);
    }

    @Override // androidx.work.impl.utils.taskexecutor.TaskExecutor
    public Executor getMainThreadExecutor() {
        return this.c;
    }

    public void postToMainThread(Runnable runnable) {
        this.b.post(runnable);
    }

    @Override // androidx.work.impl.utils.taskexecutor.TaskExecutor
    public void executeOnBackgroundThread(Runnable runnable) {
        // Runs on the executor given to the constructor, wrapped once in SerialExecutor.
        this.a.execute(runnable);
    }

    @Override // androidx.work.impl.utils.taskexecutor.TaskExecutor
    public SerialExecutor getBackgroundExecutor() {
        return this.a;
    }
}
