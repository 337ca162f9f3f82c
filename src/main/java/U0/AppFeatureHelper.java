/*
 * When the voice assistant sends a start state, the state id (or null) is logged together with the
 * package name. If a BixbyApi instance is returned, a failure response is sent back.
 */
package U0;

import android.app.Application;
import android.util.Log;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.State;

/** Answers the voice assistant's start states for the application: the app starts no state itself. */
public final class AppFeatureHelper implements BixbyApi.StartStateListener {
    private final Application application;

    public AppFeatureHelper(Application application) {
        this.application = application;
    }

    @Override
    public void onStateReceived(State state) {
        Log.i("PE_Feature", "start state " + (state == null ? null : state.getStateId()) + " in " + application.getPackageName());
        BixbyApi api = BixbyApi.getInstance();
        // When getInstance returns no instance, the state is only logged and nothing is answered.
        if (api != null) {
            api.sendResponse(BixbyApi.ResponseResults.STATE_FAILURE);
        }
    }
}
