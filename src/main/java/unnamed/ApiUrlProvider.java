package unnamed;

import android.content.Context;

import com.dravitec.rbuzz.retailerapp.LoadingPage;

/** The one address every signed request goes to: the service address the start-up credentials gave. */
public class ApiUrlProvider {

    public static String getUrl(Context context) {
        return LoadingPage.serviceUrl;
    }
}
