/*
 * Declares a Retrofit multipart POST that uploads one file part, passing fileClass as a query
 * parameter, and returns the result in ApiResponse.
 */
package unnamed;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface FileUploadApi {

    @POST("fileserver/file/upload")
    @Multipart
    Observable<ApiResponse<FileUploadResult>> uploadFile(
            @Query("fileClass") String fileClass,
            @Part MultipartBody.Part part);

}
