/*
 * Runnable run at service shutdown that installs animal media resources and then stops the
 * service's executor. It holds a lock on Object.class for the whole sequence.
 */
package com.lge.ime.entry;

import com.lge.ime.humaninterface.inputview.content.media.AnimalResourceInstaller;

class ServiceShutdownTask implements Runnable {

    final LgeInputMethodService service;

    ServiceShutdownTask(LgeInputMethodService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Holds the process-wide monitor of Object.class, so it excludes any other code that also
        // synchronizes on Object.class.
        synchronized (Object.class) {
            AnimalResourceInstaller.install(service.getApplicationContext());

            // Clearing the field after shutdown means a second run skips the shutdown call.
            if (service.executor != null) {
                service.executor.shutdown();
                service.executor = null;
            }
        }
    }
}
