package com.lge.ime.logic.input.touch;

/**
 * An implementation of {@link Runnable} that commands a
 * {@link MultiTouchDispatcher#cancelLast()}.
 */
class CancelLastTask implements Runnable {

    /** The dispatcher to command cancellation. */
    final MultiTouchDispatcher dispatcher;

    /**
     * The constructor.
     * 
     * @param dispatcher
     *            The multitouch dispatcher instance to cancel last touch
     *            process.
     */
    CancelLastTask(MultiTouchDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // Releases all but the newest pointer in the stack as it is when this runs, not as it was
        // when posted.
        dispatcher.cancelLast();
    }

}
