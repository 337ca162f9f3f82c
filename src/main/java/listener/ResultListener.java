package listener;

import android.os.Bundle;

/** Result of a request that ran on a worker thread. */
public interface ResultListener {
    void onResult(Bundle result);
}
