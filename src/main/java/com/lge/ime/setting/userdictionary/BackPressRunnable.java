/*
 * Runnable that, when run, asks the given fragment's activity to handle a back press.
 */
package com.lge.ime.setting.userdictionary;

class BackPressRunnable implements Runnable {

    final UserDictionaryAddWordFragment fragment;

    BackPressRunnable(UserDictionaryAddWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().onBackPressed();
    }
}
