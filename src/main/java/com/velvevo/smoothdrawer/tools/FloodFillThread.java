package com.velvevo.smoothdrawer.tools;

/**
 * Task to run Flood fill operation in a background thread.
 */
class FloodFillThread extends Thread {
    final FloodFill2Tool tool;

    FloodFillThread(FloodFill2Tool tool) {
        super();
        this.tool = tool;
    }

    @Override
    public void run() {
        tool.fill();
        // Set after fill() returns and before the notification, so listeners see it as true.
        tool.mIsPostDrawingFinished = true;
        tool.notifyDrawingFinished();
    }
}
