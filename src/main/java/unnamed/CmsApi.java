package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Content service of the lead screens: the packages of one language and type (leadCode "1" SD,
 * "2" HD), and the languages.
 */
public interface CmsApi {
  @GET("GetPackageList")
  Call<PackageListResponse> getPackageList(@Query("LanguageId") String languageId, @Query("Type") String leadCode);

  @GET("GetLanguageList")
  Call<LeadResponse> getLanguageList();
}
