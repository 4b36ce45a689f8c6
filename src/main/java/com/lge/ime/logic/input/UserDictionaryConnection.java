/*
 * Receives the user dictionary service for a SuggestionInputLogic, passes it the logic's pending
 * flag and resumes the logic's binding chain; losing the service clears the reference.
 */
package com.lge.ime.logic.input;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lge.ime.util.service.UserDictionaryService;

class UserDictionaryConnection implements ServiceConnection {

  final SuggestionInputLogic inputLogic;

  UserDictionaryConnection(SuggestionInputLogic logic) {
    this.inputLogic = logic;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    if (service instanceof UserDictionaryService.UserDictionaryBinder) {
      UserDictionaryService.UserDictionaryBinder binder =
          (UserDictionaryService.UserDictionaryBinder) service;
      inputLogic.userDictionary = binder.getService();
      // The pending flag is copied at connect time, so the dictionary knows whether a sync is
      // expected before bindSuggestionServices runs.
      inputLogic.userDictionary.setSyncUserDictionaryPending(inputLogic.suggestionsPending);
      inputLogic.bindSuggestionServices();
    } else {
      // Any binder of another type is unbound at once and userDictionary stays null.
      inputLogic.ime.unbindService(inputLogic.userDictionaryConnection);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // A null dictionary makes the next bindSuggestionServices call bind it again.
    inputLogic.userDictionary = null;
  }

}
