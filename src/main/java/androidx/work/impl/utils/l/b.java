package androidx.work.impl.utils.l;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.g_2;

import java.util.concurrent.Executor;

/**
 * Work passed to c or to b(Runnable) is posted to the main Looper, so it runs later on the main
 * thread even when posted from there.
 */
public class b implements a {
    private final Handler b = new Handler(Looper.getMainLooper());
    // Hands every task to the main-thread handler.
    private final Executor c = new Executor() {
        @Override // java.util.concurrent.Executor
        public void execute(Runnable command) {
            b.this.b(command);
        }
    };
    private final g_2 a;

    public b(Executor executor) {
        this.a = new g_2(executor);
    }

    @Override // androidx.work.impl.utils.l.a
    public Executor a() {
        return this.c;
    }

    public void b(Runnable runnable) {
        this.b.post(runnable);
    }

    @Override // androidx.work.impl.utils.l.a
    public void a(Runnable runnable) {
        // Runs on the executor given to the constructor, wrapped once in g_2.
        this.a.execute(runnable);
    }

    @Override // androidx.work.impl.utils.l.a
    public g_2 b() {
        return this.a;
    }
}
