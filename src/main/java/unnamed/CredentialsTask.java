package unnamed;

import android.os.AsyncTask;

/**
 * Turns the native credential string ("|"-separated) into its four values {qwer, poiu, service URL, rty}
 * off the main thread and hands them to the listener.
 */
public class CredentialsTask extends AsyncTask<String, Void, String[]> {

    public interface Listener {
        void onCredentialsLoaded(String[] result);
    }

    public Listener listener;

    @Override
    protected String[] doInBackground(String... params) {
        return params[0].split("\\|");
    }

    @Override
    protected void onPostExecute(String[] result) {
        listener.onCredentialsLoaded(result);
    }
}
