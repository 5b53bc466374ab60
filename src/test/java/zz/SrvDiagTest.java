package zz;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class SrvDiagTest {
  @Test public void diag() throws Exception {
    standin.StandIn.startOnce();
    okhttp3.OkHttpClient c = new okhttp3.OkHttpClient();
    for (String u : new String[]{"https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/login_function_byrmn?uname=1", "http://api.example/x/y.asmx/Nope"}) {
      okhttp3.Response r = c.newCall(new okhttp3.Request.Builder().url(u).build()).execute();
      System.out.println("DIAG " + r.code() + " " + r.body().string());
    }
    com.loopj.android.http.SyncHttpClient s = new com.loopj.android.http.SyncHttpClient();
    s.get("https://retailerapp.example/a/b.asmx/Zed", new com.loopj.android.http.TextHttpResponseHandler() {
      @Override public void onSuccess(int st, org.apache.http.Header[] h, String b) { System.out.println("DIAG loopj " + st + b); }
      @Override public void onFailure(int st, org.apache.http.Header[] h, String b, Throwable t) { System.out.println("DIAG loopj fail " + st + " " + b + " " + t); }
    });
  }
}
