/*
 * Receives the contact scanner service for a SuggestionInputLogic, stores it on that logic and
 * resumes its service binding chain; losing the service clears the reference.
 */
package com.lge.ime.logic.input;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lge.ime.util.service.ContactScannerService;

class ContactScannerConnection implements ServiceConnection {

  final SuggestionInputLogic inputLogic;

  ContactScannerConnection(SuggestionInputLogic logic) {
    this.inputLogic = logic;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // Only the expected binder type is accepted; any other binder leads to an immediate unbind, so
    // contactScanner stays null.
    if (service instanceof ContactScannerService.ContactScannerBinder) {
      ContactScannerService.ContactScannerBinder binder =
          (ContactScannerService.ContactScannerBinder) service;
      inputLogic.contactScanner = binder.getService();
      // Re-entering the chain lets the logic sync contacts now that both services may be present.
      inputLogic.bindSuggestionServices();
    } else {
      inputLogic.ime.unbindService(inputLogic.contactScannerConnection);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    inputLogic.contactScanner = null;
  }

}
