/*
 * Eager singleton wrapping one fixed thread pool sized at twenty threads per available processor,
 * e.g. 80 threads on a four-core device; every task given to executeTask runs on that shared pool.
 */
package hr.fenmera.adeopos.peripherals.printer.sunmi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static final int COUNT_SCALE = 20;

    private static final ThreadPoolManager manager = new ThreadPoolManager();
    private ExecutorService service;

    private ThreadPoolManager() {
        int count = Runtime.getRuntime().availableProcessors() * COUNT_SCALE;
        service = Executors.newFixedThreadPool(count);
    }

    public static ThreadPoolManager getInstance() {
        return manager;
    }

    public void executeTask(Runnable runnable) {
        service.execute(runnable);
    }
}
