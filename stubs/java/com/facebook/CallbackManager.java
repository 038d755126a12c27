// Stand-in for the Facebook SDK (not served by any registry): routes activity results to sign-in; the stand-in's sign-in
// opens no screen and answers at once (see LoginManager), so no activity result is its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
