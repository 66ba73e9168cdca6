/*
 * Exposes the course API as static methods, each returning an Observable of the raw reply text
 * wrapped in a Retrofit Result. One shared service, built when the class initializes, sends GET
 * requests with query parameters and POST requests with JSON bodies. The scalars converter leaves
 * bodies as strings, so parsing is up to the callers. Each request runs on the io scheduler, so
 * results arrive on an io thread unless the subscriber switches threads.
 */
package cn.miteren.retrofit;

import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.Result;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The course API as Observables of the raw reply; each request is sent on a background scheduler.
 */
public class ApiClient {
    /**
     * Bodies are sent as UTF-8 JSON; the string handed to getLatestNotes or getOneTest is wrapped
     * as it is.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Result wraps either a response or a network error, so such failures arrive through onNext,
     * with isError() set, rather than through onError.
     */
    interface Service {
        @POST("UserNote/GetLatestNotes")
        Observable<Result<String>> getLatestNotes(@Body RequestBody json);

        @POST("UserNote/GetOneTest")
        Observable<Result<String>> getOneTest(@Body RequestBody json);

        @GET("SelfExam/GetKnowledgePoints")
        Observable<Result<String>> getKnowledgePoints(@Query("CategoryID") String categoryID, @Query("SubjectID") String subjectID);

        @GET("SelfExam/GetKnowledgePointChildren")
        Observable<Result<String>> getKnowledgePointChildren(@Query("CategoryID") String categoryID, @Query("SubjectID") String subjectID);

        @GET("Cart/Add")
        Observable<Result<String>> addToCart(@Query("ProductId") String productId, @Query("CartLevel") int cartLevel, @Query("username") String username);

        @GET("Cart/GetCartStatus")
        Observable<Result<String>> getCartStatus(@Query("username") String username, @Query("type") int type, @Query("level") int level);

        @GET("Subject/GetNewSubjects")
        Observable<Result<String>> getNewSubjects(@Query("Type") Integer type);
    }

    /**
     * ApiConfig.apiBaseUrl is read once, at class initialization, so a later change to it does not
     * affect this service.
     */
    private static final Service service = new Retrofit.Builder()
            .baseUrl(ApiConfig.apiBaseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(Service.class);

    public static Observable<Result<String>> getLatestNotes(String json) {
        return service.getLatestNotes(RequestBody.create(JSON, json));
    }

    public static Observable<Result<String>> getOneTest(String json) {
        return service.getOneTest(RequestBody.create(JSON, json));
    }

    public static Observable<Result<String>> getKnowledgePoints(String categoryID, String subjectID) {
        return service.getKnowledgePoints(categoryID, subjectID);
    }

    public static Observable<Result<String>> getKnowledgePointChildren(String categoryID, String subjectID) {
        return service.getKnowledgePointChildren(categoryID, subjectID);
    }

    /**
     * The username is not a parameter of the public methods; addToCart and getCartStatus add
     * AppHelper.getUsername() at call time.
     */
    public static Observable<Result<String>> addToCart(String productId, int cartLevel) {
        return service.addToCart(productId, cartLevel, AppHelper.getUsername());
    }

    public static Observable<Result<String>> getNewSubjects(Integer type) {
        // Retrofit leaves a null type out of the query string.
        return service.getNewSubjects(type);
    }

    /**
     * This method is package-private, unlike the other wrappers, so only classes in
     * cn.miteren.retrofit can call it.
     */
    static Observable<Result<String>> getCartStatus(int type, int level) {
        return service.getCartStatus(AppHelper.getUsername(), type, level);
    }
}
