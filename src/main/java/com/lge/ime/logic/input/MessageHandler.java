/*
 * Runs the deferred selection processing of a SuggestionInputLogic when its PROCESS_PENDING_INPUT
 * message arrives; other message codes are ignored.
 */
package com.lge.ime.logic.input;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

  final SuggestionInputLogic inputLogic;

  MessageHandler(SuggestionInputLogic logic) {
    this.inputLogic = logic;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case SuggestionInputLogic.Message.PROCESS_PENDING_INPUT:
      inputLogic.processPendingInput();
      break;
    }
  }

}
