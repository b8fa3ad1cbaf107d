package app.sticker.meme

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The real-time picture server (Retrofit, on the portal's base URL): pictures for a text, a page at
 * a time.
 */
interface MemeApi {

    @GET("sticker/realtime/query")
    fun queryMemes(
        @Query("prompt") prompt: String,
        @Query("type") type: Int,
        @Query("img_idx") imgIndex: Int,
        @Query("img_num") imgNum: Int,
        @Query("sid") sid: String,
        @Query("vaid") vaid: String,
        @Query("udid") udid: String,
        @Query("app_version") versionName: String,
        @Query("app_version_code") versionCode: String,
        @Query("product") product: String,
        @Query("model") model: String
    ): Observable<MemeResponse>

    /** The server's result codes, and the states the client adds (no network, served from cache). */
    enum class ResultCode(val code: Int) {
        SUCCESS(0),
        BLACK_LIST(1),
        NETWORK_ERROR(-1),
        NETWORK_FAIL(-2),
        CACHE(-3)
    }

    object ResultCodeFinder {
        /** A code the client does not know counts as a server error. */
        fun fromCode(code: Int): ResultCode {
            return ResultCode.values().firstOrNull { it.code == code && it.code >= 0 } ?: ResultCode.NETWORK_ERROR
        }
    }
}
