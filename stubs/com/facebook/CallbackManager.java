// Stand-in for the Facebook SDK's CallbackManager. Login and share answer their callbacks at once
// here, so no result ever waits for an activity result.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false in this stub; the SDK's manager hands the result to the registered
        // callbacks and reports whether one handled it.
        return false;
    }
}
